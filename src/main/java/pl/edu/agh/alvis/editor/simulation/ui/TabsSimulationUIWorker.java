/*
 * Implements the simulation view on two host tabbed panes: it appends an actions tab holding a
 * list of transitions and a state tab holding a read-only table with one row per agent, and
 * selects both. Clicking a transition highlights its agent's row, and selecting a row paints that
 * agent's vertex in the graph, remembering its old stroke colour; a double click hands the
 * transition to the presenter. Choosing among several next states goes through a StatesDialog fed
 * with per-agent differences from the current state. clear restores the vertex colour and removes
 * both added tabs by their saved indices.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxResources;
import com.mxgraph.util.mxStyleUtils;
import com.mxgraph.view.mxGraph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import pl.edu.agh.alvis.editor.cell.AlvisCell;
import pl.edu.agh.alvis.editor.simulation.main.SimulationPresenter;
import pl.edu.agh.alvis.editor.simulation.model.AgentState;
import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.editor.simulation.model.Transition;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Shows transitions in Actions tab, program state in State tab
 */
public class TabsSimulationUIWorker implements ISimulationUIWorker {
    private final StatesDialog statesDialog;
    private final JList<Transition> transitions;
    private JTable programState;
    private final JTabbedPane leftTabbedPane;
    private final JTabbedPane downTabbedPane;
    /**
     * Indices at which the added tabs land in each pane, e.g. a pane already holding 2 tabs gets
     * the new one at 2; selection and removal both use them.
     */
    private final int leftTabsCountBeforeAdding;
    private final int downTabsCountBeforeAdding;
    private StateTableSelectionListener tableSelectionListener;
    private SimulationPresenter presenter;
    private boolean cleared;

    public TabsSimulationUIWorker(JTabbedPane leftTabbedPane, JTabbedPane downTabbedPane) {
        transitions = new JList<>(new DefaultListModel<>());
        statesDialog = new StatesDialog();
        this.leftTabbedPane = leftTabbedPane;
        this.downTabbedPane = downTabbedPane;
        this.leftTabsCountBeforeAdding = leftTabbedPane.getTabCount();
        this.downTabsCountBeforeAdding = downTabbedPane.getTabCount();
        if(leftTabbedPane.getTabCount() == leftTabsCountBeforeAdding)
            leftTabbedPane.add(mxResources.get("actions"), new JScrollPane(transitions));
        if(downTabbedPane.getTabCount() == downTabsCountBeforeAdding)
            initStateTable();
        leftTabbedPane.setSelectedIndex(leftTabsCountBeforeAdding);
        downTabbedPane.setSelectedIndex(downTabsCountBeforeAdding);
        // This must follow initStateTable, which creates the table this listener selects rows in.
        transitions.addMouseListener(new TransitionsListMouseListener(programState));
    }

    private void initStateTable() {
        String[] columnNames = {
                "Agent",
                "Program Counter",
                "AgentMode",
                "Context Info",
                "ParameterValues"
        };
        // Overriding isCellEditable makes every cell read-only, so the table only displays state.
        programState = new JTable() {
            public boolean isCellEditable(int nRow, int nCol) {
                return false;
            }
        };
        DefaultTableModel model = new DefaultTableModel();
        programState.setModel(model);
        model.setColumnIdentifiers(columnNames);
        downTabbedPane.add(mxResources.get("state"), new JScrollPane(programState));
        this.tableSelectionListener = new StateTableSelectionListener(programState);
        programState.getSelectionModel().addListSelectionListener(tableSelectionListener);
    }

