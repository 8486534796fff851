// Stand-in for appcompat's R.styleable.ViewBackgroundHelper under a renamed name: the attributes
// (background, backgroundTint, backgroundTintMode) the view-tint branch reads.
package res;

public final class Styleables {
    public static final int[] VIEW_BACKGROUND = {android.R.attr.background, android.R.attr.backgroundTint, android.R.attr.backgroundTintMode};

    private Styleables() {
    }
}
