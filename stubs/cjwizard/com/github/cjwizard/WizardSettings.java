/*
 * Stand-in for CJWizard's WizardSettings (CJWizard is not in the package registry): the values that
 * the wizard's pages collect, by key.
 */
package com.github.cjwizard;

public interface WizardSettings {

    Object get(String key);

    Object put(String key, Object value);
}
