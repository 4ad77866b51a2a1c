/*
 * Stand-in for CJWizard's WizardPage (CJWizard is not in the package registry): one page of a
 * WizardContainer.
 */
package com.github.cjwizard;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WizardPage extends JPanel {

    private final String title;
    private final String description;
    /**
     * The container that shows this page, set when it is shown.
     */
    private WizardContainer container;

    public WizardPage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Called on Next; the wizard moves on only when this returns true.
     */
    public boolean onNext(WizardSettings settings) {
        return true;
    }

    /**
     * Called each time the page is shown.
     */
    public void rendering(List<WizardPage> path, WizardSettings settings) {
    }

    /**
     * Stores the text of each named text field and the selection of each named check box on this
     * page, under the component's name.
     */
    public void updateSettings(WizardSettings settings) {
        updateSettings(this, settings);
    }

    private void updateSettings(Container parent, WizardSettings settings) {
        for (Component c : parent.getComponents()) {
            if (c.getName() != null && c instanceof JTextField) {
                settings.put(c.getName(), ((JTextField) c).getText());
            } else if (c.getName() != null && c instanceof JCheckBox) {
                settings.put(c.getName(), ((JCheckBox) c).isSelected());
            } else if (c instanceof Container) {
                updateSettings((Container) c, settings);
            }
        }
    }

    public void setNextEnabled(boolean enabled) {
        container.getNextButton().setEnabled(enabled);
    }

    public void setFinishEnabled(boolean enabled) {
        container.getFinishButton().setEnabled(enabled);
    }

    void setContainer(WizardContainer container) {
        this.container = container;
    }
}
