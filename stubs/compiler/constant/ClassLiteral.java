// Stand-in for kotlin-reflect's ClassLiteralValue (R8-renamed): a class literal of an annotation argument.
package compiler.constant;

public class ClassLiteral {
}
