/*
 * Stand-in for CJWizard's WizardListener (CJWizard is not in the package registry).
 */
package com.github.cjwizard;

import java.util.List;

public interface WizardListener {

    void onPageChanged(WizardPage newPage, List<WizardPage> path);

    void onFinished(List<WizardPage> path, WizardSettings settings);

    void onCanceled(List<WizardPage> path, WizardSettings settings);
}
