/*
 * Snapshot of the whole program as a list of agent states; the index inherited from
 * ElementWithIndex is what gets sent back to the simulation to select it.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent current program state
 */
public class ProgramState extends ElementWithIndex {

    private List<AgentState> agentsStates = new ArrayList<>();

    public ProgramState() {
    }

    public ProgramState(List<AgentState> agentsStates) {
        this.agentsStates = agentsStates;
    }

    public ProgramState(List<AgentState> agentsStates, int index) {
        super(index);
        this.agentsStates = agentsStates;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public AgentState getAgent(int index) {
        return agentsStates.get(index);
    }

    public List<AgentState> getAgentsStates() {
        return agentsStates;
    }

    public void setAgentsStates(List<AgentState> agentsStates) {
        this.agentsStates = agentsStates;
    }

}
