/*
 * A thread-local whose first value on each thread is a new Random when kind is 0, and the Long 0
 * for any other kind.
 */
package util.random;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal {
    public final int kind;

    public RandomThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new Random();
            default:
                return 0L;
        }
    }
}
