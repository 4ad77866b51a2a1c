/*
 * Final wizard page that previews the agent about to be created and enables Finish. It rebuilds
 * its text each time it is rendered, using the same generateAgentModel call the listener makes on
 * finish, so the preview is built the same way as the result.
 */
package pl.edu.agh.alvis.editor.wizard.pages;

import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

import javax.swing.JLabel;

import pl.edu.agh.alvis.editor.wizard.AgentModel;
import pl.edu.agh.alvis.editor.wizard.AgentWizardPageFactory;

public class SummaryAlvisWizardPage extends AlvisWizardPage {
    private JLabel label = new JLabel("");
    private boolean isActive;

    public SummaryAlvisWizardPage(String title, boolean isActive) {
        super(
                title,
                "Summary"
        );

        // Added without a constraint, so BorderLayout places the label in the centre region.
        this.add(label);
        this.isActive = isActive;
    }

    @Override
    protected String validatePage() {
        return "";
    }

    @Override
    public void rendering(List<WizardPage> path, WizardSettings settings) {
        super.rendering(path, settings);

        // HTML lets the label break lines; active or passive comes from the page's flag, and
        // destination details appear only for ports whose destination agent is not blank.
        StringBuilder sb = new StringBuilder();
        AgentModel model = AgentWizardPageFactory.generateAgentModel(settings);
        sb.append("<html>")
                .append("Do you really want to create ")
                .append(isActive ? "active" : "passive")
                .append(" agent with name ")
                .append(model.getAgentName());
        if (!model.getPorts().isEmpty()) {
            sb.append("<br />").append("and ports: ");
            for (AgentModel.AgentPort port: model.getPorts()) {
                sb.append("<br />")
                        .append("name: ").append(port.getPortName())
                        .append(port.getDestinationAgentName().isEmpty() ? "" :
                                ", destination agent: " + port.getDestinationAgentName() +
                                ", destination port: " + port.getDestinationPortName());
            }
        }
        sb.append("</html>");
        label.setText(sb.toString());
        setFinishEnabled(true);
        setNextEnabled(false);
    }
}
