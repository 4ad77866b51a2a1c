package pl.edu.agh.alvis.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.edu.agh.alvis.Gui;
import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.action.SimulationActions.SimulationAutomaticWalkerAction;
import pl.edu.agh.alvis.editor.action.SimulationActions.SimulationStartStopAction;
import pl.edu.agh.alvis.editor.action.SimulationActions.SimulationTraceAction;

/**
 * The whole simulation: the compiler stand-in, ghc, the simulation program and the editor's tabs.
 */
class SimulationActionsTest {

    @Test
    void simulationStartsStepsTracesWalksToTheEndAndStops(@TempDir Path dir) throws Exception {
        BasicGraphEditor editor = Gui.savedModel(dir);
        int menus = editor.getjMenuBar().getMenuCount();
        SimulationStartStopAction simulation = new SimulationStartStopAction();
        toggle(simulation, true);
        assertEquals("Simulation", editor.getjMenuBar().getMenu(menus).getText());

        JList<?> actions = Gui.await(() -> Gui.find(editor, JList.class, l -> l.getModel().getSize() > 0));
        JTable state = Gui.find(editor, JTable.class, t -> true);
        assertEquals(List.of("A OUT", "C START"), items(actions));
        assertEquals(List.of("A 0 RUNNING", "B 0 WAITING", "C 0 INIT"), rows(state));

        // A click on a transition selects its agent's row and outlines the agent.
        Gui.onEdt(() -> {
            actions.setSelectedIndex(0);
            click(actions, 1);
            return null;
        });
        assertEquals(0, state.getSelectedRow());
        assertTrue(editor.getAlvis().getAgentByName("A").getStyle().contains("strokeColor=lawngreen"));

        // A double click opens the States dialog: one state changes B, the other C.
        SwingUtilities.invokeLater(() -> click(actions, 2));
        JTabbedPane states = Gui.await(() -> Gui.inWindows(JTabbedPane.class, t -> t.getTabCount() == 2));
        Gui.onEdt(() -> {
            states.setSelectedIndex(1);
            Gui.button(states.getTopLevelAncestor(), "OK").doClick();
            return null;
        });
        Gui.onEdt(() -> null);
        assertEquals(List.of("A 1 RUNNING", "B 0 WAITING", "C 1 INIT r"), rows(state));
        assertEquals(List.of("A EXIT", "C START"), items(actions));

        SwingUtilities.invokeLater(() -> new SimulationTraceAction().actionPerformed(null));
        Gui.choose(dir.resolve("trace.dot").toFile());
        String trace = Files.readString(dir.resolve("trace.dot"));
        assertTrue(trace.startsWith("digraph trace {"), trace);
        assertTrue(trace.contains("s0 -> s1 [label=\"A OUT\"];"), trace);

        // Always first, 10 steps: the run ends, and with it the tabs.
        SwingUtilities.invokeLater(() -> new SimulationAutomaticWalkerAction().actionPerformed(null));
        JSpinner steps = Gui.await(() -> Gui.inWindows(JSpinner.class, s -> true));
        Gui.onEdt(() -> {
            Gui.find(steps.getTopLevelAncestor(), JComboBox.class, c -> true).setSelectedItem("Always first");
            steps.setValue(10);
            Gui.button(steps.getTopLevelAncestor(), "OK").doClick();
            return null;
        });
        Gui.onEdt(() -> null);
        assertFalse(actions.isShowing());
        assertEquals(1, Gui.find(editor, JTabbedPane.class, t -> t.indexOfTab("Console") == 0).getTabCount());

        // Turned off after the run ended by itself: the menu goes too.
        toggle(simulation, false);
        assertEquals(menus, editor.getjMenuBar().getMenuCount());
    }

    private static void toggle(SimulationStartStopAction simulation, boolean selected) throws Exception {
        Gui.onEdt(() -> {
            simulation.putValue(Action.SELECTED_KEY, selected);
            simulation.actionPerformed(null);
            return null;
        });
    }

    private static void click(JList<?> list, int count) {
        for (MouseListener listener : list.getMouseListeners()) {
            listener.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, count, false));
        }
    }

    private static List<String> items(JList<?> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(list.getModel().getElementAt(i).toString());
        }
        return items;
    }

    private static List<String> rows(JTable table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            String ctx = table.getValueAt(i, 3).toString();
            rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1) + " " + table.getValueAt(i, 2) + (ctx.isEmpty() ? "" : " " + ctx));
        }
        return rows;
    }
}
