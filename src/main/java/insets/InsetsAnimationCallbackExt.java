package insets;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

/**
 * Moves a view with a running inset animation (e.g. the keyboard) by the part of the deferred
 * insets that the persistent ones do not already cover, and puts it back when the animation ends.
 */
public class InsetsAnimationCallbackExt extends WindowInsetsAnimation.Callback {
    public final View view;
    public final int persistentInsetTypes;
    public final int deferredInsetTypes;

    public InsetsAnimationCallbackExt(View view, int persistentInsetTypes, int deferredInsetTypes) {
        super(DISPATCH_MODE_STOP);
        if ((persistentInsetTypes & deferredInsetTypes) != 0) {
            throw new IllegalArgumentException("persistentInsetTypes and deferredInsetTypes can not contain any of  same WindowInsets.Type values");
        }
        this.view = view;
        this.persistentInsetTypes = persistentInsetTypes;
        this.deferredInsetTypes = deferredInsetTypes;
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        Insets typesInset = insets.getInsets(this.deferredInsetTypes);
        Insets otherInset = insets.getInsets(this.persistentInsetTypes);
        Insets diff = Insets.max(Insets.subtract(typesInset, otherInset), Insets.NONE);
        this.view.setTranslationX(diff.left - diff.right);
        this.view.setTranslationY(diff.top - diff.bottom);
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        this.view.setTranslationX(0f);
        this.view.setTranslationY(0f);
    }
}
