package ui.color;

import app.instance.BleConnectionFactory;
import common.LostModeSender;
import graphics.ColorAlpha;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Reads the elevation tint colors from the theme once and tints surface
 * colors according to their elevation.
 */
public final class ThemeTint {

    /** Color blended over the surface color, more strongly at higher elevations. */
    public final int primaryColor;
    /** Accent composited over tinted colors when it is non-zero. */
    public final int accentColor;

    /** The resolved surface color; the only color that applyElevationTint changes. */
    public final int backgroundColor;
    public final float density;
    public final boolean enabled;

    /** Alpha applied to the accent color before it is composited over a tinted color. */
    public static final int ELEVATION = (int) Math.round(5.1000000000000005);

    /**
     * The theme is read only once, here, so a theme change after construction does not reach this
     * instance.
     */
    public ThemeTint(Context context) {
        // Whether the theme turns the elevation tint on.
        enabled = BleConnectionFactory.resolveBoolean(R.attr.fmmListElevationTint, context, false);

        Integer p = null;
        TypedValue tvP = BleConnectionFactory.resolveAttribute(context, R.attr.colorPrimary);
        if (tvP != null) {
            // A non-zero resourceId means the attribute points to a color resource. Otherwise the
            // color is held inline in data. An unresolved attribute leaves the color 0.
            p = (tvP.resourceId != 0) ? context.getColor(tvP.resourceId) : tvP.data;
        }
        int primary = (p != null) ? p : 0;

        Integer a = null;
        TypedValue tvA = BleConnectionFactory.resolveAttribute(context, R.attr.colorSecondary);
        if (tvA != null) {
            a = (tvA.resourceId != 0) ? context.getColor(tvA.resourceId) : tvA.data;
        }
        int accent = (a != null) ? a : 0;

        Integer b = null;
        TypedValue tvB = BleConnectionFactory.resolveAttribute(context, 2130903348);
        if (tvB != null) {
            b = (tvB.resourceId != 0) ? context.getColor(tvB.resourceId) : tvB.data;
        }
        int accent1B = b != null ? b : 0;

        density = context.getResources().getDisplayMetrics().density;
        this.primaryColor = primary;
        this.accentColor = accent;
        this.backgroundColor = accent1B;
    }

    /**
     * Tints the given color by the given elevation. Returns the color unchanged
     * when the tint is disabled or the color, ignoring its alpha, is not the
     * surface color.
     */
    public final int applyElevationTint(int bgColor, float elevationPx) {
        if (!enabled) return bgColor;

        // Only the surface color is tinted.
        if (ColorAlpha.withAlpha(bgColor, 255) != backgroundColor) return bgColor;

        float opacity;
        // Zero or negative density or elevation gives opacity 0, which also skips the accent
        // overlay below.
        if (density <= 0f || elevationPx <= 0f) {
            opacity = 0f;
        } else {
            // Dividing by density turns pixels into dp, so the same dp elevation gets the same
            // tint on every screen.
            final float elevationDp = elevationPx / density;
            // For example, 4 dp gives (4.5 * ln 5 + 2) / 100 ≈ 0.092. The min keeps the fraction
            // at or below 1.
            opacity = Math.min((4.5f * (float) Math.log1p(elevationDp) + 2f) / 100f, 1f);
        }

        // The alpha is saved before the color is forced opaque, so that it can be restored at the
        // end.
        int keepAlpha = Color.alpha(bgColor);
        int tinted = LostModeSender.tintWithFraction(ColorAlpha.withAlpha(bgColor, 255), opacity, primaryColor);
        if (opacity > 0f && accentColor != 0) {
            // The accent is composited at alpha ELEVATION, which Math.round makes 5 out of 255.
            tinted = LostModeSender.blendColors(tinted, ColorAlpha.withAlpha(accentColor, ELEVATION));
        }
        // Keep the original alpha, only the RGB components are tinted.
        return ColorAlpha.withAlpha(tinted, keepAlpha);
    }
}
