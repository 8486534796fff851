// Stand-in for datatransport's DaggerTransportRuntimeComponent under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package I0;

public class j_2 {
    public E4.a_2 a;
    public K0.c_2 b;
    public E4.a_2 c;
    public A2.z_2 d;
    public E4.a_2 e;
    public E4.a_2 f;
}
