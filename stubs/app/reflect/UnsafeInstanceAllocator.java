// Stand-in for gson's UnsafeAllocator (sun.misc.Unsafe variant) under a renamed name.
package app.reflect;

import java.lang.reflect.Method;

public final class UnsafeInstanceAllocator extends InstanceAllocator {
    private final Method allocateInstance;
    private final Object unsafe;

    public UnsafeInstanceAllocator(Method allocateInstance, Object unsafe) {
        this.allocateInstance = allocateInstance;
        this.unsafe = unsafe;
    }

    @Override
    public Object allocate(Class type) throws Exception {
        return allocateInstance.invoke(unsafe, type);
    }
}
