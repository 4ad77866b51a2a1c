/*
 * One agent's part of a program state, filled by Gson from the keys aName and aMode plus the other
 * fields' own names; the package-private setters also let model code set the mode and program
 * counter from text.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import com.google.gson.annotations.SerializedName;

public class AgentState {
    /**
     * Name of agent
     */
    @SerializedName("aName")
    private String agentName;

    /**
     * Mode of agent
     */
    @SerializedName("aMode")
    private AgentMode agentMode;

    /**
     * State of program counter
     */
    private int programCounter;

    private String contextInfo;

    /**
     * Values of agent's parameters
     */
    private String parameterValues;

    /**
     * Gson uses this constructor to create an instance before setting its fields.
     */
    public AgentState() {
    }

    public AgentState(String agentName, AgentMode agentMode, int programCounter, String contextInfo, String parameterValues) {
        this.agentName = agentName;
        this.agentMode = agentMode;
        this.programCounter = programCounter;
        this.contextInfo = contextInfo;
        this.parameterValues = parameterValues;
    }

    public AgentMode getAgentMode() {
        // A missing aMode or a code Gson cannot match leaves the field null, which is reported as
        // UNKNOWN so callers such as StateDelta can call toString on it.
        return agentMode == null ? AgentMode.UNKNOWN : agentMode;
    }

    public int getProgramCounter() {
        return programCounter;
    }

    public String getParameterValues() {
        return parameterValues;
    }

    public String getContextInfo() {
        return contextInfo;
    }

    public String getAgentName() {
        return agentName;
    }

    void setAgentMode(AgentMode agentMode) {
        this.agentMode = agentMode;
    }

    void setAgentMode(String mode) {
        agentMode = AgentMode.getMode(mode);
    }

    void setProgramCounter(String pc) {
        // Integer.valueOf parses a decimal number and throws NumberFormatException on any other
        // text.
        programCounter = Integer.valueOf(pc);
    }

    void setContextInfo(String procedures) {
        contextInfo = procedures;
    }

    void setProgramCounter(int programCounter) {
        this.programCounter = programCounter;
    }

    void setParameterValues(String parameterValues) {
        this.parameterValues = parameterValues;
    }

    @Override
    public String toString() {
        // Prints the raw field, so a null mode shows as null here, not UNKNOWN.
        return "AgentState{" +
                "\nagentName=" + agentName +
                "\nagentMode=" + agentMode +
                "\nprogramCounter=" + programCounter +
                "\ncontextInfo=" + contextInfo +
                "\nparameterValues=" + parameterValues +
                "\n" +
                '}';
    }
}
