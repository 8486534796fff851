// Stand-in for customview's ViewDragHelper (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package drag;

public class DragHelper {
    public boolean continueSettling() {
        return false;
    }
}
