// Stand-in for androidx.collection's ContainerHelpers/DELETED marker under its renamed name.
package collection;

public final class SparseArrays {
    public static final Object DELETED = new Object();

    private SparseArrays() {
    }
}
