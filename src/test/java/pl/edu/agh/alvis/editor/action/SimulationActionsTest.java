/*
 * Exercises the simulation in two ways: through the editor's Swing components, and through a raw
 * socket that plays the simulation program's side. The first test switches the simulation on and
 * reads the transition list and state table. It clicks and double-clicks through the States
 * dialog, saves a trace, walks automatically to the end and switches the simulation off, checking
 * menus and tabs at each stage. The second test listens on a fixed local port and checks that the
 * child process ends after an orderly close or a reset at different moments. Dialogs are opened
 * with invokeLater so this thread stays free to find and answer them; other UI work goes through
 * Gui.onEdt.
 */
package pl.edu.agh.alvis.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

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
import pl.edu.agh.alvis.editor.simulation.communication.SocketConnection;
import pl.edu.agh.alvis.editor.simulation.model.ProgramState;

/**
 * The whole simulation: the compiler stand-in, ghc, the simulation program and the editor's tabs.
 */
class SimulationActionsTest {

    @Test
    void simulationStartsStepsTracesWalksToTheEndAndStops(@TempDir Path dir) throws Exception {
        BasicGraphEditor editor = Gui.savedModel(dir);
        // The menu count before starting is both the index where the Simulation menu should appear
        // and the count expected after it is switched off.
        int menus = editor.getjMenuBar().getMenuCount();
        SimulationStartStopAction simulation = new SimulationStartStopAction();
        toggle(simulation, true);
        assertEquals("Simulation", editor.getjMenuBar().getMenu(menus).getText());

        // Waits until some JList in the editor has items, which happens only once the first
        // transitions are shown.
        JList<?> actions = Gui.await(() -> Gui.find(editor, JList.class, l -> l.getModel().getSize() > 0));
        JTable state = Gui.find(editor, JTable.class, t -> true);
        assertEquals(List.of("A OUT", "C START"), items(actions));
        // Each row is name, program counter, mode and, only when present, context, as built by
        // rows().
        assertEquals(List.of("A 0 RUNNING", "B 0 WAITING", "C 0 INIT"), rows(state));

        // A click on a transition selects its agent's row and outlines the agent.
        Gui.onEdt(() -> {
            actions.setSelectedIndex(0);
            // Selecting first, then delivering a single click, is what makes the list's listener
            // select the agent's row in the table and colour the agent.
            click(actions, 1);
            return null;
        });
        assertEquals(0, state.getSelectedRow());
        assertTrue(editor.getAlvis().getAgentByName("A").getStyle().contains("strokeColor=lawngreen"));

        // A double click opens the States dialog: one state changes B, the other C.
        SwingUtilities.invokeLater(() -> click(actions, 2));
        JTabbedPane states = Gui.await(() -> Gui.inWindows(JTabbedPane.class, t -> t.getTabCount() == 2));
        Gui.onEdt(() -> {
            // The second tab is the state that changes C: afterwards A and C are at counter 1 and
            // C has context r, while B stays at 0.
            states.setSelectedIndex(1);
            Gui.button(states.getTopLevelAncestor(), "OK").doClick();
            return null;
        });
        // An empty task on the event thread waits until the events queued by OK have run, so the
        // table and list are updated before they are read.
        Gui.onEdt(() -> null);
        assertEquals(List.of("A 1 RUNNING", "B 0 WAITING", "C 1 INIT r"), rows(state));
        assertEquals(List.of("A EXIT", "C START"), items(actions));

        // The trace action opens a save chooser, which Gui.choose answers with trace.dot.
        SwingUtilities.invokeLater(() -> new SimulationTraceAction().actionPerformed(null));
        Gui.choose(dir.resolve("trace.dot").toFile());
        String trace = Files.readString(dir.resolve("trace.dot"));
        assertTrue(trace.startsWith("digraph trace {"), trace);
        // The first edge goes from the initial state s0 to s1 and is labelled with the transition
        // taken, A OUT.
        assertTrue(trace.contains("s0 -> s1 [label=\"A OUT\"];"), trace);

        // Always first, 10 steps: the run ends, and with it the tabs.
        SwingUtilities.invokeLater(() -> new SimulationAutomaticWalkerAction().actionPerformed(null));
        // The spinner belongs to the walker dialog, so finding it also means the dialog is open.
        JSpinner steps = Gui.await(() -> Gui.inWindows(JSpinner.class, s -> true));
        Gui.onEdt(() -> {
            Gui.find(steps.getTopLevelAncestor(), JComboBox.class, c -> true).setSelectedItem("Always first");
            steps.setValue(10);
            Gui.button(steps.getTopLevelAncestor(), "OK").doClick();
            return null;
        });
        Gui.onEdt(() -> null);
        assertFalse(actions.isShowing());
        // With the run over, only the Console tab is left in the bottom pane.
        assertEquals(1, Gui.find(editor, JTabbedPane.class, t -> t.indexOfTab("Console") == 0).getTabCount());

        // Turned off after the run ended by itself: the menu goes too.
        toggle(simulation, false);
        assertEquals(menus, editor.getjMenuBar().getMenuCount());
    }

