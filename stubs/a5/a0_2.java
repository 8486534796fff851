// Stand-in for kotlin-reflect's KMutableProperty1Impl under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package a5;

import app.module.D_2;

public class a0_2 {
    public final D_2 container;
    public final Object descriptor;

    public a0_2(D_2 container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
