/*
 * Stand-in for CJWizard's APageFactory (CJWizard is not in the package registry): makes the page
 * that follows the given path.
 */
package com.github.cjwizard;

import java.util.List;

public abstract class APageFactory {

    /**
     * @param path the pages shown so far, the current one last
     * @return the next page, or null when there is none
     */
    public abstract WizardPage createPage(List<WizardPage> path, WizardSettings settings);
}
