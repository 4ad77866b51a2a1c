package pl.edu.agh.alvis.editor.simulation.model;

/**
 * Element of a list sent by the simulation, known to it by its position in that list.
 */
public class ElementWithIndex {

    private int index;

    public ElementWithIndex() {
    }

    public ElementWithIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
