// Stand-in for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArgumentVisitor (third R8 name) (R8-renamed ArgumentVisitor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import compiler.constant.ClassLiteral;
import names.ClassRef;
import names.SymbolName;

public interface ArgumentVisitor {

    void registerSubscriber();

    ArrayArgumentVisitor getSubscription(SymbolName name);

    void putValue(SymbolName name, Object value);

    void attach(SymbolName name, ClassLiteral value);

    void link(SymbolName name, ClassRef enumClassId, SymbolName entryName);

    ArgumentVisitor chain(ClassRef classId, SymbolName name);
}
