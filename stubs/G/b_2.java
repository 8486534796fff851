// Stand-in for core's Insets under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package G;

public class b_2 {
}
