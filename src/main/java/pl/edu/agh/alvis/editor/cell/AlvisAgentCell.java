/*
 * Graph vertex for a model agent. Its ports are its AlvisPortCell children, and a hidden triangle
 * child shows whether the agent has a page. The cell adds itself to the graph given at
 * construction and keeps that graph for all later lookups: bounds, style and child lists are read
 * from the graph, not stored in fields. The active and start-running flags are stored in fields
 * and also mirrored into the style, as rounded corners and an underlined font. copyTo rebuilds the
 * agent and its ports in another graph, and setContextGraph binds the cell to a graph again, which
 * is needed because the graph reference is transient.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxStyleUtils;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;

import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.alvis.editor.main.AlvisUtils;

/**
 * Class that represents model agents.
 */
public final class AlvisAgentCell extends AlvisCell {

    /**
     * Transient, so it is not serialized; a deserialized cell needs setContextGraph before any
     * method that reads the graph.
     */
    private transient mxGraph contextGraph;

    /**
     * Child vertex whose visibility is the has-page flag; there is no separate field for that
     * flag.
     */
    private mxCell triangle;
    private boolean active;
    private boolean startRunningState;

    public AlvisAgentCell(mxGraph _contextGraph, String _name, double _x, double _y, double _w,
                          double _h, boolean _active, boolean _startRunningState, String color) {
        this(_contextGraph, _name, _active, _startRunningState, new mxGeometry(_x, _y, _w, _h), color);
    }

    public AlvisAgentCell(mxGraph _contextGraph, String _name, boolean _active,
                          boolean _startRunningState, mxGeometry _geometry, String color) {
        // The colour string goes straight into the style: "#FF0000" gives fillColor=#FF0000.
        super(_name, _geometry, mxConstants.STYLE_FILLCOLOR + "=" + color);

        contextGraph = _contextGraph;

        setVertex(true);
        setConnectable(false);

        // The triangle is inserted as a child before addCell, so it enters the graph model
        // together with the agent.
        insert(triangle = createTriangle());

        setActive(_active);
        setStartRunningState(_startRunningState);

        contextGraph.addCell(this);
    }

    /**
     * Looks only at direct children, in the graph's child order; the triangle and any child that
     * is not a port are skipped.
     */
    public List<AlvisPortCell> getPorts() {
        Object[] children = contextGraph.getChildCells(this);
        List<AlvisPortCell> ports = new LinkedList<>();
        for (Object child : children) {
            if (child instanceof AlvisPortCell) {
                ports.add((AlvisPortCell) child);
            }
        }

        return ports;
    }

    /**
     * Returns ports with at least one edge; getPortsNotConnect returns the rest, so the two lists
     * together make up getPorts.
     */
    public List<AlvisPortCell> getPortsConnect() {
        Object[] children = contextGraph.getChildCells(this);
        List<AlvisPortCell> ports = new LinkedList<>();
        for (Object child : children) {
            if (child instanceof AlvisPortCell) {
                AlvisPortCell port = (AlvisPortCell) child;
                if (port.getEdgeCount() > 0) {
                    ports.add(port);
                }
            }
        }

        return ports;
    }

    public List<AlvisPortCell> getPortsNotConnect() {
        Object[] children = contextGraph.getChildCells(this);
        List<AlvisPortCell> ports = new LinkedList<>();
        for (Object child : children) {
            if (child instanceof AlvisPortCell) {
                AlvisPortCell port = (AlvisPortCell) child;
                if (port.getEdgeCount() == 0) {
                    ports.add(port);
                }
            }
        }

        return ports;
    }

    /* Methods for getting cell data. */
    public String getName() {
        // Keeps only the body part of any HTML markup held in the value.
        return mxUtils.getBodyMarkup((String) getValue(), true);
    }

    public double getX() {
        // Each bounds getter asks the graph again on every call, so results follow the current
        // view; nothing is cached.
        return contextGraph.getBoundingBox(this).getX();
    }

    public double getY() {
        return contextGraph.getBoundingBox(this).getY();
    }

    public double getWidth() {
        return contextGraph.getBoundingBox(this).getWidth();
    }

    public String getColor() {
        // Reads the resolved style, so a fill colour changed after construction is returned too;
        // returns null when the style has no fill colour.
        return (String) contextGraph.getCellStyle(this).get(mxConstants.STYLE_FILLCOLOR);
    }

