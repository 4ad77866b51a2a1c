/*
 * Stand-in for CJWizard's FlatWizardSettings (CJWizard is not in the package registry): one map for
 * the values of every page.
 */
package com.github.cjwizard;

import java.util.HashMap;
import java.util.Map;

public class FlatWizardSettings implements WizardSettings {

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return values.put(key, value);
    }
}
