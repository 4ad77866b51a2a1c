/*
 * Holds what the agent wizard produced: the new agent's name, its running state and its ports,
 * each port naming itself and, optionally, an agent and port it connects to.
 * AgentWizardPageFactory.generateAgentModel builds it from the wizard settings, and the dialog
 * hands it out through getSpecifiedAgent.
 */
package pl.edu.agh.alvis.editor.wizard;

import java.util.List;

public class AgentModel {

    private String agentName;
    private boolean runningState;
    private List<AgentPort> ports;

    /**
     * Package-private, so instances are made inside the wizard package; the list reference is
     * stored as passed, and getPorts returns that same list.
     */
    AgentModel(String agentName, boolean runningState, List<AgentPort> ports) {
        this.agentName = agentName;
        this.runningState = runningState;
        this.ports = ports;
    }

    public String getAgentName() {
        return agentName;
    }

    public boolean isRunningState() {
        return runningState;
    }

    public List<AgentModel.AgentPort> getPorts() {
        return ports;
    }

    public static class AgentPort {
        private String portName;
        private String destinationAgentName;
        private String destinationPortName;

        public AgentPort(String portName, String destinationAgentName, String destinationPortName) {
            this.portName = portName;
            this.destinationAgentName = destinationAgentName;
            this.destinationPortName = destinationPortName;
        }

        public String getPortName() {
            return portName;
        }

        public String getDestinationAgentName() {
            return destinationAgentName;
        }

        public String getDestinationPortName() {
            return destinationPortName;
        }
    }
}
