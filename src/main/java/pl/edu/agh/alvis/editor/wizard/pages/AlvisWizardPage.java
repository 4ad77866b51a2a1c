/*
 * Base for the wizard's pages: lays out subclass content in the centre with an error line below,
 * and on Next refuses to advance while validatePage returns a message.
 */
package pl.edu.agh.alvis.editor.wizard.pages;

import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AlvisWizardPage extends WizardPage {
    private JLabel errorMessage = new JLabel("");

    AlvisWizardPage(String title, String description) {
        super(title, description);
        this.setLayout(new BorderLayout());
        JPanel errorPanel = new JPanel();
        errorPanel.add(errorMessage);
        this.add(errorPanel, BorderLayout.SOUTH);
    }

    void addContent(Container content) {
        this.add(content, BorderLayout.CENTER);
    }

    @Override
    public boolean onNext(WizardSettings settings) {
        // Settings are updated first so validation sees current values; validatePage must return
        // an empty string, never null, to let the wizard move on, otherwise its text is shown and
        // false keeps the page.
        updateSettings(settings);
        String validation = validatePage();
        if (validation.isEmpty()) {
            errorMessage.setText("");
            return super.onNext(settings);
        }
        showValidationMessage(validation);
        return false;
    }

    private void showValidationMessage(String message) {
        errorMessage.setText(message);
    }

    protected abstract String validatePage();

}
