// Stand-in for kotlin's DFS neighbours function under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package e6;

public interface a_2 {
    Iterable f(Object node);
}
