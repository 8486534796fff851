// Stand-in for gson's UnsafeAllocator (ObjectInputStream variant) under a renamed name.
package app.reflect;

import java.lang.reflect.Method;

public final class InputStreamInstanceAllocator extends InstanceAllocator {
    private final Method newInstance;

    public InputStreamInstanceAllocator(Method newInstance) {
        this.newInstance = newInstance;
    }

    @Override
    public Object allocate(Class type) throws Exception {
        return newInstance.invoke(null, type, Object.class);
    }
}
