// Stand-in for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArgumentVisitor (R8-renamed DataSink; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package core;

import compiler.constant.ClassLiteral;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;

public interface DataSink {

    void visitEnum(ClassId classId, Name name);

    void visitClassLiteral(ClassLiteral classLiteral);

    void visit(Object value);

    void visitEnd();

    Resolver visitAnnotation(ClassId classId);
}
