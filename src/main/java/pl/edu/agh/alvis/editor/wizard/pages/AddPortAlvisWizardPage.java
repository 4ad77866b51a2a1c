/*
 * Second wizard page, where the user adds any number of port rows, each naming a port and
 * optionally an existing agent and one of its ports as destination. Rows are PortPanel components
 * in a vertically stacked panel; on Next they are read in display order into an AgentPort list,
 * stored under AGENT_PORTS_LIST_KEY and then checked by validatePage.
 */
package pl.edu.agh.alvis.editor.wizard.pages;

import com.github.cjwizard.WizardSettings;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import pl.edu.agh.alvis.editor.wizard.AgentModel;

public class AddPortAlvisWizardPage extends AlvisWizardPage {
    public static final String AGENT_PORTS_LIST_KEY = "portsList";

    /**
     * Reused across Next presses: cleared and refilled each time, and this same list object is
     * what sits in the settings.
     */
    private List<AgentModel.AgentPort> ports = new ArrayList<>();
    private JPanel content = new JPanel();

    public AddPortAlvisWizardPage(Map<String, List<String>> agentsWithPorts, String title) {
        super("Add port(s) to agent", title);
        JButton addPort = new JButton("Add port");
        // Each click appends a new row below the existing ones; revalidate and repaint are needed
        // because the panel changes after it is shown.
        addPort.addActionListener(x -> {
            content.add(new AddPortAlvisWizardPage.PortPanel(agentsWithPorts, content));
            content.revalidate();
            content.repaint();
        });
        content.add(addPort);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(content);

        addContent(scrollPane);
    }

    @Override
    public boolean onNext(WizardSettings settings) {
        // Collecting must come before super.onNext, because that call runs validatePage, which
        // inspects this list.
        ports.clear();
        for (Component c: content.getComponents()) {
            if (c instanceof PortPanel) {
                ports.add(((PortPanel) c).getPort());
            }
        }
        settings.put(AddPortAlvisWizardPage.AGENT_PORTS_LIST_KEY, ports);
        return super.onNext(settings);
    }

    /**
     * Zero ports is accepted; a row with an empty name becomes an AgentPort with an empty name and
     * keeps the page from advancing.
     */
    @Override
    protected String validatePage() {
        if (!ports.isEmpty() && ports.stream().anyMatch(x -> x.getPortName().isEmpty())) {
            return "Every port have to have a name";
        } else {
            return "";
        }
    }

    class PortPanel extends JPanel {
        JTextField portNameField;
        JComboBox<String> agentsComboBox;
        JComboBox<String> agentPortsComboBox;
        Map<String, List<String>> agentsWithPorts;

        /**
         * Each row has a name field, a destination-agent combo whose first entry is blank for no
         * destination, and a port combo that follows the chosen agent.
         */
        PortPanel(Map<String, List<String>> agentsWithPorts, Container parent) {
            this.agentsWithPorts = agentsWithPorts;
            Vector<String> agents = new Vector<>(agentsWithPorts.keySet());
            agents.add(0, "");
            agentsComboBox = new JComboBox<>(agents);
            // Rebuilds the port combo's model on every agent selection: choosing an agent with
            // ports p1 and p2 offers exactly p1 and p2, while the blank entry offers a single
            // blank.
            agentsComboBox.addActionListener(e -> {
                String agent = agentsComboBox.getItemAt(agentsComboBox.getSelectedIndex());
                Vector<String> vec = new Vector<>();
                if (agent != null && agentsWithPorts.containsKey(agent)) {
                    vec.addAll(agentsWithPorts.get(agent));
                } else {
                    vec.add("");
                }
                ComboBoxModel<String> model = new DefaultComboBoxModel<>(vec);
                agentPortsComboBox.setModel(model);
                agentPortsComboBox.revalidate();
                agentPortsComboBox.repaint();
            });

            add(new JLabel("Name"));
            portNameField = initPortNameField();
            add(portNameField);
            add(new JLabel("Agent"));
            add(agentsComboBox);

            Vector<String> ports = new Vector<>();
            ports.add("");
            agentPortsComboBox = new JComboBox<>(ports);
            add(new JLabel("Agent port"));
            add(agentPortsComboBox);

            JButton removePort = new JButton("Remove port");
            removePort.addActionListener(e -> {
                // Removing the row from its parent is what drops it from the next collection in
                // onNext.
                parent.remove(this);

                parent.revalidate();
                parent.repaint();
            });
            add(removePort);
        }

        private JTextField initPortNameField() {
            JTextField ans = new JTextField();
            ans.setColumns(10);
            return ans;
        }

        /**
         * A row with no name yields blanks for all three parts, leaving validatePage to reject it;
         * otherwise the current combo selections become the destination.
         */
        AgentModel.AgentPort getPort() {
            AgentModel.AgentPort ans;
            if (portNameField.getText().isEmpty()) {
                ans = new AgentModel.AgentPort("", "", "");
            } else {
                String portName = portNameField.getText();
                String destAgent = agentsComboBox.getItemAt(agentsComboBox.getSelectedIndex());
                String destPort = agentPortsComboBox.getItemAt(agentPortsComboBox.getSelectedIndex());
                ans = new AgentModel.AgentPort(
                        portName,
                        destAgent,
                        destPort
                );
            }
            return ans;
        }

    }
}
