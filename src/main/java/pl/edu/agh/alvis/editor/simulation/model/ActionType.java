/*
 * Kind of request carried by a Response, written by Gson as trace or index; getActionType maps
 * every other string to INDEX.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import com.google.gson.annotations.SerializedName;

public enum ActionType {
    @SerializedName("trace")
    TRACE,
    @SerializedName("index")
    INDEX;

    public static ActionType getActionType(String actionType) {
        switch (actionType) {
            case "trace":
                return TRACE;
            default:
                return INDEX;
        }
    }
}
