// Stand-in for protobuf's ByteString under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package F5;

public abstract class e {
    public abstract boolean m();

    public abstract int size();
}
