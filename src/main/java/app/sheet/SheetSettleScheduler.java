/*
 * Queues a single runnable on a sheet's view for the next animation frame and records the
 * requested state. kind sets the role: 0 drives a bottom sheet with a ConnectivityUpdate runnable,
 * 1 drives a side sheet with a DispatchRunnable, 2 is the builder from obtain(), and 3 is the
 * product of build(). Once posted is true, post only updates state, so repeated calls queue at
 * most one runnable.
 */
package app.sheet;

import app.network.ConnectivityUpdate;
import app.receiver.DispatchRunnable;
import app.request.RequestArg;
import com.google.android.gms.common.internal.Preconditions;
import view.ViewTagStore;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public final class SheetSettleScheduler {
    public final int kind;
    public Object target;
    public Object extra;
    public boolean posted;
    public int state;

    public SheetSettleScheduler() {
        this.kind = 2;
    }

    public SheetSettleScheduler(SideSheetBehavior sideSheetBehavior) {
        this.kind = 1;
        this.target = sideSheetBehavior;
        this.extra = new DispatchRunnable(9, this);
    }

    public SheetSettleScheduler(BottomSheetBehavior bottomSheetBehavior) {
        this.kind = 0;
        this.target = bottomSheetBehavior;
        this.extra = new ConnectivityUpdate(2, this);
    }

    /**
     * The builder starts with posted true and state 0; both are copied into the built instance.
     */
    public static SheetSettleScheduler obtain() {
        SheetSettleScheduler binder = new SheetSettleScheduler();
        binder.posted = true;
        binder.state = 0;
        return binder;
    }

    public SheetSettleScheduler build() {
        // extra must be set first, and target must be a RequestArg array or null, or the cast
        // throws.
        Preconditions.checkArgument(this.extra != null, "execute parameter required");
        return new SheetSettleScheduler(this, (RequestArg[]) this.target, this.posted, this.state);
    }

    public void post(int i) {
        switch (this.kind) {
            case 0: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
                Reference reference = com.google.android.material.bottomsheet.SheetViews.bottom(behavior);
                // If the view reference is missing or cleared, the call does nothing and state is
                // not updated.
                if (reference != null && reference.get() != null) {
                    // Example: post(3) then post(4) before a runnable is posted again leaves one
                    // runnable queued and state 4.
                    this.state = i;
                    if (!this.posted) {
                        View view = (View) com.google.android.material.bottomsheet.SheetViews.bottom(behavior).get();
                        WeakHashMap weakHashMap = ViewTagStore.TAGS;
                        view.postOnAnimation((ConnectivityUpdate) this.extra);
                        this.posted = true;
                    }
                }
                return;
            }
            default: {
                SideSheetBehavior behavior = (SideSheetBehavior) this.target;
                Reference reference = com.google.android.material.bottomsheet.SheetViews.side(behavior);
                if (reference != null && reference.get() != null) {
                    this.state = i;
                    if (!this.posted) {
                        View view = (View) com.google.android.material.bottomsheet.SheetViews.side(behavior).get();
                        WeakHashMap weakHashMap = ViewTagStore.TAGS;
                        view.postOnAnimation((DispatchRunnable) this.extra);
                        this.posted = true;
                    }
                }
                return;
            }
        }
    }

    public SheetSettleScheduler(SheetSettleScheduler sheetSettleScheduler, RequestArg[] requestArgArr, boolean postRequested, int state) {
        // Wraps the builder in target and the argument array in extra.
        this.kind = 3;
        this.target = sheetSettleScheduler;
        this.extra = requestArgArr;
        // posted ends up true only when an array was given and postRequested is true.
        this.posted = requestArgArr != null && postRequested;
        this.state = state;
    }
}
