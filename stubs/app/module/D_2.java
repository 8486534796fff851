// Stand-in for kotlin-reflect's KDeclarationContainerImpl (R8-renamed D_2; not served).
package app.module;

public class D_2 {
}
