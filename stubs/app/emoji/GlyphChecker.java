// Stand-in for emoji2's DefaultGlyphChecker under a renamed name.
package app.emoji;

import android.text.TextPaint;

public class GlyphChecker {
    public static final ThreadLocal textBuilder = new ThreadLocal();
    public final TextPaint paint = new TextPaint();
}
