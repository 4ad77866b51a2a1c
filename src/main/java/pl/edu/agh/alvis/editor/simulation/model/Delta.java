/*
 * One field that changed between two agent states, holding the old and new values as text and
 * which field it was.
 */
package pl.edu.agh.alvis.editor.simulation.model;

class Delta {
    private final String oldValue;

    private final String newValue;

    private final DeltaType type;

    Delta(String oldVal, String newVal, DeltaType type) {
        this.oldValue = oldVal;
        this.newValue = newVal;
        this.type = type;
    }

    String getOldValue() {
        return oldValue;
    }

    String getNewValue() {
        return newValue;
    }

    DeltaType getType() {
        return type;
    }

}
