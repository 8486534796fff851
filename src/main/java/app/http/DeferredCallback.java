package app.http;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import app.fold.MessageHandler;

import com.samsung.android.fmm.operation.LocationSimulationActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioSetUpActivity;

/**
 * Work handed to another thread (usually posted to the UI thread); kind selects what runs, and
 * target and argument must have the types that kind casts them to.
 */
public final class DeferredCallback implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;
    public final boolean flag;

    public DeferredCallback(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
        this.flag = false;
    }

    /** A result (argument) for target, with a flag the delivering side passes along. */
    public DeferredCallback(Object target, Object argument, int kind, boolean flag) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8: {
                // Touches anywhere on the PIN row go to the PIN field that has the focus.
                ElveVioSetUpActivity activity = (ElveVioSetUpActivity) this.target;
                View row = (View) this.argument;
                Rect area = new Rect(0, 0, row.getWidth(), row.getHeight());
                row.setTouchDelegate(new TouchDelegate(area, activity.pinDigits[activity.currentIndex]));
                return;
            }
            case 27: {
                // Scan results are appended to the simulation screen's log as they are.
                MessageHandler messageHandler = (MessageHandler) this.target;
                LocationSimulationActivity activity = (LocationSimulationActivity) messageHandler.target;
                activity.logView.append(this.argument.toString());
                return;
            }
            default:
                // Kinds 1 and 7 belong to library callbacks (loaded results, wearable message
                // events) whose receiving types are not part of this app; nothing runs for them.
                return;
        }
    }
}
