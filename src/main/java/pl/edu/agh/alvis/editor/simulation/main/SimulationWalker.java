/*
 * Steps a simulation automatically through a SimulationPresenter, choosing one transition and then
 * one resulting state per step; subclasses only supply chooseIndex.
 */
package pl.edu.agh.alvis.editor.simulation.main;

import java.util.List;

import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.Transition;

public abstract class SimulationWalker {

    private SimulationPresenter presenter;

    public SimulationWalker() {
    }

    SimulationWalker(SimulationPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Function for walking steps times through transitions
     *
     * @param steps number of steps to walk
     */
    public void walk(int steps) {
        // Starts from the transitions of the last selected state, so nothing happens before a
        // state is selected; the presenter must be set first.
        List<Transition> transitions = presenter.getCurrentTransitions();
        if (transitions.size() > 0) {
            for (int i = 0; i < steps; i++) {
                // Passing true keeps the presenter from asking the user to pick a state.
                List<ProgramState> states = presenter.selectTransition(transitions.get(chooseIndex(transitions.size())), true);
                if (states.size() <= 0) {
                    break;
                }
                // With steps 3 and a state that has no transitions after the second step, the loop
                // ends after two steps.
                transitions = presenter.selectState(states.get(chooseIndex(states.size())));
                if (transitions.size() == 0) {
                    break;
                }
            }
        }
    }

    abstract int chooseIndex(int size);

    public abstract String getName();

    public void setPresenter(SimulationPresenter presenter) {
        this.presenter = presenter;
    }
}
