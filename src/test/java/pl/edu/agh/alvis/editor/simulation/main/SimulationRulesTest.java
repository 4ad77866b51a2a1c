/*
 * Tests SimulationPresenter, AlwaysFirstSimulationWalker, StateDelta and TabsSimulationUIWorker
 * against fakes that share one calls list. The fake communication records each request and answers
 * it by popping the next list from the transitions or states queue. The fake UI records what it is
 * shown and returns a fixed index from the state chooser. Each test queues only the answers it
 * expects to be asked for. Deque.remove throws NoSuchElementException on an empty queue, so a
 * request the test did not expect ends it with an error.
 */
package pl.edu.agh.alvis.editor.simulation.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import pl.edu.agh.alvis.editor.simulation.communication.ICommunication;
import pl.edu.agh.alvis.editor.simulation.model.AgentMode;
import pl.edu.agh.alvis.editor.simulation.model.AgentState;
import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.SimulationTrace;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.editor.simulation.model.Transition;
import pl.edu.agh.alvis.editor.simulation.model.TransitionType;
import pl.edu.agh.alvis.editor.simulation.ui.ISimulationUIWorker;
import pl.edu.agh.alvis.editor.simulation.ui.TabsSimulationUIWorker;

class SimulationRulesTest {

    /**
     * A transition of type OUT for agent A on port p.
     */
    private static final Transition OUT = new Transition(TransitionType.OUT, "A", "p", null, 1);
    /**
     * S0 has both agents at counter 0; S1 and S2 are at counter 1 and differ only in B's context,
     * q or r.
     */
    private static final ProgramState S0 = state(0, "");
    private static final ProgramState S1 = state(1, "q");
    private static final ProgramState S2 = state(1, "r");

    /**
     * Answers for selectState, taken one per call in the order queued; states does the same for
     * selectTransition.
     */
    private final Deque<List<Transition>> transitions = new ArrayDeque<>();
    private final Deque<List<ProgramState>> states = new ArrayDeque<>();
    /**
     * Tests compare this list in order, so both the sequence and the count of calls matter.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    void presenterShowsTheOnlyInitialStateTakesTheChosenStateAndStopsWhereNothingFollows() {
        // Queued answers: OUT is offered in S0, and nothing is offered in the state chosen later.
        transitions.add(List.of(OUT));
        transitions.add(List.of());
        states.add(List.of(S1, S2));
        // With a single initial state, start selects it at once. Taking OUT then gives two states,
        // so the chooser is asked and ui(1) picks S2. S2 offers no transitions, so the presenter
        // stops the simulation and clears the UI.
        SimulationPresenter presenter = new SimulationPresenter(ui(1), communication(List.of(S0)));
        presenter.startSimulation();
        presenter.selectTransition(OUT, false);
        assertEquals(List.of("select " + S0, "transitions [A OUT]", "state " + S0, "transition A OUT",
                "chooser 2", "select " + S2, "stop", "clear"), calls);

        calls.clear();
        // With two initial states, starting records nothing: no state is selected and no chooser
        // is shown.
        new SimulationPresenter(ui(0), communication(List.of(S1, S2))).startSimulation();
        assertEquals(List.of(), calls);
    }

    @Test
    void walkerStopsWhenATransitionLeadsNowhereAndWalksNothingWhileNoStateIsSelected() {
        transitions.add(List.of(OUT));
        // OUT leads to no states at all.
        states.add(List.of());
        SimulationPresenter presenter = new SimulationPresenter(ui(0), communication(List.of(S0)));
        presenter.startSimulation();
        // Drops the calls made while starting, so only the walker's calls are compared.
        calls.clear();
        // Of the 5 steps allowed, the walker takes OUT once and stops when no state follows; it
        // records no stop or clear.
        new AlwaysFirstSimulationWalker(presenter).walk(5);
        assertEquals(List.of("transition A OUT"), calls);

        calls.clear();
        SimulationPresenter several = new SimulationPresenter(ui(0), communication(List.of(S1, S2)));
        several.startSimulation();
        // Nothing is selected after this start, so the walker takes no transition.
        new AlwaysFirstSimulationWalker(several).walk(5);
        assertEquals(List.of(), calls);
    }

    @Test
    void stateDeltaListsOnlyTheChangedFields() {
        AgentState before = new AgentState("A", AgentMode.RUNNING, 0, "", "");
        // Comparing a state with itself yields an empty Optional rather than an empty delta.
        assertFalse(StateDelta.create(before, before).isPresent());
        // Only the counter and the mode differ, and they are listed in that order; the unchanged
        // context and last field are left out.
        assertEquals("Changes in A :\nProgramCounter\n\t0 => 1\nMode\n\tRUNNING => FINISHED\n\n",
                StateDelta.create(before, new AgentState("A", AgentMode.FINISHED, 1, "", "")).get().toString());
    }

    @Test
    void clearingASimulationAgainLeavesTheOtherTabs() {
        JTabbedPane left = new JTabbedPane();
        JTabbedPane down = new JTabbedPane();
        down.addTab("Console", new JPanel());
        TabsSimulationUIWorker worker = new TabsSimulationUIWorker(left, down);
        // The constructor adds one tab to the left pane.
        assertEquals(1, left.getTabCount());
        worker.clear();
        // A second clear finds nothing of its own to remove and must leave the Console tab in the
        // other pane.
        worker.clear();
        assertEquals(0, left.getTabCount());
        assertTrue(down.getTabCount() == 1 && "Console".equals(down.getTitleAt(0)));
    }

    private static ProgramState state(int pc, String context) {
        // Agent A is RUNNING and B WAITING, both at the given counter; only B gets the context.
        return new ProgramState(List.of(new AgentState("A", AgentMode.RUNNING, pc, "", ""),
                new AgentState("B", AgentMode.WAITING, pc, context, "")));
    }

    /**
     * A simulation that answers with the lists queued in the test, and records what is asked.
     */
    private ICommunication communication(List<ProgramState> initial) {
        return new ICommunication() {
            public List<ProgramState> startSimulation() {
                // Returns the same list on every call.
                return initial;
            }

            public void stopSimulation() {
                calls.add("stop");
            }

            public List<Transition> selectState(ProgramState state) {
                calls.add("select " + state);
                return transitions.remove();
            }

            public List<ProgramState> selectTransition(Transition transition) {
                calls.add("transition " + transition);
                return states.remove();
            }

            public SimulationTrace requestTrace() {
                // An empty trace; no test here reads it.
                return new SimulationTrace();
            }
        };
    }

    /**
     * A user interface that records what it is shown, and picks the given state in the chooser.
     */
    private ISimulationUIWorker ui(int choice) {
        return new ISimulationUIWorker() {
            public int showStateChooser(List<ProgramState> choices, ProgramState current) {
                calls.add("chooser " + choices.size());
                return choice;
            }

            public void showTransitions(List<Transition> shown) {
                calls.add("transitions " + shown);
            }

            public void showProgramState(ProgramState state) {
                calls.add("state " + state);
            }

            public void clear() {
                calls.add("clear");
            }

            // Left empty: these tests never need to call back into the presenter.
            public void setPresenter(SimulationPresenter presenter) {
            }
        };
    }
}
