// Stand-in for kotlin-reflect's KDeclarationContainerImpl (R8-renamed D_2; kotlin-reflect is served, but the merged code needs this R8 shape).
package app.module;

public class D_2 {
}
