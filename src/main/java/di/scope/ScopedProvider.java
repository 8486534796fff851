package di.scope;

import E4.a_2;

/**
 * DoubleCheck.of wraps these so a successful get result is cached.
 */
public interface ScopedProvider extends a_2 {
}
