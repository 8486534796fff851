// Stand-in for kotlin-stdlib's IntProgression under a renamed package: the ints from first to last by step.
package ranges;

import java.util.Iterator;

public class IntSteps implements Iterable<Integer> {

    public final int first;
    public final int last;
    public final int step;

    public IntSteps(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntStepIterator(this.first, this.last, this.step);
    }
}
