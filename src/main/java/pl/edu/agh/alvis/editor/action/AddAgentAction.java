package pl.edu.agh.alvis.editor.action;

import com.mxgraph.model.mxGeometry;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.editor.wizard.AgentModel;
import pl.edu.agh.alvis.editor.wizard.AgentWizardDialog;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Opens the agent wizard and adds the agent it describes, with its ports, to the graph.
 */
public class AddAgentAction extends AbstractAction {

    private static final String COLOR = "#C3D9FF";

    private final boolean active;

    public AddAgentAction(boolean active) {
        this.active = active;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
        AgentWizardDialog dialog = new AgentWizardDialog(active, editor);
        // Modal: returns when the wizard is finished or canceled.
        dialog.setVisible(true);
        AgentModel model = dialog.getSpecifiedAgent();
        if (dialog.wasCanceled() || model.getAgentName().isEmpty()) {
            return;
        }
        AlvisGraphComponent alvis = editor.getAlvis();
        // Right of every agent, so that it covers none; every other one a row lower.
        List<AlvisAgentCell> agents = alvis.getAgents();
        double x = 20;
        for (AlvisAgentCell agent : agents) {
            mxGeometry geometry = agent.getGeometry();
            x = Math.max(x, geometry.getX() + geometry.getWidth() + 40);
        }
        AlvisAgentCell agent = new AlvisAgentCell(alvis.getGraph(), model.getAgentName(), x,
                40 + agents.size() % 2 * 100, 100, 50, active, model.isRunningState(), COLOR);

        List<AgentModel.AgentPort> ports = model.getPorts();
        for (int i = 0; i < ports.size(); i++) {
            AgentModel.AgentPort port = ports.get(i);
            // Spread along the agent, on the top and bottom border by turns.
            AlvisPortCell portCell = new AlvisPortCell(port.getPortName(), (i + 1.0) / (ports.size() + 1), i % 2);
            AlvisAgentCell destination = alvis.getAgentByName(port.getDestinationAgentName());
            AlvisPortCell sndPort = destination == null ? null : destination.getPorts().stream()
                    .filter(p -> p.getName().equals(port.getDestinationPortName())).findFirst().orElse(null);
            if (sndPort != null) {
                agent.addPort(portCell, sndPort);
            } else {
                agent.addPort(portCell);
            }
        }
    }
}
