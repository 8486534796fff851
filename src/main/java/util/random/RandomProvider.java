/*
 * The base type for providers that hand a Random instance to callers.
 */
package util.random;

import java.util.Random;

public abstract class RandomProvider extends RandomHolder {
    public abstract Random getRandom();
}
