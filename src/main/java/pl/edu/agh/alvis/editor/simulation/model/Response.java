/*
 * Request frame body: Response(3) serializes as {"ind":3,"actionType":"index"}, while a trace
 * request carries ind 0.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Message sent to the simulation application
 */
public class Response {
    @SerializedName("ind")
    private int index;
    private ActionType actionType;

    public Response(ActionType actionType) {
        this.actionType = actionType;
    }

    public Response(int index) {
        this.index = index;
        this.actionType = ActionType.INDEX;
    }
}
