// Stand-in for emoji2's PaintCompat holder under a renamed name.
package app.glyph;

public final class GlyphCompat {
    public static final int apiLevel = android.os.Build.VERSION.SDK_INT;

    private GlyphCompat() {
    }
}
