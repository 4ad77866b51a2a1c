package pl.edu.agh.alvis.editor.simulation.communication;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;

import pl.edu.agh.alvis.editor.Console;

/**
 * Copies each line of a stream to the console, in one colour, until the stream ends.
 */
public class SimpleConsoleReader implements Runnable {

    private final BufferedReader reader;
    private final Console console;
    private final Color color;

    public SimpleConsoleReader(BufferedReader reader, Console console, Color color) {
        this.reader = reader;
        this.console = console;
        this.color = color;
    }

    @Override
    public void run() {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                console.append(line + "\n", color);
            }
        } catch (IOException e) {
            // The stream was closed: nothing more to copy.
        }
    }

    public void close() throws IOException {
        reader.close();
    }
}
