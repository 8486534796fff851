// Stand-in for a fragment-result holder under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package a0;

public class x_2 {
    public Source d;

    public static class Source {
        public void M() {
        }
    }
}
