/*
 * Starts the application through main on the event thread and checks the frame that holds the
 * manager's editor. It checks that the frame is showing, the order and text of the File and Model
 * menu items, that Simulation is a check box item, and that the first tab of the bottom pane is
 * Console. The frame is disposed on the event thread at the end.
 */
package pl.edu.agh.alvis.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.edu.agh.alvis.Gui;
import pl.edu.agh.alvis.editor.BasicGraphEditor;

class AlvisManagerTest {

    @Test
    void mainShowsTheEditorWithItsMenusAndConsole() throws Exception {
        // Taken before main runs; the test then expects main to put this same editor into the
        // frame it shows.
        BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
        JFrame frame = Gui.onEdt(() -> {
            AlvisManager.main(new String[0]);
            // The frame is the editor's window ancestor, read on the event thread right after main
            // returns.
            return (JFrame) SwingUtilities.getWindowAncestor(editor);
        });
        assertTrue(frame.isShowing());
        JMenuBar bar = frame.getJMenuBar();
        assertEquals(List.of("File", "Model"), List.of(bar.getMenu(0).getText(), bar.getMenu(1).getText()));
        assertEquals(List.of("Save", "Save crash report"), items(bar.getMenu(0)));
        assertEquals(List.of("Add active agent", "Add passive agent", "Compile", "Simulation"), items(bar.getMenu(1)));
        // Index 3 of the Model menu is the Simulation item, which must be a check box so it can
        // show on and off.
        assertTrue(bar.getMenu(1).getItem(3) instanceof JCheckBoxMenuItem);
        // The first tabbed pane in the editor that has any tabs is taken as the bottom pane.
        JTabbedPane bottom = Gui.find(editor, JTabbedPane.class, t -> t.getTabCount() > 0);
        assertEquals("Console", bottom.getTitleAt(0));
        Gui.onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    private static List<String> items(JMenu menu) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            texts.add(menu.getItem(i).getText());
        }
        return texts;
    }
}
