/*
 * Holds the Swing actions for simulation: a toggle that compiles the current model and starts the
 * simulation, an action that saves the simulation trace as a .dot file, and one that opens a
 * walker dialog. When the toggle is turned on, it builds a Simulation menu once and adds it to the
 * menu bar. It then starts a background thread that runs CompileAction with module generation and
 * output-dir forced on, builds the generated .hs file with ghc and passes the path of the
 * resulting executable to the editor. When the toggle is turned off, it stops the editor's
 * simulation presenter and removes the menu. The trace action reads its trace from that same
 * presenter.
 */
package pl.edu.agh.alvis.editor.action;

import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.Console;
import pl.edu.agh.alvis.editor.simulation.communication.SimpleConsoleReader;
import pl.edu.agh.alvis.editor.simulation.model.SimulationTrace;
import pl.edu.agh.alvis.editor.simulation.ui.SimulationWalkerDialog;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Only holds the nested action classes; it has no members of its own.
 */
public class SimulationActions extends mxEventSource {


    /**
     * Each call reads SELECTED_KEY, which starts out false, to choose between starting and
     * stopping the simulation.
     */
    public static class SimulationStartStopAction extends AbstractAction {
        /**
         * Built on the first start and reused after that, so the Trace and Walker actions bound
         * into it stay the same objects, and so does the walker's dialog.
         */
        JMenu simMenu;