    public double getHeight() {
        return contextGraph.getBoundingBox(this).getHeight();
    }

    public void setHasPage(boolean _hasPage) {
        triangle.setVisible(_hasPage);
    }

    public boolean getHasPage() {
        return triangle.isVisible();
    }

    protected void setActive(boolean _isActive) {
        active = _isActive;
        mxStyleUtils.setCellStyleFlags(contextGraph.getModel(), new Object[]{this},
                mxConstants.STYLE_ROUNDED, active ? 1 : 0, true);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Sets or clears only the underline bit of the font style, so any bold or italic bits stay as
     * they are.
     */
    public void setStartRunningState(boolean _startRunning) {
        startRunningState = _startRunning;
        mxStyleUtils.setCellStyleFlags(contextGraph.getModel(), new Object[]{this},
                mxConstants.STYLE_FONTSTYLE, mxConstants.FONT_UNDERLINE, startRunningState);
    }

    public boolean isStartRunningState() {
        return startRunningState;
    }

    /**
     * Creates the triangle.
     */
    protected mxCell createTriangle() {
        // Relative geometry: x and y of 0.9 put the origin at 90% of the agent's width and height,
        // and the offset moves it back 10 units; for a 100x60 agent the triangle starts at (80,
        // 44) and is 10 wide and 20 tall.
        mxGeometry geo = new mxGeometry(0.9, 0.9, 10, 20);
        geo.setOffset(new mxPoint(-10, -10));
        geo.setRelative(true);

        // The triangle has no value, cannot be connected and starts hidden, so a new agent has no
        // page until setHasPage(true) is called.
        mxCell triangle = new mxCell(null, geo, "shape=triangle;rotation=90;fillColor=black;perimeter=trianglePerimeter");
        triangle.setVertex(true);
        triangle.setConnectable(false);
        triangle.setVisible(false);

        return triangle;
    }

    public AlvisAgentCell copyTo(mxGraph graph) {
        // The copy takes the model geometry, not the bounds on screen, which the view's scale and
        // translation and the label change.
        AlvisAgentCell agent = new AlvisAgentCell(graph, getName(), isActive(), isStartRunningState(),
                (mxGeometry) getGeometry().clone(), getColor());
        // Each port copies itself onto the new agent, which the constructor has already added to
        // the target graph.
        List<AlvisPortCell> ports = getPorts();
        for (AlvisPortCell port : ports) {
            port.copyTo(agent);
        }
        return agent;
    }

    /**
     * Also inserts a fresh hidden triangle and makes it the page marker, unless the agent's own
     * triangle is among its children already, as a deserialized agent's is.
     */
    public void setContextGraph(mxGraph contextGraph) {
        this.contextGraph = contextGraph;
        if (triangle.getParent() != this) {
            insert(triangle = createTriangle());
        }
    }

    public mxGraph getContextGraph() {
        return contextGraph;
    }

    /**
     * Add AlvisPort to AlvisAgent
     *
     * @param port to add.
     */
    public void addPort(AlvisPortCell port) {
        addPort(port, getX(), getY());
    }

    /**
     * Add AlvisPort to AlvisAgent
     *
     * @param pointX - not used
     * @param pointY - not used
     * @param port   to add.
     */
    public void addPort(AlvisPortCell port, double pointX, double pointY) {
        // The port is added with this agent as its parent; its label is then placed using the
        // port's centre in graph coordinates, the agent's geometry and the current view scale.
        contextGraph.addCell(port, this);
        mxRectangle rect = contextGraph.getCellBounds(port);
        AlvisUtils.changeLabelPortPosition(contextGraph, port, rect.getCenterX(), rect.getCenterY(),
                this.getGeometry(), contextGraph.getView().getScale());
    }

    /**
     * Add AlvisPort to AlvisAgent
     *
     * @param port    to add.
     * @param sndPort port to connect the added port with
     */
    public void addPort(AlvisPortCell port, AlvisPortCell sndPort) {
        addPort(port);
        // The edge is placed under the graph's default parent, not under the agent, and has no id
        // or value.
        contextGraph.insertEdge(contextGraph.getDefaultParent(), null, null, port, sndPort);
    }

    @Override
    public boolean isAlvisPort() {
        // Lets callers tell agents from ports without instanceof.
        return false;
    }

    @Override
    public boolean isAlvisAgent() {
        return true;
    }
}
