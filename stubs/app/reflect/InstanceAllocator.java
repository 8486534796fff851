// Stand-in for gson's UnsafeAllocator under a renamed name (library branch of app/tag/TagHandler).
package app.reflect;

public abstract class InstanceAllocator {
    public abstract Object allocate(Class type) throws Exception;
}
