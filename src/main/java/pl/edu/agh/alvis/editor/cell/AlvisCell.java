package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;

/**
 * Base of the cells of an Alvis model: agents and their ports.
 */
public abstract class AlvisCell extends mxCell {

    public AlvisCell(Object value, mxGeometry geometry, String style) {
        super(value, geometry, style);
    }

    public abstract boolean isAlvisPort();

    public abstract boolean isAlvisAgent();
}
