/*
 * Builds and hosts the modal agent-creation wizard. The constructor maps every existing agent's
 * name to its port names, hands that map to AgentWizardPageFactory, and attaches an
 * AgentWizardListener that writes the outcome back through setCanceled and setAgentModel before
 * disposing the dialog. Callers read the result afterwards with getSpecifiedAgent.
 */
package pl.edu.agh.alvis.editor.wizard;

import com.github.cjwizard.FlatWizardSettings;
import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.pagetemplates.TitledPageTemplate;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.util.Pair;

import javax.swing.JDialog;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.main.AlvisManager;

public class AgentWizardDialog extends JDialog {
    private boolean canceled;
    private AgentModel agentModel;

    public AgentWizardDialog(boolean isActive, BasicGraphEditor editor) {
        // Collectors.toMap throws IllegalStateException if two agents share a name; the keys serve
        // both to reject duplicate names and to fill the destination-agent choices.
        Map<String, List<String>> agentsWithPorts = editor.getAlvis().getAgents().stream()
                .map(x -> new Pair<>(
                        x.getName(),
                        x.getPorts().stream().map(AlvisPortCell::getName).collect(Collectors.toList())))
                .collect(Collectors.toMap(Pair::getKey, Pair::getValue));

        WizardContainer wc = new WizardContainer(
                new AgentWizardPageFactory(isActive, agentsWithPorts),
                new TitledPageTemplate(),
                new FlatWizardSettings());

        wc.addWizardListener(new AgentWizardListener(this));

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().add(wc);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        // pack lays out the components first; setSize then replaces the packed size with a fixed
        // 600x500, by which the dialog is centred.
        pack();
        setSize(new Dimension(600, 500));
        setLocationRelativeTo(AlvisManager.getAlvisGraphManager().getEditor());
    }

    /**
     * Gives an empty agent (blank name, not running, no ports) when the wizard was canceled or
     * never finished; closing the window directly leaves canceled false and agentModel null, which
     * also ends here.
     */
    public AgentModel getSpecifiedAgent() {
        if (wasCanceled() || agentModel == null) {
            return new AgentModel("", false, new ArrayList<>(0));
        } else {
            return agentModel;
        }
    }

    void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean wasCanceled() {
        return canceled;
    }

    void setAgentModel(AgentModel agentModel) {
        this.agentModel = agentModel;
    }
}
