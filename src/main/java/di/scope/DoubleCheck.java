/*
 * Caches the first result of a ScopedProvider so that later get calls return that same object.
 * Double-checked locking is used: once a value is stored, the volatile read skips the lock.
 * UNINITIALIZED marks the empty state so that a null result can still be cached. After the first
 * result is stored, the delegate reference is dropped.
 */
package di.scope;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedProvider delegate;
    public volatile Object instance;

    public static Provider of(ScopedProvider scopedProvider) {
        if ((Object) scopedProvider instanceof DoubleCheck) {
            return scopedProvider;
        }
        DoubleCheck doubleCheck = new DoubleCheck();
        doubleCheck.instance = UNINITIALIZED;
        doubleCheck.delegate = scopedProvider;
        return doubleCheck;
    }

    @Override
    public final Object get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    // The lock is reentrant, so the delegate may call get on this same object from
                    // this thread and store a value before returning. A differing value is then an
                    // error, while an identical one is simply kept.
                    result = this.delegate.get();
                    Object current = this.instance;
                    if (current != UNINITIALIZED && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Once instance is set the delegate is never called again, so clearing it lets
                    // it be collected.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
