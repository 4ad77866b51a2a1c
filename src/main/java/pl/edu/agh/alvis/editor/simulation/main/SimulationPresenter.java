package pl.edu.agh.alvis.editor.simulation.main;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.alvis.editor.simulation.communication.ICommunication;
import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.SimulationTrace;
import pl.edu.agh.alvis.editor.simulation.model.Transition;
import pl.edu.agh.alvis.editor.simulation.ui.ISimulationUIWorker;

/**
 * Connects the UI with the simulation connection and remembers the selected state and its
 * transitions.
 */
public class SimulationPresenter {
    /**
     * Current program state
     */
    private ProgramState currentState = new ProgramState();

    /**
     * Current list of transitions
     */
    private List<Transition> currentTransitions = new ArrayList<>(0);

    private final ISimulationUIWorker uiworker;

    /**
     * Simulation application connection module
     */
    private final ICommunication communication;

    public SimulationPresenter(ISimulationUIWorker uiworker, ICommunication communication) {
        this.uiworker = uiworker;
        this.communication = communication;
    }

    /**
     * Function for starting simulation
     */
    public void startSimulation() {
        List<ProgramState> initStates = communication.startSimulation();
        uiworker.setPresenter(this);
        // Only a single initial state is selected automatically; with several or none nothing is
        // shown yet.
        if (initStates.size() == 1) {
            selectState(initStates.get(0));
        }
    }

    /**
     * Function for stopping simulation
     */
    public void stopSimulation() {
        communication.stopSimulation();
        uiworker.clear();
    }

    /**
     * Function for selecting program state
     *
     * @param chosenProgramState chosen program state
     */
    List<Transition> selectState(ProgramState chosenProgramState) {
        currentState = chosenProgramState;
        List<Transition> transitions = communication.selectState(chosenProgramState);
        // With no transitions the simulation is stopped instead of shown; the empty list is still
        // stored and returned.
        if (!transitions.isEmpty()) {
            uiworker.showTransitions(transitions);
            uiworker.showProgramState(chosenProgramState);
        } else {
            stopSimulation();
        }
        currentTransitions = transitions;
        return transitions;
    }

    /**
     * Stays empty until selectState has run once.
     */
    List<Transition> getCurrentTransitions() {
        return currentTransitions;
    }

    /**
     * Function for selecting transition
     *
     * @param transition chosen transition
     * @param automatic  is selection triggered by walker or manually
     */
    public List<ProgramState> selectTransition(Transition transition, boolean automatic) {
        List<ProgramState> newStates = communication.selectTransition(transition);
        // A manual pick goes through the UI chooser, whose result must be a valid index into
        // newStates; automatic callers select the state themselves.
        if (!automatic) {
            int choice = uiworker.showStateChooser(newStates, currentState);
            selectState(newStates.get(choice));
        }
        return newStates;
    }

    public SimulationTrace getTrace() {
        return communication.requestTrace();
    }
}
