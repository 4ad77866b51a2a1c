/*
 * Walker that takes index 0 at every step, the first transition and then the first resulting
 * state, so walks over the same replies follow the same path.
 */
package pl.edu.agh.alvis.editor.simulation.main;

/**
 * Simulation walker which always pick transition/state with smallest index
 */
public class AlwaysFirstSimulationWalker extends SimulationWalker {
    public AlwaysFirstSimulationWalker() {
        super();
    }

    public AlwaysFirstSimulationWalker(SimulationPresenter presenter) {
        super(presenter);
    }

    @Override
    int chooseIndex(int size) {
        return 0;
    }

    @Override
    public String getName() {
        return "Always first";
    }


}
