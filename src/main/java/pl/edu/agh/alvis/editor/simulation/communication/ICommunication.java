/*
 * Contract for stepping a simulation: starting gives the initial states, selecting a state gives
 * its transitions, and selecting a transition gives the resulting states.
 */
package pl.edu.agh.alvis.editor.simulation.communication;

import java.util.List;

import pl.edu.agh.alvis.editor.simulation.model.ProgramState;
import pl.edu.agh.alvis.editor.simulation.model.SimulationTrace;
import pl.edu.agh.alvis.editor.simulation.model.Transition;

public interface ICommunication {

    List<ProgramState> startSimulation();

    void stopSimulation();

    List<Transition> selectState(ProgramState programState);

    List<ProgramState> selectTransition(Transition transition);

    SimulationTrace requestTrace();
}
