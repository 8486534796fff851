// Stand-in for datatransport's DaggerTransportRuntimeComponent under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package I0;

public class j_2 {
    public javax.inject.Provider a;
    public dagger.internal.Factory b;
    public javax.inject.Provider c;
    public A2.z_2 d;
    public javax.inject.Provider e;
    public javax.inject.Provider f;
}
