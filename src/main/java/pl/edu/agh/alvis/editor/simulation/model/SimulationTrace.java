package pl.edu.agh.alvis.editor.simulation.model;

/**
 * The simulation's answer to a trace request: the states visited and the transitions taken, as a
 * Graphviz dot graph.
 */
public class SimulationTrace {

    private String body = "";

    public String getBody() {
        return body;
    }
}
