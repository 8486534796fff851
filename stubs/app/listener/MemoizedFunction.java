// Stand-in for kotlin-reflect's MemoizedFunctionToNotNull (R8-renamed; kotlin-reflect is served, but the merged code needs this R8 shape): computes a value once per key.
package app.listener;

import java.util.HashMap;
import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public class MemoizedFunction {

    private final Object compute;
    private final HashMap values = new HashMap();

    public MemoizedFunction(Object compute) {
        this.compute = compute;
    }

    public synchronized Object invoke(Object key) {
        if (!this.values.containsKey(key)) {
            Object value = this.compute instanceof Function ? ((Function) this.compute).apply(key) : ((Function1) this.compute).invoke(key);
            this.values.put(key, value);
        }
        return this.values.get(key);
    }
}
