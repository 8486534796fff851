// Stand-in for kotlin-stdlib's Triple under a renamed package, with the field names its merged user reads:
// the package name parts, the class name parts and whether the name is local.
package tuples;

public class ParsedTypes {

    public final Object packageParts;
    public final Object nameParts;
    public final Object isLocal;

    public ParsedTypes(Object packageParts, Object nameParts, Object isLocal) {
        this.packageParts = packageParts;
        this.nameParts = nameParts;
        this.isLocal = isLocal;
    }
}
