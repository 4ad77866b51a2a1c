/*
 * Supplies the wizard's pages by position and turns the collected settings into an AgentModel. The
 * same isActive flag decides whether the name page offers a running-state checkbox and whether the
 * summary calls the agent active or passive.
 */
package pl.edu.agh.alvis.editor.wizard;

import com.github.cjwizard.APageFactory;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.edu.agh.alvis.editor.wizard.pages.AddAgentAlvisWizardPage;
import pl.edu.agh.alvis.editor.wizard.pages.AddPortAlvisWizardPage;
import pl.edu.agh.alvis.editor.wizard.pages.SummaryAlvisWizardPage;

public class AgentWizardPageFactory extends APageFactory {
    private static final String TITLE = "Agent wizard";
    private final Map<String, List<String>> agentsWithPorts;

    private boolean isActive;

    AgentWizardPageFactory(boolean isActive, Map<String, List<String>> agentsWithPorts) {
        this.isActive = isActive;
        this.agentsWithPorts = agentsWithPorts;
    }


    @Override
    public WizardPage createPage(List<WizardPage> path, WizardSettings settings) {
        // Pages are chosen by how many are already on the path: 0 gives the name page, 1 the ports
        // page, 2 the summary, and any deeper position yields null.
        return buildPage(path.size());
    }

    private WizardPage buildPage(int size) {
        switch (size) {
            case 0:
                return new AddAgentAlvisWizardPage(isActive, agentsWithPorts.keySet(), TITLE);
            case 1:
                return new AddPortAlvisWizardPage(agentsWithPorts, TITLE);
            case 2:
                return new SummaryAlvisWizardPage(TITLE, isActive);
            default:
                return null;
        }
    }

    /**
     * Also called by the summary page for its preview. Returns an empty model unless both a name
     * and a ports list are present; a missing running state, as when no checkbox was shown for a
     * passive agent, becomes false.
     */
    public static AgentModel generateAgentModel(WizardSettings settings) {
        AgentModel ans = new AgentModel("", false, new ArrayList<>(0));
        String agentName = (String) settings.get(AddAgentAlvisWizardPage.AGENT_NAME_KEY);
        Boolean runningState = (Boolean) settings.get(AddAgentAlvisWizardPage.AGENT_RUNNING_STATE_KEY);
        List<AgentModel.AgentPort> ports = (List<AgentModel.AgentPort>) settings.get(AddPortAlvisWizardPage.AGENT_PORTS_LIST_KEY);
        if (agentName != null && ports != null) {
            ans = new AgentModel(
                    agentName,
                    runningState == null ? false : runningState,
                    ports

            );
        }
        return ans;
    }
}
