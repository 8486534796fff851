// Stand-in for kotlin-reflect's QualifiedNameTable.QualifiedName (R8-renamed UtaManager; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public class UtaManager {

    public int parentIndex = -1;
    public int nameIndex;
    public kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName.Kind kind = kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName.Kind.PACKAGE;
}