    @Override
    public void setPresenter(SimulationPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The array order matches the column names in initStateTable, one entry per column.
     */
    private String[] convertState(AgentState agentState) {
        return new String[]{agentState.getAgentName(),
                String.valueOf(agentState.getProgramCounter()),
                agentState.getAgentMode().toString(),
                agentState.getContextInfo(),
                agentState.getParameterValues()};
    }

    @Override
    public int showStateChooser(List<ProgramState> states, ProgramState currentState) {
        // The returned index is a position in states, because the tabs are built in the same order
        // as the deltas.
        List<List<StateDelta>> deltas = generateDeltas(states, currentState);
        statesDialog.display(deltas);
        return statesDialog.getSelectedState();
    }

    /**
     * Each candidate yields one list, possibly empty, holding only the agent differences
     * StateDelta.create reports; agents are matched by index, so agent i of a candidate is
     * compared with agent i of the current state.
     */
    private List<List<StateDelta>> generateDeltas(List<ProgramState> programStates, ProgramState currentState) {
        List<List<StateDelta>> ans = new ArrayList<>();
        for (ProgramState state : programStates) {
            List<StateDelta> stateDeltas = new ArrayList<>();
            for (int i = 0; i < state.getAgentsStates().size(); i++) {
                Optional<StateDelta> delta = StateDelta.create(currentState.getAgent(i), state.getAgent(i));
                delta.ifPresent(stateDeltas::add);
            }
            ans.add(stateDeltas);
        }
        return ans;
    }

    @Override
    public void showTransitions(List<Transition> transitions) {
        // The cast holds because the constructor gives the list a DefaultListModel; the old items
        // are dropped before the new ones are added in order.
        DefaultListModel<Transition> listModel = (DefaultListModel<Transition>) this.transitions.getModel();
        listModel.removeAllElements();
        transitions.forEach(listModel::addElement);
    }

    @Override
    public void showProgramState(ProgramState programState) {
        DefaultTableModel tableModel = (DefaultTableModel) this.programState.getModel();
        // Dropping all rows first means the table shows exactly one row per agent of the new
        // state, in the agents' order.
        tableModel.setRowCount(0);
        programState.getAgentsStates().stream().map(this::convertState).forEachOrdered(tableModel::addRow);
    }

    @Override
    public void clear() {
        // Restores the stroke colour of the highlighted vertex before the tabs go. Only the first
        // call acts: a simulation that ended by itself is cleared again when it is turned off.
        if (cleared) {
            return;
        }
        cleared = true;
        tableSelectionListener.clearColors();
        // Each pane loses the tab at the index saved in the constructor.
        leftTabbedPane.remove(leftTabsCountBeforeAdding);
        downTabbedPane.remove(downTabsCountBeforeAdding);
        DefaultListModel<Transition> listModel = (DefaultListModel<Transition>) this.transitions.getModel();
        listModel.removeAllElements();
        DefaultTableModel tableModel = (DefaultTableModel) programState.getModel();
        tableModel.setRowCount(0);
    }

    private class TransitionsListMouseListener extends MouseAdapter {
        private final JTable state;

        TransitionsListMouseListener(JTable state) {
            this.state = state;
        }

        public void mouseClicked(MouseEvent e) {
            Transition selectedTransition = ((JList<Transition>) e.getSource()).getSelectedValue();
            // A click on an empty list selects nothing.
            if (selectedTransition == null) {
                return;
            }
            // A double click first arrives with a click count of 1, so the agent's row is
            // highlighted before the transition is passed on.
            if (e.getClickCount() == 1) {
                DefaultTableModel tableModel = (DefaultTableModel) state.getModel();
                state.clearSelection();
                // Column 0 holds the agent name; setRowSelectionInterval replaces the selection,
                // so if several rows match, only the last stays selected.
                for (int i = 0; i < tableModel.getRowCount(); i++)
                    if (((Vector<String>) tableModel.getDataVector().elementAt(i)).elementAt(0).equals(selectedTransition.getAgent()))
                        state.setRowSelectionInterval(i, i);
            }
            if (e.getClickCount() == 2) {
                // The transition is read from the list's model at the selected index and passed to
                // the presenter.
                int index = ((JList<Transition>) e.getSource()).getSelectedIndex();
                presenter.selectTransition(transitions.getModel().getElementAt(index), false);
            }
        }
    }

    /**
     * Keeps at most one agent vertex painted lawngreen: selecting a row finds the first top-level
     * vertex whose value equals that row's agent name, restores the previously painted vertex,
     * saves the new one's stroke colour and paints it.
     */
    private class StateTableSelectionListener implements ListSelectionListener {
        private final JTable table;
        private AlvisCell bufferVertex;
        private String bufferVertexColor;
        private final mxGraph graph = AlvisManager.getAlvisGraphManager().getGraph();

        StateTableSelectionListener(JTable table) {
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Events still adjusting and empty selections, where getSelectedRow is -1, are
            // ignored; a name with no matching vertex changes nothing.
            if (!e.getValueIsAdjusting() && table.getSelectedRow() > -1)
                Arrays.stream(graph.getChildVertices(graph.getDefaultParent()))
                        .map(x -> (AlvisCell) x)
                        .filter(x -> x.getValue().equals(table.getValueAt(table.getSelectedRow(), 0).toString()))
                        .findFirst().ifPresent(x -> {
                    clearColors(); //Clear color of previous selected agent
                    // keep only the value part of the "strokeColor=value" entry
                    bufferVertexColor = Arrays.stream(x.getStyle().split(";"))
                            .filter(el -> el.startsWith(mxConstants.STYLE_STROKECOLOR))
                            .map(el -> el.substring(el.indexOf('=') + 1))
                            .findFirst().orElse("black");

                    setColorOfVertex("lawngreen", x);
                    bufferVertex = x;
                });
        }

        private void setColorOfVertex(String color, AlvisCell vertex) {
            // The colour is written as the strokeColor entry of the vertex style through the graph
            // model.
            mxStyleUtils.setCellStyles(this.graph.getModel(), new Object[]{vertex}, mxConstants.STYLE_STROKECOLOR, color);
        }

        void clearColors() {
            // bufferVertex is never reset, so a later call re-applies the same saved colour.
            if (bufferVertex != null)
                setColorOfVertex(bufferVertexColor, bufferVertex);
        }
    }
}
