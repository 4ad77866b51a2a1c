/*
 * Kinds of transition, read from their lower-case JSON names; UNKNOWN has none.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import com.google.gson.annotations.SerializedName;

public enum TransitionType {
    @SerializedName("delay")
    DELAY,
    @SerializedName("exec")
    EXEC,
    @SerializedName("exit")
    EXIT,
    @SerializedName("if")
    IF,
    @SerializedName("in")
    IN,
    @SerializedName("jump")
    JUMP,
    @SerializedName("loop")
    LOOP,
    @SerializedName("null")
    NULL,
    @SerializedName("out")
    OUT,
    @SerializedName("select")
    SELECT,
    @SerializedName("start")
    START,
    @SerializedName("wakeup")
    WAKEUP,
    @SerializedName("timeout")
    TIMEOUT,
    @SerializedName("time")
    TIME,
    @SerializedName("none")
    NONE,
    UNKNOWN;

    /**
     * Matches each constant name against the upper-cased input, so exec or Exec gives EXEC and any
     * unmatched text gives UNKNOWN; null input throws.
     */
    public static TransitionType getTransitionType(String type) {
        for (TransitionType tt : TransitionType.values()) {
            if (tt.toString().equals(type.toUpperCase())) {
                return tt;
            }
        }
        return UNKNOWN;
    }

}
