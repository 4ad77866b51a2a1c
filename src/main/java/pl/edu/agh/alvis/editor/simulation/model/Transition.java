/*
 * One possible step out of a program state, read from the JSON keys ttype and ag plus firstPort,
 * secondPort and stmtNumber. SocketConnection numbers transitions by their position in a reply and
 * sends that index back to choose one.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represent transition between program states
 */
public class Transition extends ElementWithIndex {
    @SerializedName("ttype")
    private TransitionType transitionType;

    @SerializedName("ag")
    private String agent;

    private String firstPort;

    private String secondPort;

    private int stmtNumber;

    public Transition(TransitionType transitionType, String agent, String firstPort,
                      String secondPort, int stmtNumber) {
        this.transitionType = transitionType;
        this.agent = agent;
        this.firstPort = firstPort;
        this.secondPort = secondPort;
        this.stmtNumber = stmtNumber;
    }

    /**
     * Only the index is set; type, agent and ports stay null and the statement number stays 0.
     */
    public Transition(int index) {
        super(index);
    }

    public TransitionType getTransitionType() {
        // A missing ttype or a name Gson cannot match leaves null, which is reported as UNKNOWN.
        return transitionType == null ? TransitionType.UNKNOWN : transitionType;
    }

    public void setTransitionType(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getFirstPort() {
        return firstPort;
    }

    public void setFirstPort(String firstPort) {
        this.firstPort = firstPort;
    }

    public String getSecondPort() {
        return secondPort;
    }

    public void setSecondPort(String secondPort) {
        this.secondPort = secondPort;
    }

    public int getStmtNumber() {
        return stmtNumber;
    }

    public void setStmtNumber(int stmtNumber) {
        this.stmtNumber = stmtNumber;
    }

    @Override
    public String toString() {
        // Agent A with type exec prints as A EXEC; a null type prints as UNKNOWN.
        return agent + " " + getTransitionType().toString();
    }
}
