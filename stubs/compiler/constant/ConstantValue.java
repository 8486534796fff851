// Stand-in for kotlin-reflect's ConstantValue (R8-renamed) that a merged visitor method receives.
package compiler.constant;

public class ConstantValue {
}
