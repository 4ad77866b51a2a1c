/*
 * Modal dialog in which the user picks an automatic simulation walker by name and a step count,
 * then runs that walker on the editor's current simulation presenter. OK checks the step count
 * before walking, and OK, Cancel and the window's close button all end by disposing the dialog.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import pl.edu.agh.alvis.editor.simulation.main.AlwaysFirstSimulationWalker;
import pl.edu.agh.alvis.editor.simulation.main.RandomSimulationWalker;
import pl.edu.agh.alvis.editor.simulation.main.SimulationWalker;
import pl.edu.agh.alvis.main.AlvisManager;

public class SimulationWalkerDialog extends JDialog {
    private JComboBox<String> comboBox;
    private JSpinner spinner;
    private static final Map<String, SimulationWalker> ALGORITHMS = new HashMap<>();


    static {
        // Each walker is created once, shared by every dialog and keyed by its getName, so a name
        // clash would keep only the later one.
        SimulationWalker algo = new RandomSimulationWalker();
        ALGORITHMS.put(algo.getName(), algo);
        algo = new AlwaysFirstSimulationWalker();
        ALGORITHMS.put(algo.getName(), algo);
    }

    public SimulationWalkerDialog() {
        setTitle(mxResources.get("simulationWalkerDialogTitle"));

        setModalityType(ModalityType.APPLICATION_MODAL);
        setMinimumSize(new Dimension(300,100));

        setLayout(new BorderLayout());
        JPanel southPanel = new JPanel();
        add(southPanel, BorderLayout.SOUTH);

        JButton buttonOK = new JButton(mxResources.get("simulationWalkerDialogOk"));
        getRootPane().setDefaultButton(buttonOK);
        buttonOK.addActionListener(e -> onOK());

        JButton buttonCancel = new JButton(mxResources.get("simulationWalkerDialogCancel"));
        buttonCancel.addActionListener(e -> onCancel());
        southPanel.add(buttonCancel);
        southPanel.add(buttonOK);

// call onCancel() when cross is clicked
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });

        JPanel mainPanel = new JPanel();
        add(mainPanel, BorderLayout.CENTER);

        // The names come from a HashMap key set, so the combo box shows them in the map's
        // iteration order rather than registration order.
        this.comboBox = new JComboBox<>(new Vector<String>(ALGORITHMS.keySet()));
        this.spinner = new JSpinner();
        // Starting at 0 means pressing OK without changing the count runs no walk, since a walk
        // needs at least 1 step.
        this.spinner.setValue(0);
        ((JSpinner.DefaultEditor)this.spinner.getEditor()).getTextField().setColumns(3);

        JPanel comboBoxPanel = new JPanel();
        comboBoxPanel.add(new JLabel(mxResources.get("simulationWalkerDialogAlgoLabel")));
        comboBoxPanel.add(comboBox);

        JPanel spinnerPanel = new JPanel();
        spinnerPanel.add(new JLabel(mxResources.get("simulationWalkerDialogStepsLabel")));
        spinnerPanel.add(spinner);
        mainPanel.add(comboBoxPanel);
        mainPanel.add(spinnerPanel);
    }

    private void onOK() {
        int val = (Integer)spinner.getValue();
        // Only counts from 1 to 49 start a walk; 0, negatives and anything from 50 up just close
        // the dialog, e.g. 50 fails val < 50.
        if(val > 0 && val < 50) {
            SimulationWalker walker = ALGORITHMS.get(comboBox.getItemAt(comboBox.getSelectedIndex()));
            // The walker is the shared static instance, so its presenter is reset to the editor's
            // current one before every walk.
            walker.setPresenter(AlvisManager.getAlvisGraphManager().getEditor().getSimulationPresenter());
            walker.walk(val);
        }
        dispose();
    }

    private void onCancel() {
        dispose();
    }

    public static void main(String[] args) {
        SimulationWalkerDialog dialog = new SimulationWalkerDialog();
        dialog.pack();
        dialog.setVisible(true);
        // setVisible blocks on an application-modal dialog until OK or Cancel disposes it, so the
        // process exits only after the user closes it.
        System.exit(0);
    }
}
