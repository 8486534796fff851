// Stand-in for gson's UnsafeAllocator fallback under a renamed name.
package app.reflect;

public final class UnsupportedInstanceAllocator extends InstanceAllocator {
    @Override
    public Object allocate(Class type) {
        throw new UnsupportedOperationException("Cannot allocate " + type);
    }
}
