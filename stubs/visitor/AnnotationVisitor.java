// stands for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArgumentVisitor (R8-renamed, as the
// merged app/upload/UploadCallbackAdapter overrides it); library branch of a merged class, no job
// runs through it.
package visitor;

import compiler.constant.ConstantValue;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;

public interface AnnotationVisitor {
    void visitFieldValue(Name name, Object value);

    AnnotationVisitor visitArray(ClassId classId, Name name);

    void visitEnd(Name name, ConstantValue value);

    void visitEnumEntry(Name name, ClassId enumClassId, Name entryName);

    AnnotationCollector visitAnnotation(Name name);
}
