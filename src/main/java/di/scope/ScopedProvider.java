/*
 * Provider type with no members of its own; it is the type that DoubleCheck.of accepts.
 */
package di.scope;

import javax.inject.Provider;

public interface ScopedProvider extends Provider {
}
