// Stand-in for material's chip-group internal checked-state listener under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package O1;

public interface g_2 {
}
