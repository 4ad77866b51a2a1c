package pl.edu.agh.alvis.editor.main;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;

/**
 * Component that shows the model graph.
 */
public class AlvisGraphComponent extends mxGraphComponent {

    public AlvisGraphComponent(mxGraph graph) {
        super(graph);
    }

    /**
     * @return the agents at the top level of the graph
     */
    public List<AlvisAgentCell> getAgents() {
        return Arrays.stream(graph.getChildVertices(graph.getDefaultParent()))
                .filter(AlvisAgentCell.class::isInstance)
                .map(AlvisAgentCell.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * @return the agent of that name, or null when there is none
     */
    public AlvisAgentCell getAgentByName(String name) {
        return getAgents().stream().filter(x -> x.getName().equals(name)).findFirst().orElse(null);
    }
}
