// Stand-in for the vendor SESL touch-delegate insets (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package touch;

public class TouchInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private TouchInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static TouchInsets of(int left, int top, int right, int bottom) {
        return new TouchInsets(left, top, right, bottom);
    }
}
