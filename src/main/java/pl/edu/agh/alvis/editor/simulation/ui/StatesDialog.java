/*
 * Modal dialog that shows candidate next states as numbered tabs, each listing its differences
 * from the current state, and reports the tab left selected when OK disposes it.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.main.AlvisManager;

class StatesDialog extends JDialog implements ActionListener {
    private final JTabbedPane statesTabs;

    public StatesDialog() {
        statesTabs = new JTabbedPane();
        // The placeholder tab gives index 0 something to select when display is first called with
        // a single candidate and the dialog never appears.
        statesTabs.addTab("mock", new JPanel());
        statesTabs.setMinimumSize(new Dimension(300, 300));
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setLayout(new BorderLayout());

        JPanel tabsPanel = new JPanel();
        tabsPanel.add(statesTabs);
        add(tabsPanel, BorderLayout.CENTER);

        JButton okButton = new JButton(mxResources.get("NextStateDialogOK"));
        okButton.addActionListener(this);
        add(okButton, BorderLayout.SOUTH);

        setLocationRelativeTo(AlvisManager.getAlvisGraphManager().getAlvis());
        setTitle(mxResources.get("StatesDialogTitle"));
    }

    /**
     * Tabs are added in the order of the deltas list, so this zero-based index is also the
     * candidate's position in that list.
     */
    int getSelectedState() {
        return statesTabs.getSelectedIndex();
    }

    void display(List<List<StateDelta>> deltas) {
        // A single candidate needs no choice: the dialog stays hidden and index 0 is selected; an
        // empty list instead leaves no tabs, so the selected index becomes -1.
        if (deltas.size() == 1) {
            statesTabs.setSelectedIndex(0);
        } else {
            statesTabs.removeAll();
            int counter = 1;
            for (List<StateDelta> stateDelta : deltas) {
                JLabel label = new JLabel("<html>" + stateDelta.stream()
                        .map(StateDelta::stringForJLabel)
                        .reduce("", String::concat) + "</html>");
                JPanel p = new JPanel();
                p.add(label);
                statesTabs.addTab("State " + counter, p);
                counter++;
            }
            pack();
            // Being application-modal, setVisible blocks until OK disposes the dialog, so the
            // chosen tab is ready to read when display returns.
            setVisible(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
