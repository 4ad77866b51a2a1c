/*
 * Execution modes an agent can report, each read from a one-letter code; UNKNOWN has no code and
 * stands for any other value.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Possible modes of agent
 */
public enum AgentMode {
    @SerializedName("F")
    FINISHED,
    @SerializedName("I")
    INIT,
    @SerializedName("R")
    READY,
    @SerializedName("T")
    TAKEN,
    @SerializedName("W")
    WAITING,
    @SerializedName("X")
    RUNNING,
    UNKNOWN;

    /**
     * Uses the same one-letter codes as Gson; any other string, lowercase letters included, gives
     * UNKNOWN, and null throws as a switch on a null string does.
     */
    public static AgentMode getMode(String mode) {
        switch (mode) {
            case "F":
                return FINISHED;
            case "I":
                return INIT;
            case "R":
                return READY;
            case "T":
                return TAKEN;
            case "W":
                return WAITING;
            case "X":
                return RUNNING;
            default:
                return UNKNOWN;
        }
    }
}
