package pl.edu.agh.alvis.editor;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.editor.simulation.communication.SocketConnection;
import pl.edu.agh.alvis.editor.simulation.main.SimulationPresenter;
import pl.edu.agh.alvis.editor.simulation.ui.TabsSimulationUIWorker;

/**
 * The main window's content: the graph in the middle, a tab pane on the left and one below, where
 * the Console is.
 */
public class BasicGraphEditor extends JPanel {

    static {
        mxResources.add("editor");
    }

    private final AlvisGraphComponent alvis;
    private final JTabbedPane leftTabbedPane = new JTabbedPane();
    private final JTabbedPane downTabbedPane = new JTabbedPane();
    private final Console console = new Console();
    private final JMenuBar jMenuBar = new JMenuBar();
    private File currentFile;
    private SimulationPresenter simulationPresenter;

    public BasicGraphEditor(AlvisGraphComponent alvis) {
        super(new BorderLayout());
        this.alvis = alvis;
        downTabbedPane.add(mxResources.get("console"), new JScrollPane(console));
        JSplitPane inner = new JSplitPane(JSplitPane.VERTICAL_SPLIT, alvis, downTabbedPane);
        inner.setResizeWeight(0.7);
        JSplitPane outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftTabbedPane, inner);
        outer.setDividerLocation(200);
        add(outer, BorderLayout.CENTER);
    }

    /**
     * Gives the action the name under which menus show it.
     */
    public Action bind(String name, Action action) {
        action.putValue(Action.NAME, name);
        return action;
    }

    /**
     * Shows the simulation of the given program in new Actions and State tabs. It runs on the event
     * thread, as every later step of the simulation does, so that the tabs are filled there alone.
     */
    public void startSimulation(String execFile) {
        SwingUtilities.invokeLater(() -> {
            simulationPresenter = new SimulationPresenter(new TabsSimulationUIWorker(leftTabbedPane, downTabbedPane),
                    new SocketConnection(execFile));
            simulationPresenter.startSimulation();
        });
    }

    public SimulationPresenter getSimulationPresenter() {
        return simulationPresenter;
    }

    public AlvisGraphComponent getAlvis() {
        return alvis;
    }

    public Console getConsole() {
        return console;
    }

    public JMenuBar getjMenuBar() {
        return jMenuBar;
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(File currentFile) {
        this.currentFile = currentFile;
    }
}
