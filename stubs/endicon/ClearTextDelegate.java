// Stand-in for material's ClearTextEndIconDelegate (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package endicon;

public class ClearTextDelegate {
    public void animateIcon(boolean show) {
    }
}
