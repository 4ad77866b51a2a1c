/*
 * First wizard page: asks for the agent's name and, for active agents only, its initial running
 * state. Its components are named with the public keys that generateAgentModel reads back from the
 * settings.
 */
package pl.edu.agh.alvis.editor.wizard.pages;

import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddAgentAlvisWizardPage extends AlvisWizardPage {

    public static final String AGENT_NAME_KEY = "agentName";
    public static final String AGENT_RUNNING_STATE_KEY = "runningState";

    private JTextField field;
    private Set<String> existingAgents;

    private static final int TEXT_FIELD_MINIMAL_WIDTH = 10;

    public AddAgentAlvisWizardPage(boolean isActive, Set<String> existingAgents, String title) {
        super("Add agent to model", title);
        this.existingAgents = existingAgents;
        JPanel content = new JPanel();
        // The constant sets the field's column count, which governs its preferred width, not a
        // minimum length for the name.
        field = new JTextField(TEXT_FIELD_MINIMAL_WIDTH);
        field.setName(AddAgentAlvisWizardPage.AGENT_NAME_KEY);
        content.add(new JLabel("Agent name:"));
        content.add(field);
        if (isActive) {
            JCheckBox runningState = new JCheckBox("running state");
            runningState.setSelected(false);
            runningState.setName(AddAgentAlvisWizardPage.AGENT_RUNNING_STATE_KEY);
            content.add(runningState);
        }
        addContent(content);
    }


    /**
     * Rejects an empty name and any name already used by an agent, matched exactly and
     * case-sensitively, so a name of only spaces passes; an empty string means valid.
     */
    @Override
    protected String validatePage() {
        String ans = "";
        if (field.getText().isEmpty()) {
            ans = "You cannot leave agent name empty";
        } else if (existingAgents.contains(field.getText())) {
            ans = "This agent name already exists";
        }
        return ans;
    }
}
