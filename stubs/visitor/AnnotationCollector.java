// stands for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor (R8-renamed);
// library branch of a merged class, no job runs through it.
package visitor;

public interface AnnotationCollector {
}
