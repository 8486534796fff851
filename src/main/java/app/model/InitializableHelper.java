/*
 * Base for helpers with a one-time initialize step: construction increments the scope's
 * helperCount, and a second initialize call throws. Only a false result from initializeImpl
 * notifies the scope and sets initialized, which ensureInitialized requires.
 */
package app.model;

import app.location.LocationProvider2;

public abstract class InitializableHelper extends LocationProvider2 {
    public boolean initialized;

    public InitializableHelper(ServiceScope scope) {
        super(scope);
        ((ServiceScope) timeoutMillis).helperCount++;
    }

    public final void ensureInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public abstract boolean initializeImpl();

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }

        if (!initializeImpl()) {
            ((ServiceScope) timeoutMillis).onHelperInitialized();
            this.initialized = true;
        }
    }
}
