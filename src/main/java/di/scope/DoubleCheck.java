package di.scope;

import E4.a_2;

public final class DoubleCheck implements a_2 {
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedProvider delegate;
    public volatile Object instance;

    /**
     * Already-wrapped providers are returned as they are, so wrapping is never stacked.
     */
    public static a_2 of(ScopedProvider scopedProvider) {
        if ((Object) scopedProvider instanceof DoubleCheck) {
            return scopedProvider;
        }
        DoubleCheck doubleCheck = new DoubleCheck();
        // A sentinel is used instead of null, so a null result is cached too.
        doubleCheck.instance = UNINITIALIZED;
        doubleCheck.delegate = scopedProvider;
        return doubleCheck;
    }

    @Override
    public final Object get() {
        // Fast path reads the volatile once; the lock is taken only while uninitialized.
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    // The delegate may re-enter get on this thread, since synchronized is
                    // reentrant.
                    obj = this.delegate.get();
                    Object obj3 = this.instance;
                    // A re-entrant call that stored the same object is accepted; a different one
                    // throws.
                    if (obj3 != obj2 && obj3 != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj3 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj;
                    // The delegate is dropped after success; if it throws, the next get retries.
                    this.delegate = null;
                }
            }
        }
        return obj;
    }
}
