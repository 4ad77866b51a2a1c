/*
 * Walker that picks each transition and each resulting state uniformly at random.
 */
package pl.edu.agh.alvis.editor.simulation.main;

import java.util.Random;

/**
 * Simulation walker which pick transition/state randomly
 */
public class RandomSimulationWalker extends SimulationWalker {

    private Random rnd = new Random();

    public RandomSimulationWalker() {
        super();
    }

    public RandomSimulationWalker(SimulationPresenter presenter) {
        super(presenter);
    }

    @Override
    int chooseIndex(int size) {
        // nextInt gives 0 to size-1; walk calls this only with non-empty lists, since a size of
        // zero would throw.
        return rnd.nextInt(size);
    }

    @Override
    public String getName() {
        return "Random";
    }


}
