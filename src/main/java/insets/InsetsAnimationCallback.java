package insets;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

/**
 * Pads the view it is set on by the persistent inset types, and by the deferred types too except
 * while an animation of the deferred types runs (so e.g. the keyboard can slide in first and the
 * padding follows when it ends).
 */
public class InsetsAnimationCallback extends WindowInsetsAnimation.Callback implements View.OnApplyWindowInsetsListener {
    public final int persistentInsetTypes;
    public final int deferredInsetTypes;
    public View view;
    public WindowInsets lastWindowInsets;
    public boolean deferredInsets;

    public InsetsAnimationCallback(int persistentInsetTypes, int deferredInsetTypes) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        if ((persistentInsetTypes & deferredInsetTypes) != 0) {
            throw new IllegalArgumentException("persistentInsetTypes and deferredInsetTypes can not contain any of  same WindowInsets.Type values");
        }
        this.persistentInsetTypes = persistentInsetTypes;
        this.deferredInsetTypes = deferredInsetTypes;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        this.view = v;
        this.lastWindowInsets = windowInsets;
        int types = this.deferredInsets ? this.persistentInsetTypes : this.persistentInsetTypes | this.deferredInsetTypes;
        Insets typeInsets = windowInsets.getInsets(types);
        v.setPadding(typeInsets.left, typeInsets.top, typeInsets.right, typeInsets.bottom);
        return WindowInsets.CONSUMED;
    }

    @Override
    public void onPrepare(WindowInsetsAnimation animation) {
        if ((animation.getTypeMask() & this.deferredInsetTypes) != 0) {
            this.deferredInsets = true;
        }
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        if (this.deferredInsets && (animation.getTypeMask() & this.deferredInsetTypes) != 0) {
            this.deferredInsets = false;
            if (this.lastWindowInsets != null && this.view != null) {
                this.view.dispatchApplyWindowInsets(this.lastWindowInsets);
            }
        }
    }
}
