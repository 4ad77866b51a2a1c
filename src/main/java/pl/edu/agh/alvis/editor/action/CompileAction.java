/*
 * Compiles the editor's current model with an external compiler, whose path comes from
 * preferences, and streams the compiler's output into the editor console. The model is first
 * written to a temporary .alvis file that is deleted when the JVM exits, and the compiler is run
 * on that file with "-sim". When the output-dir preference is set, a "-o" target is added: the
 * current file's name with the .alvis ending changed to .hs, in the same folder. After the
 * compiler exits, and only if module generation is enabled, a second run with "-a" is started in a
 * configured folder. The calling thread is blocked until the first compiler process exits.
 */
package pl.edu.agh.alvis.editor.action;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.Console;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * SimulationActions also calls this action directly from a background thread, after turning both
 * the output-dir and module-generation preferences on.
 */
public class CompileAction extends AbstractAction {

    protected String lastDir;
    /**
     * Taken from the editor at the start of each run, so messages go to the console of the editor
     * that is active at that time.
     */
    private Console console;
    AlvisManager manager = AlvisManager.getAlvisGraphManager();

    // ********************************************************************************
    // Public methods
    // ********************************************************************************
    @Override
    public void actionPerformed(final ActionEvent e) {
        final BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
        console = editor.getConsole();
        // One SaveAction both saves a model that has no file yet and writes the temporary copy
        // below.
        SaveAction sa = new SaveAction(false);
        // The output's name and folder come from the current file, so a model never saved is
        // saved first; nothing is compiled when the user cancels that.
        if (editor.getCurrentFile() == null) {
            sa.actionPerformed(e);
            if (editor.getCurrentFile() == null) {
                return;
            }
        }
        File alvisTmpFile = null;
        try {
            // The temporary file gets a unique name in the system temp folder, such as
            // alvisTmpFile123.alvis; if it cannot be created, the error is logged and nothing
            // runs.
            alvisTmpFile = File.createTempFile("alvisTmpFile", ".alvis");
            alvisTmpFile.deleteOnExit();
        } catch (IOException ex) {
            console.append(ex.toString(), Color.red);
            return;
        }
        console.append("\nSaving model to " + alvisTmpFile.getAbsolutePath() + '\n', Color.BLUE);
        try {
            // The compiler is given this copy, not the current file.
            sa.saveXml(alvisTmpFile.getAbsolutePath(), editor);
        } catch (FileNotFoundException | TransformerException | ParserConfigurationException ex) {
            console.append(ex.toString(), Color.red);
        }
        final Preferences prefs = AlvisEditorPreferences.getPrefs();
        // alvisc.sh is used when no compiler location has been stored.
        String compiler = prefs.get("alvisc_location", "alvisc.sh");
        console.append("Using  " + compiler + " as compiler\n", Color.BLUE);

        String currentDir = "";
        File currentFile = editor.getCurrentFile();
        String cfn = currentFile.getName();
        // The regex matches only these letters at the end of the name, so model.alvis becomes
        // model.hs.
        cfn = cfn.replaceFirst("alvis$", "hs");
        currentDir = currentFile.getParent();
        String output = "";
        // When this preference is off, output stays empty and no -o option is passed.
        if (prefs.getBoolean("alvisc_use_output_dir", false)) {
            output = currentDir + File.separator + cfn + " ";
            console.append("Using  " + output + " as output file\n", Color.BLUE);
            output = " -o " + output;
        }
        try {
            // Runtime.exec(String) splits this on whitespace. For example: alvisc.sh  -o
            // /work/model.hs  -sim /tmp/alvisTmpFile123.alvis
            String command = compiler + " " + output + " -sim " + alvisTmpFile.getAbsolutePath();

            console.append("Executing: " + command + "\n", Color.MAGENTA);
            Process comp = Runtime.getRuntime().exec(command);
            System.out.println(comp);
            InputStream is = comp.getInputStream();
            InputStream eis = comp.getErrorStream();
            // Every 400 ms the reads below take the bytes already buffered, errors first and then
            // standard output, until the compiler has exited and both streams are empty.
            do {
                Thread.sleep(400);//give the script some time to warm up
                // available() counts only bytes that can be read without blocking, so these loops
                // never wait on the process; each byte is echoed to the JVM's stderr and to the
                // console, one char per append.
                while (eis.available() > 0) {
                    char c = (char) eis.read();
                    System.err.print(c);
                    console.append(String.valueOf(c), Color.RED);
                }
                while (is.available() > 0) {
                    char c = (char) is.read();
                    System.out.print(c);
                    console.append(String.valueOf(c), Color.BLACK);
                }
            } while (comp.isAlive() || eis.available() > 0 || is.available() > 0);
            // The loop ends only after the process has died, so this call returns at once.
            comp.waitFor();
            console.append("\nConversion finished\n", Color.GREEN);

            is.close();
        } catch (IOException | InterruptedException ex) {
            console.append(ex.toString(), Color.red);
        }
        // The module run gets only "-a" and uses alvisc_output_dir, or the user's home folder when
        // that is unset, as its working folder; it runs whatever the first run's outcome.
        if (prefs.getBoolean("alvisc_generate_module", false)) {
            //module generation
            List<String> args = new ArrayList<>();
            args.add(compiler);
            args.add("-a");
            ProcessBuilder comp = new ProcessBuilder(args);
            comp.directory(new File(prefs.get("alvisc_output_dir", System.getProperty("user.home"))));
            try {
                // start() returns once the process is launched; this code neither reads its output
                // nor waits for it to exit.
                comp.start();

            } catch (IOException ex) {
                console.append(ex.toString(), Color.red);
            }
            console.append("\nAlvis module generated\n", Color.GREEN);
        }
    }
}
