// Stand-in for kotlin-reflect's ClassDescriptor under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package g5;

import O5.p_2;

public interface e extends g_2 {
    // getUnsubstitutedInnerClassesScope
    p_2 B0();

    // getTypeConstructor
    Constructor v();

    interface Constructor {
        // getSupertypes
        Iterable j();

        // getDeclarationDescriptor
        g_2 i();
    }
}
