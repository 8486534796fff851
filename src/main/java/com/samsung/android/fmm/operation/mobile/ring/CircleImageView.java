/*
 * Draws its image normally, then erases a centred circle of the given radius with a CLEAR-mode
 * paint, leaving a transparent hole. setRadius keeps the radius between 0 and half the measured
 * width. An accepted value triggers a redraw.
 */
package com.samsung.android.fmm.operation.mobile.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public Paint paint;
    public float radius;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = null;
        this.radius = 0.0f;
        // software layer so the CLEAR xfermode punches through the drawn image
        setLayerType(1, null);
        this.paint = new Paint();
        this.paint.setColor(0);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAntiAlias(true);
        this.radius = 0.0f;
    }

    public final void setRadius(float radius) {
        // Out-of-range values are ignored rather than clamped. With a measured width of 200 the
        // largest radius is 100, and before measurement only 0 is accepted. Only the width bounds
        // the radius, while the centre uses both the width and the height.
        if (radius < 0.0f || radius > ((float) getMeasuredWidth()) / 2.0f) {
            return;
        }
        this.radius = radius;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero radius erases nothing, so the plain image shows.
        if (this.paint != null && this.radius > 0.0f) {
            canvas.drawCircle(((float) getMeasuredWidth()) / 2.0f, ((float) getMeasuredHeight()) / 2.0f, this.radius, this.paint);
        }
    }
}
