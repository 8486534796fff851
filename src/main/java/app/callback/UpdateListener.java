package app.callback;

import android.animation.ValueAnimator;

import app.animation.ScaleAnimator;

/** Kind 1: applies each animated scale value of a {@link ScaleAnimator} to its target. */
public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public UpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (this.kind == 1) {
            ((ScaleAnimator) this.target).applyScale((Float) animation.getAnimatedValue());
        }
    }
}
