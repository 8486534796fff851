// Stand-in for kotlin-stdlib's IntProgressionIterator under a renamed package.
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IntStepIterator implements Iterator<Integer> {

    private final int step;
    private final int finalElement;
    public boolean hasMore;
    private int next;

    public IntStepIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.next = this.hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public Integer next() {
        return nextInt();
    }

    public int nextInt() {
        int value = this.next;
        if (value == this.finalElement) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
