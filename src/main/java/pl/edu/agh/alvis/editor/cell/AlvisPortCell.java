package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;

/**
 * Port of an agent: a small connectable child of the agent, whose value is its name.
 */
public class AlvisPortCell extends AlvisCell {

    private static final double SIZE = 10;

    /**
     * @param x place on the agent, from 0 (left) to 1 (right)
     * @param y place on the agent, from 0 (top) to 1 (bottom)
     */
    public AlvisPortCell(String name, double x, double y) {
        super(name, new mxGeometry(x, y, SIZE, SIZE), "shape=ellipse;perimeter=ellipsePerimeter;fillColor=white");
        getGeometry().setRelative(true);
        // Centres the port on its place.
        getGeometry().setOffset(new mxPoint(-SIZE / 2, -SIZE / 2));
        setVertex(true);
        setConnectable(true);
    }

    public String getName() {
        return (String) getValue();
    }

    /**
     * Adds a port of the same name and place to the agent.
     *
     * @return the new port
     */
    public AlvisPortCell copyTo(AlvisAgentCell agent) {
        AlvisPortCell port = new AlvisPortCell(getName(), getGeometry().getX(), getGeometry().getY());
        agent.addPort(port);
        return port;
    }

    @Override
    public boolean isAlvisPort() {
        return true;
    }

    @Override
    public boolean isAlvisAgent() {
        return false;
    }
}
