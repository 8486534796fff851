package app.animation;

import app.listener.AnimatorStateListener;

import app.callback.UpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scales a view. If it is a ViewGroup, the scale is applied to each child through an
 * animation matrix around the center of the group.
 * When it is no ViewGroup, setScaleX() and setScaleY() are used.
 */
public final class ScaleAnimator {
    /**
     * resize target
     */
    public View target;

    /**
     * context used to load the interpolators
     */
    public final Context context;

    public float progress;

    /**
     * If it is group, we will have to apply the animation to all the children
     */
    public boolean isGroup = false;

    public boolean reversing = false;

    public final ValueAnimator animator;
    /**
     * Shared by every instance and loaded only once, from the context of the first ScaleAnimator
     * built; later contexts are not used for them.
     */
    public static Interpolator interpolatorIn;
    public static Interpolator interpolatorOut;

    /**
     * @param target animation target
     * @param context context used to load the interpolators
     */
    public ScaleAnimator(View target, Context context) {
        this.target = target;
        this.context = context;
        isGroup = this.target instanceof ViewGroup;
        animator = ValueAnimator.ofFloat(1.0f);

        if (interpolatorIn == null ) {
            interpolatorIn = AnimationUtils.loadInterpolator(context,
                    2130772078);
        }

        if (interpolatorOut == null) {
            interpolatorOut = AnimationUtils.loadInterpolator(context,
                    2130772079);
        }

        animator.addUpdateListener(new UpdateListener(1, this));

        animator.addListener(new AnimatorStateListener(1, this));
    }

    public final void applyScale(float progress) {
        // isGroup is fixed at construction, but target is public and may be replaced, so the type
        // is checked again before the cast.
        if (isGroup && target instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)target;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                Matrix m = new Matrix();
                // The pivot is the group's center in the child's own coordinates. Example: group
                // width 200 and child left 40 give px = 100 - 40 = 60.
                float px = target.getWidth() / 2f - (float)child.getLeft();
                float py = target.getHeight() / 2f - (float)child.getTop();
                // Translate, scale, translate back, so the point (px, py) stays fixed and each
                // child scales around the group center.
                m.setTranslate(-px, -py);
                m.postScale(progress, progress);
                m.postTranslate(px, py);
                child.setAnimationMatrix(m);
            }
        } else {
            target.setScaleX(progress);
            target.setScaleY(progress);
        }
    }

    /**
     * Stays true while reversing is set, even after the animator itself has stopped.
     */
    public final boolean isAnimating(){
        return reversing || animator.isRunning();
    }
}
