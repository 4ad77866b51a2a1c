/*
 * Dialog that shows an AlvisSyntaxTextArea in a scroll pane with fold indicators. The text area is
 * built against the graph component held by AlvisManager, and the text is read and replaced
 * through getText and setText. Escape hides the dialog rather than disposing of it, so its
 * contents stay in place for the next time it is shown.
 */
package pl.edu.agh.alvis.textual;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.fife.ui.rsyntaxtextarea.TokenMaker;
import org.fife.ui.rtextarea.RTextScrollPane;

import pl.edu.agh.alvis.main.AlvisManager;
import pl.edu.agh.alvis.textual.jflex.AlvisSyntax;

/**
 * Keeps AlvisSyntax editor
 *
 */
public class AlvisTextualEditor extends JDialog {

	private final AlvisSyntaxTextArea textArea;
	private static final long serialVersionUID = -2162865216919396743L;

	/**
	 * Private, so instances are created only by code inside this class, such as main.
	 */
	private AlvisTextualEditor(Frame owner) {
		super(owner);
		textArea = new AlvisSyntaxTextArea(AlvisManager.getAlvisGraphManager().getAlvis());
		setTitle(mxResources.get("AlvisText.nameTitle"));
		setSize(500, 500);
		setLayout(new BorderLayout());
		RTextScrollPane sp = new RTextScrollPane(textArea);
		sp.setFoldIndicatorEnabled(true);
		add(sp);
	}

	protected TokenMaker getTokenMaker() { return new AlvisSyntax(); }

	@Override
	protected JRootPane createRootPane() {
		// JDialog calls this while it is being constructed, so the Escape binding exists before
		// the constructor body runs. WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component
		// in the dialog has focus.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(actionEvent -> this.setVisible(false), stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	public String getText(){
		return textArea.getText();
	}

	/**
	 * Opens the dialog over an empty frame. Closing the frame ends the JVM.
	 */
	public static void main(String [] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(870, 640);
		AlvisTextualEditor editor = new AlvisTextualEditor(frame);
		editor.setVisible(true);
	}

	public void setText(String textualRepresentation) {
		this.textArea.setText(textualRepresentation);
	}
}