    /**
     * The test listens where the simulation program would, and the program only sleeps.
     */
    @Test
    void connectionEndsTheProgramWhenTheSimulationGoesAway(@TempDir Path dir) throws Exception {
        // The script only sleeps for 60 seconds, which keeps a child process alive for the checks
        // to find or miss.
        Path program = dir.resolve("simulation");
        Files.writeString(program, "#!/bin/sh\nsleep 60\n");
        assertTrue(program.toFile().setExecutable(true));
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            // SO_REUSEADDR lets the bind succeed while an earlier socket on port 9090 may still
            // linger; the connection under test has to reach this port.
            server.setOption(StandardSocketOptions.SO_REUSEADDR, true).bind(new InetSocketAddress("127.0.0.1", 9090));

            // Closed before the initial states: there are none, and stop ends the program.
            SocketConnection connection = new SocketConnection(program.toString());
            FutureTask<List<ProgramState>> started = start(connection);
            // Accepting and closing at once gives an orderly close before any frame is sent.
            server.accept().close();
            assertEquals(List.of(), started.get());
            // Ending the read without states does not end the program; only stopSimulation below
            // does.
            assertTrue(running(program));
            connection.stopSimulation();
            ended(program);

            // Reset while the initial states are read: the program ends at once.
            started = start(new SocketConnection(program.toString()));
            // An abortive close, where the reader sees a reset instead of an end of stream.
            reset(server.accept());
            assertEquals(List.of(), started.get());
            ended(program);

            // Gone after the initial states: stop cannot send its frame, and still ends the program.
            connection = new SocketConnection(program.toString());
            started = start(connection);
            SocketChannel simulation = server.accept();
            byte[] states = "[[{\"aName\":\"A\"}]]".getBytes("UTF-8");
            // A frame is a four-byte big-endian length and then the UTF-8 JSON; this text is 17
            // bytes, so the header reads 0, 0, 0, 17. flip() makes the buffer's limit the written
            // size before the write.
            simulation.write(ByteBuffer.allocate(4 + states.length).putInt(states.length).put(states).flip());
            assertEquals(1, started.get().size());
            reset(simulation);
            // Gives the reset time to reach the connection before stop tries to send its frame.
            Thread.sleep(200);
            connection.stopSimulation();
            ended(program);
        }
    }

    /**
     * startSimulation blocks until states arrive or the socket ends, so it runs on its own thread
     * while this thread accepts and answers.
     */
    private static FutureTask<List<ProgramState>> start(SocketConnection connection) {
        FutureTask<List<ProgramState>> started = new FutureTask<>(connection::startSimulation);
        new Thread(started).start();
        return started;
    }

    private static void reset(SocketChannel channel) throws Exception {
        // A zero linger time makes close send a reset instead of a normal end of stream.
        channel.setOption(StandardSocketOptions.SO_LINGER, 0).close();
    }

    private static boolean running(Path program) {
        // Matches this JVM's child processes whose command line contains the script path; where
        // the command line is unavailable it counts as an empty string and never matches.
        return ProcessHandle.current().children().anyMatch(p -> p.info().commandLine().orElse("").contains(program.toString()));
    }

    private static void ended(Path program) throws Exception {
        // Polls at most 50 times, 100 ms apart, so the program has about 5 seconds to end.
        for (int i = 0; i < 50 && running(program); i++) {
            Thread.sleep(100);
        }
        assertFalse(running(program));
    }

    private static void toggle(SimulationStartStopAction simulation, boolean selected) throws Exception {
        Gui.onEdt(() -> {
            // Sets the selected value first, as a check box menu item would, and then runs the
            // action with it.
            simulation.putValue(Action.SELECTED_KEY, selected);
            simulation.actionPerformed(null);
            return null;
        });
    }

    private static void click(JList<?> list, int count) {
        for (MouseListener listener : list.getMouseListeners()) {
            // Calls the listeners directly with a synthetic click at (5, 5); count 2 makes it a
            // double click. The calls run on the calling thread, not through the event queue.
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
            // Column 3 holds the context; it is added only when non-empty, giving "C 1 INIT r" but
            // "B 0 WAITING".
            String ctx = table.getValueAt(i, 3).toString();
            rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1) + " " + table.getValueAt(i, 2) + (ctx.isEmpty() ? "" : " " + ctx));
        }
        return rows;
    }
}
