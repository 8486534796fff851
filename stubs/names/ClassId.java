// Stand-in for kotlin-reflect's ClassId (R8-renamed; not served): a package name and a relative class name.
package names;

public final class ClassId {

    private final PackageName packageFqName;
    private final PackageName relativeClassName;

    public ClassId(PackageName packageFqName, PackageName relativeClassName) {
        this.packageFqName = packageFqName;
        this.relativeClassName = relativeClassName;
    }

    public PackageName getPackageFqName() {
        return this.packageFqName;
    }

    public PackageName getRelativeClassName() {
        return this.relativeClassName;
    }

    @Override
    public String toString() {
        return this.packageFqName.isRoot() ? this.relativeClassName.asString()
                : this.packageFqName.asString().replace('.', '/') + "/" + this.relativeClassName.asString();
    }
}
