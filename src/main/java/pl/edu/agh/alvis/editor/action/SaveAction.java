/*
 * Writes the graph's agents, their ports and the edges between ports to an XML file, taking the
 * target from the editor's current file or from a save dialog. actionPerformed settles the file,
 * calls saveXml and records the file as current only when saveXml returns without throwing, so a
 * failed write keeps the earlier current file. saveXml reads the model through the shared
 * AlvisManager editor and can be called directly with any path.
 */
package pl.edu.agh.alvis.editor.action;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.DefaultFileFilter;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Saves the model to the current file. It asks for an .alvis file when there is no current file,
 * or always when made with showDialog, and makes that file the current one.
 */
public class SaveAction extends AbstractAction {

    private static final String EXTENSION = ".alvis";

    private final boolean showDialog;

    public SaveAction(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
        File file = editor.getCurrentFile();
        if (showDialog || file == null) {
            // The chooser opens in the current file's folder, or in the working directory when
            // nothing has been saved yet.
            JFileChooser fc = new JFileChooser(file == null ? System.getProperty("user.dir") : file.getParent());
            DefaultFileFilter filter = new DefaultFileFilter(EXTENSION,
                    mxResources.get("allSupportedFormats") + " (" + EXTENSION + ")");
            fc.addChoosableFileFilter(filter);
            // Added and then selected, so the dialog opens filtered to .alvis files.
            fc.setFileFilter(filter);
            // Cancel or closing the dialog leaves the model unsaved and the current file
            // unchanged.
            if (fc.showSaveDialog(editor) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = fc.getSelectedFile();
            // Appends the extension when it is missing: model becomes model.alvis. The check is
            // case-sensitive, so model.ALVIS becomes model.ALVIS.alvis.
            if (!file.getName().endsWith(EXTENSION)) {
                file = new File(file.getAbsolutePath() + EXTENSION);
            }
        }
        try {
            saveXml(file.getAbsolutePath(), editor);
            // Set only after a successful write, so later plain saves keep going to the last file
            // that was written.
            editor.setCurrentFile(file);
        } catch (FileNotFoundException | TransformerException | ParserConfigurationException ex) {
            JOptionPane.showMessageDialog(editor, ex.toString(), mxResources.get("error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes each agent with its name, flags and ports, and each connection between two ports.
     */
    public void saveXml(String path, BasicGraphEditor editor)
            throws FileNotFoundException, TransformerException, ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("alvis");
        doc.appendChild(root);
        // Agents come from the top level of the graph only, in the graph's child order; each port
        // element carries just its name.
        for (AlvisAgentCell agent : editor.getAlvis().getAgents()) {
            Element agentElement = doc.createElement("agent");
            agentElement.setAttribute("name", agent.getName());
            agentElement.setAttribute("active", String.valueOf(agent.isActive()));
            agentElement.setAttribute("running", String.valueOf(agent.isStartRunningState()));
            for (AlvisPortCell port : agent.getPorts()) {
                Element portElement = doc.createElement("port");
                portElement.setAttribute("name", port.getName());
                agentElement.appendChild(portElement);
            }
            root.appendChild(agentElement);
        }
        mxGraph graph = editor.getAlvis().getGraph();
        // Only edges directly under the default parent are read, and only those with a port at
        // both ends; an edge that touches an agent itself is skipped. Agent names come from each
        // port's parent, which the casts need to be an agent cell.
        for (Object edge : graph.getChildEdges(graph.getDefaultParent())) {
            mxICell source = ((mxCell) edge).getSource();
            mxICell target = ((mxCell) edge).getTarget();
            if (source instanceof AlvisPortCell && target instanceof AlvisPortCell) {
                Element connection = doc.createElement("connection");
                connection.setAttribute("agent1", ((AlvisAgentCell) source.getParent()).getName());
                connection.setAttribute("port1", ((AlvisPortCell) source).getName());
                connection.setAttribute("agent2", ((AlvisAgentCell) target.getParent()).getName());
                connection.setAttribute("port2", ((AlvisPortCell) target).getName());
                root.appendChild(connection);
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // PrintStream creates or truncates the file, or throws FileNotFoundException when it
        // cannot open it; try-with-resources closes it even when the transform throws.
        try (PrintStream out = new PrintStream(path)) {
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
    }
}
