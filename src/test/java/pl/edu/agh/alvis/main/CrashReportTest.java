/*
 * Saves crash reports through the CrashReport chooser and reads them back as zip files. With a
 * saved model the report holds model.alvis and then console.txt, matching the file on disk and the
 * console text. With the current file cleared it holds only console.txt. The save helper opens the
 * report with invokeLater, waits for the chooser, checks the proposed file name and answers with
 * the given file.
 */
package pl.edu.agh.alvis.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.edu.agh.alvis.Gui;
import pl.edu.agh.alvis.editor.BasicGraphEditor;

class CrashReportTest {

    @Test
    void reportHoldsTheSavedModelAndTheConsoleText(@TempDir Path dir) throws Exception {
        BasicGraphEditor editor = Gui.savedModel(dir);
        // Puts known text on the console so the console entry cannot be empty.
        editor.getConsole().append("Conversion finished\n", Color.GREEN);

        File report = dir.resolve("report.zip").toFile();
        save(report);
        try (ZipFile zip = new ZipFile(report)) {
            // Entries are compared in the order the zip lists them, so the model must come before
            // the console text.
            assertEquals(List.of("model.alvis", "console.txt"), names(zip));
            assertEquals(Files.readString(dir.resolve("model.alvis")),
                    new String(zip.getInputStream(zip.getEntry("model.alvis")).readAllBytes()));
            assertEquals(editor.getConsole().getText(),
                    new String(zip.getInputStream(zip.getEntry("console.txt")).readAllBytes()));
        }

        // A model never saved: the console text alone.
        editor.setCurrentFile(null);
        File unsaved = dir.resolve("unsaved.zip").toFile();
        save(unsaved);
        try (ZipFile zip = new ZipFile(unsaved)) {
            assertEquals(List.of("console.txt"), names(zip));
        }
    }

    private static void save(File file) throws Exception {
        // The CrashReport constructor opens the chooser; invokeLater keeps this thread free to
        // find and answer it.
        SwingUtilities.invokeLater(CrashReport::new);
        // The proposed name holds no colons, which some systems refuse.
        JFileChooser chooser = Gui.await(() -> Gui.inWindows(JFileChooser.class, c -> true));
        // The proposed name is read on the event thread, where the chooser lives.
        assertFalse(Gui.onEdt(() -> chooser.getSelectedFile().getName()).contains(":"));
        Gui.choose(file);
    }

    private static List<String> names(ZipFile zip) {
        // Entry names in the order they are stored in the archive.
        return Collections.list(zip.entries()).stream().map(e -> e.getName()).collect(Collectors.toList());
    }
}
