/*
 * Declares what a simulation presenter needs from its view: choosing one of several candidate
 * states by returned index, listing transitions, showing a program state, clearing the view and
 * receiving the presenter.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import java.util.List;

import pl.edu.agh.alvis.editor.simulation.main.SimulationPresenter;
import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.Transition;

public interface ISimulationUIWorker {
    int showStateChooser(List<ProgramState> states, ProgramState currentState);

    void showTransitions(List<Transition> transitions);

    void showProgramState(ProgramState programState);

    void clear();

    void setPresenter(SimulationPresenter presenter);
}
