// Stand-in for datatransport's event transformer (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package provider;

public class TransformFactory {
    public static final TransformFactory DEFAULT = new TransformFactory();
}
