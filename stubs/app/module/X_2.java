// Stand-in for a kotlin-reflect callable/property class (R8-renamed X_2; kotlin-reflect is served, but the merged code needs this R8 shape) that a
// merged descriptor visitor makes for a container and a descriptor.
package app.module;

public class X_2 {

    public final D_2 container;
    public final Object descriptor;

    public X_2(D_2 container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
