// stands for the R8-renamed internals of androidx.recyclerview.widget.RecyclerView.State; library branch of a merged class, no job runs through it.
package r8.recyclerview;

public class RunState {
    // mDeletedInvisibleItemCountSincePreviousLayout
    public int c;
    // mStructureChanged
    public boolean f;
}
