/*
 * Background view holding a gradient layer and two endlessly rotating spinner views. initViews
 * inflates the children, sets the gradient and places each spinner from integer resources.
 * startSpinAnimations then gives each spinner a repeating full rotation, and clearAnimation stops
 * both. Calls made before initViews find null spinners and do nothing.
 */
package app.ring;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SpinnerLayout extends ConstraintLayout {
    public View firstSpinner;
    public View gradientView;
    public View secondSpinner;

    public final int getResInt(int v) {
        return this.getResources().getInteger(v);
    }

    private GradientDrawable getGradientDrawable() {
        // Four resource colours form a diagonal gradient running from bottom-left to top-right.
        return new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{this.getContext().getColor(0x7F05004D), this.getContext().getColor(0x7F05004E), this.getContext().getColor(0x7F05004F), this.getContext().getColor(0x7F050050)});
    }

    public final void initViews() {
        inflate(this.getContext(), 0x7F0B001F, this);
        gradientView = findViewById(0x7F08016D);
        firstSpinner = findViewById(0x7F08016E);
        secondSpinner = findViewById(0x7F08016F);
        GradientDrawable gradientDrawable = this.getGradientDrawable();
        gradientView.setBackground(gradientDrawable);
        // Each spinner is shifted by half its size, so its centre lands on the resource offset.
        firstSpinner.setX(this.toPixelOffset(this.getResInt(0x7F09000B), this.getResInt(0x7F090009)));
        firstSpinner.setY(this.toPixelOffset(this.getResInt(0x7F09000B), this.getResInt(0x7F09000A)));
        secondSpinner.setX(this.toPixelOffset(this.getResInt(0x7F090011), this.getResInt(0x7F09000F)));
        secondSpinner.setY(this.toPixelOffset(this.getResInt(0x7F090011), this.getResInt(0x7F090010)));
    }

    public SpinnerLayout(Context context) {
        super(context);
    }

    @Override
    public final void clearAnimation() {
        if (this.firstSpinner != null) {
            this.firstSpinner.clearAnimation();
        }
        if (this.secondSpinner != null) {
            this.secondSpinner.clearAnimation();
        }
    }

    public final float toPixelOffset(int size, int offset) {
        // Turns a dp centre offset into a pixel position for the item's corner: size 100 and
        // offset 80 at density 2 give (80 - 50) * 2 = 60 px. Integer division drops the remainder,
        // so size 101 also halves to 50.
        return (float)(offset - (size / 2)) * getResources().getDisplayMetrics().density;
    }

    public final RotateAnimation createSpinAnimation(int pivotX, int pivotY, int duration) {
        float density = getResources().getDisplayMetrics().density;
        float height = (float)Resources.getSystem().getDisplayMetrics().heightPixels;
        float width = (float)Resources.getSystem().getDisplayMetrics().widthPixels;

        // The pivot is a fraction of the whole screen, taken from system display metrics rather
        // than this view: pivot 180 dp at density 3 on a 1080 px wide screen gives 540 / 1080 =
        // 0.5.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_PARENT, (pivotX * density) / width, Animation.RELATIVE_TO_PARENT, (pivotY * density) / height);
        animation.setRepeatMode(-1);
        // The spin runs until clearAnimation().
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration((long)duration);
        return animation;
    }

    public final void startSpinAnimations() {
        if (firstSpinner != null) {
            // The pivot on each axis is the spinner's position resource plus an extra offset
            // resource, and the third resource sets the duration in milliseconds.
            firstSpinner.startAnimation(this.createSpinAnimation(this.getResInt(0x7F090009) + this.getResInt(0x7F09000D), this.getResInt(0x7F09000A) + this.getResInt(0x7F09000E), this.getResInt(0x7F09000C)));
        }

        if (secondSpinner != null) {
            secondSpinner.startAnimation(this.createSpinAnimation(this.getResInt(0x7F09000F) + this.getResInt(0x7F090013), this.getResInt(0x7F090010) + this.getResInt(0x7F090014), this.getResInt(0x7F090012)));
        }
    }
}
