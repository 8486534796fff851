/*
 * Builds a set of paints and colors at construction but keeps only one alpha-adjusted color in the
 * color field; the other objects are created and then discarded.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class PaintSetup {
    public final int color;

    public PaintSetup() {
        new Path();
        Paint backgroundPaint = new Paint();
        Paint borderPaint = new Paint();
        // Alpha 68 out of 255, roughly 27% opacity, is the value kept here and also applied to
        // borderPaint.
        this.color = ColorUtils.setAlphaComponent(-16777216, 68);
        ColorUtils.setAlphaComponent(-16777216, 20);
        ColorUtils.setAlphaComponent(-16777216, 0);
        borderPaint.setColor(color);
        backgroundPaint.setColor(0);
        Paint backgroundPaint2 = new Paint(Paint.DITHER_FLAG);
        backgroundPaint2.setStyle(Paint.Style.FILL);
        new Paint(backgroundPaint2);
    }
}
