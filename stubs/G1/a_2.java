// Stand-in for a library callback interface under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package G1;

public interface a_2 {
}
