// Stand-in for material's ViewUtils.RelativePadding under a renamed name (library branch of
// app/store/WearableStore only).
package materialutil;

public class PaddingState {
    public int start;
    public int top;
    public int end;
    public int bottom;

    public PaddingState(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