        public SimulationStartStopAction() {
            putValue(SELECTED_KEY, false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean selected = (boolean) getValue(SELECTED_KEY);
            BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
            if (selected) {
                if (simMenu == null) {
                    simMenu = new JMenu("Simulation");
                    simMenu.add(editor.bind("Trace", new SimulationTraceAction()));
                    simMenu.add(editor.bind("Walker", new SimulationAutomaticWalkerAction()));
                }
                // Saves first when there is no file or the file no longer exists on disk, so the
                // compile below has a file to name its outputs after.
                if (editor.getCurrentFile() == null || !editor.getCurrentFile().exists()) {
                    SaveAction save = new SaveAction(false);
                    save.actionPerformed(new ActionEvent(new Object(), 1, "1"));
                }
                // Compiling and running ghc happen off the calling thread, so that thread is not
                // held; the menu is shown right away, before this work ends.
                new Thread(() -> {
                    File alvisFile = editor.getCurrentFile();
                    // If the model still has no file, for example because the save above was
                    // cancelled, the save dialog is opened again from this thread.
                    if (editor.getCurrentFile() == null) {
                        SaveAction sa = new SaveAction(false);
                        sa.actionPerformed(new ActionEvent(new Object(), 1, "1"));
                        alvisFile = editor.getCurrentFile();
                    }
                    CompileAction compileAction = new CompileAction();
                    final Preferences pref = AlvisEditorPreferences.getPrefs();
                    boolean generateAlvisModule = pref.getBoolean("alvisc_generate_module", false);
                    boolean useOutputDir = pref.getBoolean("alvisc_use_output_dir", false);
                    // Both flags are forced on for this one compile, so the .hs file lands next to
                    // the model and the module step runs; afterwards the user's own values are put
                    // back.
                    pref.putBoolean("alvisc_generate_module", true);
                    pref.putBoolean("alvisc_use_output_dir", true);
                    compileAction.actionPerformed(new ActionEvent(new Object(), 1, "1"));
                    pref.putBoolean("alvisc_generate_module", generateAlvisModule);
                    pref.putBoolean("alvisc_use_output_dir", useOutputDir);

                    // These paths follow CompileAction's naming: model.alvis in /work gives
                    // /work/model.hs and the executable path /work/model.
                    String hsFile = alvisFile.getName().replaceFirst("alvis$", "hs");
                    String currentDir = alvisFile.getParent();
                    String execFile = hsFile.replaceFirst("\\.hs$", "");
                    hsFile = currentDir + File.separator + hsFile;
                    execFile = currentDir + File.separator + execFile;
                    Console console = editor.getConsole();
                    console.append("Compiling: " + hsFile, Color.BLUE);
                    String[] commands = {"ghc", hsFile};
                    try {
                        console.append("GHC compilation command command: " + Arrays.stream(commands).collect(Collectors.joining(" ")), Color.BLUE);
                        ProcessBuilder builder = new ProcessBuilder(commands);
                        Process comp = builder.start();
                        // Both streams are drained on their own threads while waitFor blocks, so
                        // ghc cannot stall on a full pipe.
                        SimpleConsoleReader error = new SimpleConsoleReader(new BufferedReader(new InputStreamReader(comp.getErrorStream())), console, Color.RED);
                        SimpleConsoleReader out = new SimpleConsoleReader(new BufferedReader(new InputStreamReader(comp.getInputStream())), console, Color.BLUE);
                        new Thread(error, "CompilerError").start();
                        new Thread(out, "CompilerSTDOUT").start();
                        comp.waitFor();
                        error.close();
                        out.close();
                        console.append("Compilation done", Color.BLUE);
                        // Passes the executable path to the editor once ghc has exited.
                        editor.startSimulation(execFile);
                    } catch (IOException | InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }, "SimulationInitializingThread").start();

                showSimulationMenu(editor);
            } else {
                // Stops through the presenter the editor holds, the same one the trace action
                // reads from.
                editor.getSimulationPresenter().stopSimulation();
                hideSimulationMenu(editor);
            }
        }

        private void showSimulationMenu(BasicGraphEditor editor) {
            editor.getjMenuBar().add(simMenu);
            // A menu bar lays out and paints its menus again only when asked.
            editor.getjMenuBar().revalidate();
        }

        private void hideSimulationMenu(BasicGraphEditor editor) {
            editor.getjMenuBar().remove(simMenu);
            editor.getjMenuBar().revalidate();
            // Repaint clears the area where the removed menu was drawn.
            editor.getjMenuBar().repaint();
        }
    }

    /**
     * Saves the body of the presenter's current trace to a .dot file that the user picks.
     */
    public static class SimulationTraceAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            String wd = null;
            final Preferences prefs = AlvisEditorPreferences.getPrefs();
            BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
            // The chooser starts in the remembered last folder when that preference is on and a
            // folder is stored; otherwise in the model's folder; otherwise in the JVM's working
            // folder.
            if (prefs.getBoolean("alvisc_remember_last_dir", false)) {
                wd = prefs.get("alvisc_last_dir", null);
            }
            if (wd == null && editor.getCurrentFile() != null) {
                wd = editor.getCurrentFile().getParent();
            } else if (wd == null) {
                wd = System.getProperty("user.dir");
            }
            JFileChooser chooser = new JFileChooser(wd);
            // Cancelling or closing the chooser returns a code other than APPROVE_OPTION, and
            // nothing is written.
            int rc = chooser.showDialog(null, mxResources.get("save"));

            if (rc == JFileChooser.APPROVE_OPTION) {
                SimulationTrace trace = AlvisManager.getAlvisGraphManager().getEditor()
                        .getSimulationPresenter().getTrace();
                // ".dot" is appended only to a name that lacks it.
                String filepath = chooser.getSelectedFile().getAbsolutePath();
                if (!filepath.endsWith(".dot")) {
                    filepath += ".dot";
                }

                File file = new File(filepath);
                // An existing file is overwritten only on YES; No, Cancel or closing the dialog
                // stops the save.
                if (file.exists() && JOptionPane.showConfirmDialog(editor.getAlvis(),
                        mxResources.get("overwriteExistingFile")) != JOptionPane.YES_OPTION) {
                    return;
                }
                // The folder is remembered after the overwrite check passes and before the write
                // is tried, so it is stored even when the write then fails.
                if (prefs.getBoolean("alvisc_remember_last_dir", false)) {
                    prefs.put("alvisc_last_dir", new File(filepath).getParent());
                }
                // newBufferedWriter creates or truncates the file and writes UTF-8;
                // try-with-resources closes it even when writing fails.
                try (BufferedWriter bw = Files.newBufferedWriter(file.toPath())) {
                    bw.write(trace.getBody());
                    bw.flush();
                } catch (IOException ex) {
                    // A write error is shown in a dialog and also on the console.
                    JOptionPane.showMessageDialog(editor.getAlvis(), ex.toString(), mxResources.get("error"), JOptionPane.ERROR_MESSAGE);
                    editor.getConsole().append(ex.getMessage(), Color.red);
                }
            }
        }
    }

    /**
     * Opens the walker dialog, which is created on first use; later openings show the same dialog
     * object again.
     */
    public static class SimulationAutomaticWalkerAction extends AbstractAction {

        private SimulationWalkerDialog dialog;

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog == null) {
                dialog = new SimulationWalkerDialog();
            }
            // The dialog is packed again each time it opens, so it fits its current content.
            dialog.pack();
            dialog.setVisible(true);
        }

    }

}
