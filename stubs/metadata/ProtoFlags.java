// Stand-in for kotlin-reflect's Flags (R8-renamed ProtoFlags; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public final class ProtoFlags {

    /** A boolean flag at a bit of the flags. */
    public static final class BooleanFlag {
        private final int bit;

        public BooleanFlag(int bit) {
            this.bit = bit;
        }

        public boolean get(int flags) {
            return (flags & (1 << this.bit)) != 0;
        }
    }

    /** Annotation argument value flag: the value is unsigned (bit 0). */
    public static final BooleanFlag IS_UNSIGNED = new BooleanFlag(0);

    private ProtoFlags() {
    }
}
