// Stand-in for recyclerview's AdapterHelper.UpdateOp under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package m0;

public class a_2 {
    public int a;
    public int b;
    public int d;
}
