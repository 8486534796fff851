/*
 * Supplier that returns a new empty ArrayList on every get call, so callers never share a list.
 */
package com.samsung.android.fme.plugin;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListSupplier implements Supplier {
    @Override  // java.util.function.Supplier
    public final Object get() {
        return new ArrayList<>();
    }
}
