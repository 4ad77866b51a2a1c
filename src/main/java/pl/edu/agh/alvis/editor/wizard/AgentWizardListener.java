/*
 * Connects wizard events to the dialog: on finish it builds the AgentModel from the collected
 * settings and stores it before disposing, and on cancel it only marks the dialog canceled.
 */
package pl.edu.agh.alvis.editor.wizard;

import com.github.cjwizard.WizardListener;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

public class AgentWizardListener implements WizardListener {
    private AgentWizardDialog dialog;

    AgentWizardListener(AgentWizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageChanged(WizardPage newPage, List<WizardPage> path) {
        // The title shown is the page's description argument, for example "Summary" on the last
        // page.
        dialog.setTitle(newPage.getDescription());
    }

    @Override
    public void onFinished(List<WizardPage> path, WizardSettings settings) {
        dialog.setAgentModel(AgentWizardPageFactory.generateAgentModel(settings));
        dialog.setCanceled(false);
        dialog.dispose();
    }

    @Override
    public void onCanceled(List<WizardPage> path, WizardSettings settings) {
        dialog.setCanceled(true);
        dialog.dispose();
    }
}
