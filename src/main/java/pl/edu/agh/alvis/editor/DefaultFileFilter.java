/*
 * Lets a file chooser list folders and the files with one extension, and gives the chooser the
 * label to show for it.
 */
package pl.edu.agh.alvis.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension.
 */
public class DefaultFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    public DefaultFileFilter(String extension, String description) {
        // Lowered once here, so accept, which lowers each name, matches in any case: x.ALVIS
        // passes for .alvis.
        this.extension = extension.toLowerCase();
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
