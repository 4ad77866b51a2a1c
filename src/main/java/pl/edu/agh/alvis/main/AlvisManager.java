package pl.edu.agh.alvis.main;

import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.action.AddAgentAction;
import pl.edu.agh.alvis.editor.action.CompileAction;
import pl.edu.agh.alvis.editor.action.SaveAction;
import pl.edu.agh.alvis.editor.action.SimulationActions.SimulationStartStopAction;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

/**
 * Holds the one editor of the model graph. It is made on first use and shows no window, so the
 * textual editor can use it alone.
 */
public final class AlvisManager {

	private static AlvisManager manager;

	private final BasicGraphEditor editor;

	private AlvisManager() {
		editor = new BasicGraphEditor(new AlvisGraphComponent(new mxGraph()));
	}

	public static synchronized AlvisManager getAlvisGraphManager() {
		if (manager == null) {
			manager = new AlvisManager();
		}
		return manager;
	}

	public BasicGraphEditor getEditor() {
		return editor;
	}

	public AlvisGraphComponent getAlvis() {
		return editor.getAlvis();
	}

	public mxGraph getGraph() {
		return editor.getAlvis().getGraph();
	}

	/**
	 * Starts the editor: its menus, then the main window. The actions are made once the manager
	 * exists, because CompileAction asks for it as it is made.
	 */
	public static void main(String[] args) {
		BasicGraphEditor editor = getAlvisGraphManager().getEditor();
		JMenu file = new JMenu(mxResources.get("file"));
		file.add(editor.bind(mxResources.get("save"), new SaveAction(false)));
		file.add(editor.bind(mxResources.get("saveCrashReport"), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new CrashReport();
			}
		}));
		JMenu model = new JMenu(mxResources.get("model"));
		model.add(editor.bind(mxResources.get("addActiveAgent"), new AddAgentAction(true)));
		model.add(editor.bind(mxResources.get("addPassiveAgent"), new AddAgentAction(false)));
		model.add(editor.bind(mxResources.get("compile"), new CompileAction()));
		model.add(new JCheckBoxMenuItem(editor.bind(mxResources.get("simulation"), new SimulationStartStopAction())));
		editor.getjMenuBar().add(file);
		editor.getjMenuBar().add(model);

		JFrame frame = new JFrame(mxResources.get("title"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar(editor.getjMenuBar());
		frame.getContentPane().add(editor);
		frame.setSize(1000, 700);
		frame.setVisible(true);
	}
}
