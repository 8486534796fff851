// Stand-in for kotlin-reflect's FqName (R8-renamed; not served): a dotted package or class name.
package names;

public final class PackageName {

    private final String fqName;

    public PackageName(String fqName) {
        this.fqName = fqName;
    }

    public boolean isRoot() {
        return this.fqName.isEmpty();
    }

    public String asString() {
        return this.fqName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageName && ((PackageName) o).fqName.equals(this.fqName);
    }

    @Override
    public int hashCode() {
        return this.fqName.hashCode();
    }

    @Override
    public String toString() {
        return this.fqName;
    }
}
