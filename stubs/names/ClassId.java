// Stand-in for kotlin-reflect's ClassId (R8-renamed; not served): a package name and a relative class name.
package names;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class ClassId {

    private final FqName packageFqName;
    private final FqName relativeClassName;

    public ClassId(FqName packageFqName, FqName relativeClassName) {
        this.packageFqName = packageFqName;
        this.relativeClassName = relativeClassName;
    }

    public FqName getPackageFqName() {
        return this.packageFqName;
    }

    public FqName getRelativeClassName() {
        return this.relativeClassName;
    }

    @Override
    public String toString() {
        return this.packageFqName.isRoot() ? this.relativeClassName.asString()
                : this.packageFqName.asString().replace('.', '/') + "/" + this.relativeClassName.asString();
    }
}
