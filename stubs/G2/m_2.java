// Stand-in for gson's ObjectConstructor under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package G2;

public interface m_2 {
    Object B();
}
