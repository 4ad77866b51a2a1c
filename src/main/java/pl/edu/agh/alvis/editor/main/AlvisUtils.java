package pl.edu.agh.alvis.editor.main;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxStyleUtils;
import com.mxgraph.view.mxGraph;

import pl.edu.agh.alvis.editor.cell.AlvisPortCell;

public final class AlvisUtils {

    private AlvisUtils() {
    }

    /**
     * Puts the port's label outside the agent, on the side of the agent nearest to the port.
     *
     * @param x             the port's centre, in view coordinates
     * @param y             the port's centre, in view coordinates
     * @param agentGeometry the geometry of the port's agent
     * @param scale         the view's scale
     */
    public static void changeLabelPortPosition(mxGraph graph, AlvisPortCell port, double x, double y,
                                               mxGeometry agentGeometry, double scale) {
        mxPoint translate = graph.getView().getTranslate();
        double px = x / scale - translate.getX() - agentGeometry.getX();
        double py = y / scale - translate.getY() - agentGeometry.getY();
        // Distances to the left, right, top and bottom side.
        double[] distances = {px, agentGeometry.getWidth() - px, py, agentGeometry.getHeight() - py};
        int side = 0;
        for (int i = 1; i < distances.length; i++) {
            if (distances[i] < distances[side]) {
                side = i;
            }
        }
        String[] labelPosition = {mxConstants.ALIGN_LEFT, mxConstants.ALIGN_RIGHT, mxConstants.ALIGN_CENTER, mxConstants.ALIGN_CENTER};
        String[] align = {mxConstants.ALIGN_RIGHT, mxConstants.ALIGN_LEFT, mxConstants.ALIGN_CENTER, mxConstants.ALIGN_CENTER};
        String[] verticalLabelPosition = {mxConstants.ALIGN_MIDDLE, mxConstants.ALIGN_MIDDLE, mxConstants.ALIGN_TOP, mxConstants.ALIGN_BOTTOM};
        String[] verticalAlign = {mxConstants.ALIGN_MIDDLE, mxConstants.ALIGN_MIDDLE, mxConstants.ALIGN_BOTTOM, mxConstants.ALIGN_TOP};

        mxIGraphModel model = graph.getModel();
        Object[] cells = {port};
        model.beginUpdate();
        try {
            mxStyleUtils.setCellStyles(model, cells, mxConstants.STYLE_LABEL_POSITION, labelPosition[side]);
            mxStyleUtils.setCellStyles(model, cells, mxConstants.STYLE_ALIGN, align[side]);
            mxStyleUtils.setCellStyles(model, cells, mxConstants.STYLE_VERTICAL_LABEL_POSITION, verticalLabelPosition[side]);
            mxStyleUtils.setCellStyles(model, cells, mxConstants.STYLE_VERTICAL_ALIGN, verticalAlign[side]);
        } finally {
            model.endUpdate();
        }
    }
}
