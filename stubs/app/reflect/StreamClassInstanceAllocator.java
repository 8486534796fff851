// Stand-in for gson's UnsafeAllocator (ObjectStreamClass variant) under a renamed name.
package app.reflect;

import java.lang.reflect.Method;

public final class StreamClassInstanceAllocator extends InstanceAllocator {
    private final int constructorId;
    private final Method newInstance;

    public StreamClassInstanceAllocator(int constructorId, Method newInstance) {
        this.constructorId = constructorId;
        this.newInstance = newInstance;
    }

    @Override
    public Object allocate(Class type) throws Exception {
        return newInstance.invoke(null, type, constructorId);
    }
}
