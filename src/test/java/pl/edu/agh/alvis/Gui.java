package pl.edu.agh.alvis;

import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.action.SaveAction;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Helpers of the tests: the event thread, finding components, and the model of the scope's
 * examples.
 */
public final class Gui {

    private Gui() {
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Asks the probe on the event thread until it gives something, for 60 s at most.
     */
    public static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 600; i++) {
            T found = onEdt(probe);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not found in time");
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds the component in a window that is showing now.
     */
    public static <T extends Component> T inWindows(Class<T> type, Predicate<T> test) {
        for (Window window : Window.getWindows()) {
            T found = window.isShowing() ? find(window, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static JButton button(Container root, String text) {
        return find(root, JButton.class, b -> text.equals(b.getText()));
    }

    /**
     * Approves the file chooser that the program shows next, with that file, or cancels it.
     */
    public static void choose(File file) throws Exception {
        JFileChooser chooser = await(() -> inWindows(JFileChooser.class, c -> true));
        onEdt(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
            return null;
        });
        onEdt(() -> null);
    }

    /**
     * Empties the graph of the program's editor and forgets its current file.
     */
    public static BasicGraphEditor emptyModel() {
        BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
        mxGraph graph = editor.getAlvis().getGraph();
        graph.removeCells(graph.getChildCells(graph.getDefaultParent()));
        editor.setCurrentFile(null);
        return editor;
    }

    /**
     * The scope's example, saved as model.alvis in the folder: A active and running with p, B
     * passive with q joined to A.p, C active with r joined to A.p and s.
     */
    public static BasicGraphEditor savedModel(Path dir) throws Exception {
        BasicGraphEditor editor = emptyModel();
        mxGraph graph = editor.getAlvis().getGraph();
        AlvisAgentCell a = new AlvisAgentCell(graph, "A", 20, 40, 100, 50, true, true, "#C3D9FF");
        AlvisPortCell p = new AlvisPortCell("p", 0.5, 0);
        a.addPort(p);
        new AlvisAgentCell(graph, "B", 160, 140, 100, 50, false, false, "#C3D9FF").addPort(new AlvisPortCell("q", 0.5, 0), p);
        AlvisAgentCell c = new AlvisAgentCell(graph, "C", 300, 40, 100, 50, true, false, "#C3D9FF");
        c.addPort(new AlvisPortCell("r", 0.3, 0), p);
        c.addPort(new AlvisPortCell("s", 0.6, 1));
        File file = dir.resolve("model.alvis").toFile();
        new SaveAction(false).saveXml(file.getAbsolutePath(), editor);
        editor.setCurrentFile(file);
        return editor;
    }
}
