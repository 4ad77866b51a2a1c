/*
 * Runs the compile action end to end on a saved model and checks both its console output and the
 * Haskell program it writes. The output-directory and module preferences are switched on for the
 * first run. The current file is cleared so the action must first ask where to save, and the test
 * answers that chooser while the action runs on another thread. A second run points the compiler
 * preference at a script that prints only after a pause. Every preference the test changes is put
 * back in a finally block, because Preferences persist beyond the test.
 */
package pl.edu.agh.alvis.editor.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.edu.agh.alvis.Gui;
import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;

class CompileActionTest {

    @Test
    void compileWritesTheSimulationProgramBesideTheModel(@TempDir Path dir) throws Exception {
        BasicGraphEditor editor = Gui.savedModel(dir);
        assertTrue(Files.readString(dir.resolve("model.alvis")).contains("<connection agent1=\"B\" agent2=\"A\" port1=\"q\" port2=\"p\"/>"));
        Preferences prefs = AlvisEditorPreferences.getPrefs();
        prefs.putBoolean("alvisc_use_output_dir", true);
        prefs.putBoolean("alvisc_generate_module", true);
        // Never saved: the model is saved first, where the user says.
        editor.setCurrentFile(null);
        try {
            // The action runs on its own thread because it waits on the save chooser, and this
            // thread is the one that answers it through Gui.choose.
            FutureTask<Void> compile = new FutureTask<>(() -> new CompileAction().actionPerformed(null), null);
            new Thread(compile).start();
            Gui.choose(dir.resolve("model.alvis").toFile());
            // Waits for the action to finish; any exception it threw comes back here wrapped in an
            // ExecutionException, so a failing compile fails the test.
            compile.get();
        } finally {
            prefs.putBoolean("alvisc_use_output_dir", false);
            prefs.putBoolean("alvisc_generate_module", false);
        }

        // The expected output is model.hs in the same directory as model.alvis, the file name that
        // was chosen above.
        Path hs = dir.resolve("model.hs");
        String console = editor.getConsole().getText();
        assertTrue(console.contains("Using  alvisc.sh as compiler"), console);
        assertTrue(console.contains("Executing: alvisc.sh  -o " + hs + "  -sim "), console);
        // The counts come from the model built by Gui.savedModel: three agents, A, B and C, and
        // two connections.
        assertTrue(console.contains("(3 agents, 2 connections), wrote " + hs), console);
        assertTrue(console.contains("Conversion finished"), console);
        assertTrue(console.contains("Alvis module generated"), console);
        String program = Files.readString(hs);
        assertTrue(program.contains("agents = [(\"A\", True, True, [\"p\"]), (\"B\", False, False, [\"q\"]), (\"C\", True, False, [\"r\", \"s\"])]"));
        assertTrue(program.contains("((\"C\", \"r\"), (\"A\", \"p\"))"));

        // What the compiler prints late is shown too.
        Path late = dir.resolve("late.sh");
        Files.writeString(late, "#!/bin/sh\nsleep 1\necho late output\n");
        assertTrue(late.toFile().setExecutable(true));
        prefs.put("alvisc_location", late.toString());
        try {
            // Runs on this thread with no chooser answered, so the check below only holds if
            // output printed a second after the script starts is already on the console when the
            // action returns.
            new CompileAction().actionPerformed(null);
        } finally {
            // Removing the key, rather than setting it back, leaves later runs on the preference's
            // fallback value.
            prefs.remove("alvisc_location");
        }
        assertTrue(editor.getConsole().getText().contains("late output"));
    }
}
