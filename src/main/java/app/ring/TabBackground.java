package app.ring;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.fmm.operation.mobile.ring.CircleImageView;

/**
 * The sliding tab's handle as the ring screen's listeners see it: a state (0 normal, 1 active,
 * 2 inactive), the view whose animation a trigger stops, the tab image and the touch being
 * tracked.
 */
public abstract class TabBackground {
    public View animatedView;
    public CircleImageView circleImage;
    public MotionEvent trackedTouch;

    public abstract int getState();

    public abstract void setState(int state);
}
