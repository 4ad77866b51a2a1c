/*
 * Drives the agent wizard through the real AddAgentAction and checks the graph it builds, then
 * checks agent copying and serialization directly. The helpers click buttons and set fields on the
 * event thread through Gui, each click followed by an empty onEdt call so that events the click
 * queued run before the next step. The first test needs its steps in order: B's port is joined to
 * A.p, and the last wizard reuses the name A to reach the duplicate-name message.
 */
package pl.edu.agh.alvis.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.cjwizard.WizardContainer;
import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.edu.agh.alvis.Gui;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

class AgentWizardTest {

    @Test
    void wizardRefusesBadInputAndAddsAgentsWithJoinedPorts() throws Exception {
        // Both tests start by emptying the graph, because AlvisManager hands out one editor to
        // every caller.
        AlvisGraphComponent alvis = Gui.emptyModel().getAlvis();

        WizardContainer wizard = open(true);
        assertEquals("You cannot leave agent name empty", next(wizard));
        Gui.onEdt(() -> {
            Gui.find(wizard, JTextField.class, f -> "agentName".equals(f.getName())).setText("A");
            // The only check box on the page is the running-state choice; A is checked below to
            // start running.
            Gui.find(wizard, JCheckBox.class, c -> true).setSelected(true);
            return null;
        });
        next(wizard);
        port(wizard, "", null, null);
        assertEquals("Every port have to have a name", next(wizard));
        Gui.onEdt(() -> {
            Gui.find(wizard, JTextField.class, f -> true).setText("p");
            return null;
        });
        next(wizard);
        assertNotNull(Gui.find(wizard, JLabel.class, l -> l.getText().contains("create active agent with name A")));
        click(wizard, "Finish");

        WizardContainer passive = open(false);
        assertNull(Gui.find(passive, JCheckBox.class, c -> true));
        name(passive, "B");
        // Joining q to A.p makes AddAgentAction draw an edge from q to p, checked at the end.
        port(passive, "q", "A", "p");
        next(passive);
        click(passive, "Finish");

        WizardContainer again = open(true);
        name(again, "A");
        // name has already clicked Next, and next only reads texts starting with You or Every, so
        // this message is looked up on its own.
        assertEquals("This agent name already exists", Gui.find(again, JLabel.class, l -> l.getText().contains("exists")).getText());
        click(again, "Cancel");

        // Cancel added nothing: only A and B exist, in the order they were added.
        assertEquals(List.of("A", "B"), alvis.getAgents().stream().map(AlvisAgentCell::getName).collect(Collectors.toList()));
        AlvisAgentCell a = alvis.getAgentByName("A");
        AlvisAgentCell b = alvis.getAgentByName("B");
        assertTrue(a.isActive() && a.isStartRunningState());
        assertFalse(b.isActive() || b.isStartRunningState());
        AlvisPortCell p = a.getPorts().get(0);
        AlvisPortCell q = b.getPorts().get(0);
        assertEquals("p", p.getName());
        assertEquals("q", q.getName());
        mxCell edge = (mxCell) q.getEdgeAt(0);
        assertEquals(q, edge.getSource());
        assertEquals(p, edge.getTarget());
        // B stands clear of A.
        assertTrue(b.getGeometry().getX() >= a.getGeometry().getX() + a.getGeometry().getWidth());
    }

    @Test
    void agentsCopyTheirModelGeometryAndKeepOneTriangleWhenRead() throws Exception {
        mxGraph graph = Gui.emptyModel().getAlvis().getGraph();
        AlvisAgentCell agent = new AlvisAgentCell(graph, "A", 20, 40, 100, 50, true, false, "#C3D9FF");
        // The copy must keep the model geometry 20, 40, 100, 50 whatever the view's scale and
        // translation; finally restores the view because the graph is shared.
        graph.getView().scaleAndTranslate(2, 15, 5);
        try {
            assertEquals(agent.getGeometry(), agent.copyTo(new mxGraph()).getGeometry());
        } finally {
            graph.getView().scaleAndTranslate(1, 0, 0);
        }

        // After a write and read, clearing the page flag must leave the agent with one child,
        // which is hidden.
        agent.setHasPage(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(agent);
        }
        AlvisAgentCell read = (AlvisAgentCell) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        read.setContextGraph(graph);
        read.setHasPage(false);
        assertEquals(1, read.getChildCount());
        assertFalse(read.getChildAt(0).isVisible());
    }

    private static WizardContainer open(boolean active) throws Exception {
        // invokeLater rather than onEdt, because the modal wizard blocks actionPerformed until it
        // closes, while the test must keep polling for it.
        SwingUtilities.invokeLater(() -> new AddAgentAction(active).actionPerformed(null));
        return Gui.await(() -> Gui.inWindows(WizardContainer.class, w -> true));
    }

    private static void click(WizardContainer wizard, String button) throws Exception {
        Gui.onEdt(() -> {
            Gui.button(wizard, button).doClick();
            return null;
        });
        // The empty task waits out the events that the click queued.
        Gui.onEdt(() -> null);
    }

    /**
     * Clicks Next and gives the message that the page shows.
     */
    private static String next(WizardContainer wizard) throws Exception {
        click(wizard, "Next");
        return Gui.onEdt(() -> {
            // Refusal texts begin with You or Every; when none is shown, the empty string is
            // returned.
            JLabel message = Gui.find(wizard, JLabel.class, l -> l.getText().startsWith("You") || l.getText().startsWith("Every"));
            return message == null ? "" : message.getText();
        });
    }

    private static void name(WizardContainer wizard, String name) throws Exception {
        Gui.onEdt(() -> {
            Gui.find(wizard, JTextField.class, f -> true).setText(name);
            return null;
        });
        next(wizard);
    }

    @SuppressWarnings("unchecked")
    private static void port(WizardContainer wizard, String name, String agent, String agentPort) throws Exception {
        click(wizard, "Add port");
        Gui.onEdt(() -> {
            Gui.find(wizard, JTextField.class, f -> true).setText(name);
            if (agent != null) {
                // The agent list is the combo with more than one item; the port combo is found by
                // its first item, so the wanted port must come first there.
                Gui.find(wizard, JComboBox.class, c -> c.getItemCount() > 1).setSelectedItem(agent);
                Gui.find(wizard, JComboBox.class, c -> agentPort.equals(c.getItemAt(0))).setSelectedItem(agentPort);
            }
            return null;
        });
    }
}
