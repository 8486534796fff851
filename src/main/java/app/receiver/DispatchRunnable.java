/*
 * Runs one of many small deferred jobs, picked by the integer kind given with a target object at
 * construction. run() casts target to the type that kind expects and does that job once per call.
 * The jobs include writing a joined string preference, timing out an intent, driving a ring loop
 * of sound, vibration and flash, settling a side sheet, building per-button touch areas, preparing
 * an eye-dropper bitmap, and showing a toast after removing a stored secret key. Kind 8 hands off
 * to loadFonts, which fetches a font, builds a typeface and metadata, and reports the outcome to
 * the worker's callback while holding the worker's lock. If kind and target do not match, run()
 * fails with a ClassCastException.
 */
package app.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.picker.eyeDropper.SeslEyeDropperActivity;

import r8.material.carousel.CarouselLayoutManager;
import r8.material.sidesheet.SideSheetBehavior;
import r8.material.textfield.TextInputLayout;
import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fme.uta.EventMessageHandler;
import com.samsung.android.fmm.common.util.UiUtil;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;
import com.samsung.android.fmm.settings.elvevio.ElveVioHelperMonitorActivity;
import com.samsung.android.fmm.settings.elvevio.SelectionListener;

import emoji.FontRequestWorker;
import font.FontFetchResult;
import typeface.TypefaceBuilder;
import findmy.model.FontFileReader;
import app.policy.PolicyClientBase;
import bledevice.BleDeviceRegistry;
import app.ble.DeviceTask;
import app.mcf.BleMcfClient;
import app.location.MiscUtils;
import app.fold.DispatchTask;
import app.sheet.SheetSettleScheduler;
import drag.DragHelper;
import wearable.WearableLostAlert;
import work.WorkScheduler;
import executor.SerialExecutor;
import endicon.ClearTextDelegate;
import endicon.DropdownDelegate;
import fragments.BaseFragment;
import fragments.FragmentHost;
import fragments.ViewOwner;
import ui.BaseActionBarActivity;
import host.ActivityHost;
import host.PendingRunnableHolder;
import touch.TouchArea;
import touch.TouchInsets;
import touch.TouchTarget;
import touch.ViewBounds;
import touch.ViewTask;
import eyedropper.ColorPickRunnable;
import app.lba.OfflineRegisterTask;
import app.lba.DeviceRegisterTask;
import app.lba.UnregisterTask;
import app.lba.KeyUserCheckTask;

import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds a kind and a target in final fields, so the same instance can be posted and run more than
 * once, and each run repeats its job.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Picks the job in run(). Values 0 to 28 each have their own case, and any other value runs
     * the default key-user-check toast.
     */
    public final int kind;
    /**
     * The object the chosen job works on. Its required type depends on kind, for example a
     * PreferenceWriter for 0, a View for 6 and a LinearLayout for 23.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns at once, without fetching, when the worker has no callback; that check is made under
     * worker.lock. Otherwise it fetches, requires status 0, builds the typeface, maps the font
     * file and creates the holder from both. Any failure along the way, including a non-zero
     * status, lands in the catch and goes to callback.onError. cleanup runs after either outcome.
     */
    private final void loadFonts() {
        FontRequestWorker worker = (FontRequestWorker) this.target;
        Object lock;
        lock = worker.lock;
        synchronized (lock) {
            if (worker.callback == null) {
                return;
            }
        }
        try {
            FontFetchResult result = worker.fetch();
            int statusCode = result.statusCode;
            if (statusCode == 2) {
                Object retryLock;
                retryLock = worker.lock;
                synchronized (retryLock) {}
            }
            // Any non-zero status, for example 1 or 2, becomes a RuntimeException that carries the
            // code, so the error path handles it like any other failure.
            if (statusCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
            }
            FmeSessionHolder holder;
            try {
                // The trace sections nest: the outer one covers typeface building and file
                // mapping, and the inner one covers only metadata parsing. The finally blocks end
                // them in reverse order even when an exception is thrown.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = worker.context;
                Typeface typeface = TypefaceBuilder.build(context, new FontFetchResult[]{result}, 0);
                MappedByteBuffer buffer = FontFileReader.map(worker.context, result.path);
                // Both the mapped buffer and the typeface are required, so a null from either one
                // stops the work before metadata is read.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    holder = new FmeSessionHolder(typeface, android.support.v4.media.session.b_2.readMetadataList(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is read again under the lock when the result is delivered. If it is
            // null at that moment, the result is dropped, but cleanup still runs.
            synchronized (worker.lock) {
                PolicyClientBase callback = worker.callback;
                if (callback != null) {
                    callback.onResult(holder);
                }
            }
            worker.cleanup();
        } catch (Throwable error) {
            synchronized (worker.lock) {
                PolicyClientBase callback = worker.callback;
                if (callback != null) {
                    callback.onError(error);
                }
            }
            worker.cleanup();
        }
    }

    @Override
    public final void run() {
        BleDeviceRegistry registry = null;
        switch (kind) {
            case 0:
                {
                    PreferenceWriter writer = (PreferenceWriter) this.target;
                    // The deque's monitor is held while it is iterated and written. Each value is
                    // followed by the separator, so values a and b with separator "," are stored
                    // as "a,b,", and an empty deque stores an empty string. commit() writes
                    // synchronously.
                    synchronized ((ArrayDeque) writer.values) {
                        SharedPreferences.Editor editor = ((SharedPreferences) writer.preferences).edit();
                        String key = (String) writer.key;
                        StringBuilder builder = new StringBuilder();
                        for (String value : (ArrayDeque<String>) writer.values) {
                            builder.append(value);
                            builder.append((String) writer.separator);
                        }
                        editor.putString(key, builder.toString()).commit();
                    }
                    return;
                }
            case 1:
                {
                    // Logs a warning that names the intent's action, then tries to finish the
                    // task's completion with a null result.
                    IntentTimeoutTask task = (IntentTimeoutTask) this.target;
                    Log.w("FirebaseMessaging",
                            "Service took too long to process intent: " + task.intent.getAction() + " finishing.");
                    task.completion.trySetResult(null);
                    return;
                }
            case 2:
                {
                    DSMRingMyMobileService service = (DSMRingMyMobileService) this.target;
                    // The flag is set true before the loop and false after it, so it shows whether
                    // the ring loop is active.
                    service.ringThreadRunning = true;
                    // The durations are milliseconds passed to Thread.sleep. The pattern has 25
                    // entries, which matches the bound of the inner step loop.
                    long shortGap = 36;
                    long gap = 100;
                    long toneA = 310;
                    long toneB = 386;
                    long shortTone = 23;
                    long toneC = 309;
                    long longTone = 372;
                    // sleep durations per step; odd steps start vibration, even steps stop it
                    long[] pattern = {130L, longTone, shortGap, gap, toneA, gap, toneC, toneB, shortTone, gap, toneC,
                            gap, 819, longTone, shortGap, gap, toneA, gap, toneC, toneB, shortTone, gap, toneC, gap,
                            1510};
                    // Each pass of the outer loop is one ring cycle. The loop ends once
                    // stopRequested is true or mediaPlayer is null, and both are checked again
                    // before every step.
                    while (!service.stopRequested && service.mediaPlayer != null) {
                        int step;
                        synchronized (service) {
                            MediaPlayer ringPlayer = service.ringPlayer;
                            // Playback restarts from position 0 only when both players exist and
                            // neither is playing. Because each cycle ends by pausing both, the
                            // next cycle normally restarts them.
                            if (ringPlayer != null && service.mediaPlayer != null && !ringPlayer.isPlaying()
                                    && !service.mediaPlayer.isPlaying()) {
                                service.ringPlayer.seekTo(0);
                                service.ringPlayer.start();
                                service.mediaPlayer.seekTo(0);
                                float volume = service.volume;
                                // Below full volume, starting the media player is left to
                                // incrementVolumeUp. At 1.0 or above, it is started here at that
                                // volume.
                                if (volume < 1.0F) {
                                    service.incrementVolumeUp();
                                } else {
                                    service.mediaPlayer.setVolume(volume, volume);
                                    service.mediaPlayer.start();
                                }
                            }
                            step = 0;
                        }
                        // Step 0 sleeps 130 ms and leaves vibration alone. Odd steps 1 to 23 start
                        // vibration and flash, and even steps 2 to 24 stop them, so a full cycle
                        // ends with them off after the final 1510 ms sleep. One full cycle sleeps
                        // 6749 ms in total.
                        for (; step < 25; step++) {
                            if (service.stopRequested || service.mediaPlayer == null) {
                                service.logger.debug("isPaused " + service.stopRequested + ", mediaPlayer "
                                        + service.mediaPlayer + " vibrator " + service.vibrator);
                                break;
                            }
                            // An interrupted or failed sleep is only logged and the step goes on,
                            // so an interrupt does not end the loop by itself.
                            if (step == 0) {
                                try {
                                    Thread.sleep(pattern[step]);
                                } catch (Exception e) {
                                    service.logger.error(e);
                                }
                            } else {
                                if (step % 2 != 0) {
                                    service.startVibrationAndFlash();
                                } else {
                                    service.stopVibrationAndFlash();
                                }
                                try {
                                    Thread.sleep(pattern[step]);
                                } catch (Exception e) {
                                    service.logger.error(e);
                                }
                            }
                        }
                        // After each cycle, or after a break, the ring player is paused and the
                        // media player is muted and paused under the service lock. Exceptions here
                        // are swallowed, so the outer loop condition alone decides whether to go
                        // on.
                        synchronized (service) {
                            try {
                                MediaPlayer ringPlayer = service.ringPlayer;
                                if (ringPlayer != null && service.mediaPlayer != null) {
                                    ringPlayer.pause();
                                    service.mediaPlayer.setVolume(0.0F, 0.0F);
                                    service.mediaPlayer.pause();
                                }
                            } catch (Exception e) {}
                        }
                    }
                    service.ringThreadRunning = false;
                    service.logger.debug("ringThread is stopped. isPaused " + service.stopRequested + ", mediaPlayer "
                            + service.mediaPlayer + " vibrator " + service.vibrator);
                    return;
                }
            case 3:
                ((CarouselLayoutManager) this.target).p0();
                return;
            case 4:
                ((WearableLostAlert) this.target).show();
                return;
            case 5:
                {
                    // Does not run the work directly. It queues a new TaskRunnable of kind 8 for
                    // this scheduler on its SerialExecutor.
                    WorkScheduler scheduler = (WorkScheduler) this.target;
                    TaskRunnable runnable = new TaskRunnable(8, scheduler);
                    ((SerialExecutor) scheduler.executor).execute(runnable);
                    return;
                }
            case 6:
                {
                    View view = (View) this.target;
                    // The InputMethodManager comes from the view's own context, and SHOW_IMPLICIT
                    // makes this an implicit request to show the keyboard rather than a forced
                    // one.
                    view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
            case 7:
                Toast.makeText(((BleMcfClient) this.target).context,
                        "Advertise-Timout is set too long, please check it again", Toast.LENGTH_LONG).show();
                return;
            case 8:
                loadFonts();
                return;
            case 9:
                {
                    SheetSettleScheduler scheduler = (SheetSettleScheduler) this.target;
                    // posted is reset before the check. While the drag helper is still settling,
                    // the same state is posted again. Once settling stops, t is applied with that
                    // state only if h equals 2.
                    scheduler.posted = false;
                    SideSheetBehavior behavior = (SideSheetBehavior) scheduler.target;
                    DragHelper dragHelper = behavior.i;
                    if (dragHelper != null && dragHelper.continueSettling()) {
                        scheduler.post(scheduler.state);
                    } else if (behavior.h == 2) {
                        behavior.t(scheduler.state);
                    }
                    return;
                }
            case 10:
                ((ClearTextDelegate) this.target).animateIcon(true);
                return;
            case 11:
                {
                    DropdownDelegate delegate = (DropdownDelegate) this.target;
                    // Both the end icon's checked state and dropdownShown follow whether the popup
                    // is showing at the moment this runs.
                    boolean popupShowing = delegate.textView.isPopupShowing();
                    delegate.setEndIconChecked(popupShowing);
                    delegate.dropdownShown = popupShowing;
                    return;
                }
            case 12:
                ((TextInputLayout) this.target).d.requestLayout();
                return;
            case 13:
                {
                    BaseFragment fragment = (BaseFragment) this.target;
                    ViewOwner viewOwner = fragment.viewOwner;
                    Bundle savedState = fragment.savedState;
                    // The saved bundle is restored through the view owner's state controller and
                    // the reference is then cleared, so a later run passes null to restore.
                    viewOwner.stateController.restore(savedState);
                    fragment.savedState = null;
                    return;
                }
            case 14:
                {
                    Iterator iterator = ((FragmentHost) this.target).listeners.iterator();
                    if (iterator.hasNext()) {
                        throw MiscUtils.castFailure(iterator);
                    }
                    return;
                }
            case 15:
                {
                    androidx.lifecycle.z_2 owner = (androidx.lifecycle.z_2) this.target;
                    // The two checks run in order. When b is 0, c is set and ON_PAUSE is
                    // dispatched. ON_STOP is then dispatched and d is set when a is 0 and c is
                    // true, so with a and b both 0 a single run sends ON_PAUSE followed by
                    // ON_STOP.
                    int resumedCount = owner.b;
                    androidx.lifecycle.LifecycleRegistry registry15 = owner.f;
                    if (resumedCount == 0) {
                        owner.c = true;
                        registry15.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                    }
                    if (owner.a == 0 && owner.c) {
                        registry15.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                        owner.d = true;
                    }
                    return;
                }
            case 16:
                ((BaseActionBarActivity) this.target).invalidateOptionsMenu();
                return;
            case 17:
                {
                    PendingRunnableHolder holder = (PendingRunnableHolder) this.target;
                    // The pending runnable runs before the field is cleared, so the field is still
                    // set while it runs. A null pending makes this a no-op.
                    Runnable pending = holder.pending;
                    if (pending != null) {
                        pending.run();
                        holder.pending = null;
                    }
                    return;
                }
            case 18:
                ActivityHost.dispatch((ActivityHost) this.target);
                return;
            case 19:
                ((com.google.android.material.timepicker.e) this.target).m();
                return;
            case 20:
                {
                    // Shows the switch bar's progress indicator only when the bar exists and its b
                    // reports unchecked.
                    ElveVioMainActivity activity =
                            (ElveVioMainActivity) ((DispatchTask) this.target).target;
                    SeslSwitchBar bar = activity.switchBar;
                    if (bar != null && !bar.b.isChecked()) {
                        activity.switchBar.setProgressBarVisible(true);
                    }
                    return;
                }
            // Cases 21 and 22 both refresh the monitor activity's event list by notifying its
            // adapter. They differ only in how the activity is reached from target.
            case 21:
                ((ElveVioHelperMonitorActivity) ((SelectionListener) this.target).target).eventAdapter
                        .notifyDataSetChanged();
                return;
            case 22:
                ((ElveVioHelperMonitorActivity) ((EventMessageHandler) this.target).activity).eventAdapter
                        .notifyDataSetChanged();
                return;
            case 23:
                {
                    // Collects the layout's buttons that are not gone, in child order, then builds
                    // one touch target per button. Each target's insets reach out to the layout's
                    // sides and into the gap toward the next button.
                    ArrayList list = new ArrayList<>();
                    LinearLayout layout = (LinearLayout) this.target;
                    int childCount = layout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = layout.getChildAt(i);
                        // Invisible buttons still count and receive touch areas.
                        if (childAt instanceof Button && childAt.getVisibility() != View.GONE) {
                            list.add(childAt);
                        }
                    }
                    // With no buttons, registry stays null and nothing is posted.
                    if (list.size() != 0) {
                        int height = layout.getHeight();
                        int width = layout.getWidth();
                        Rect rect = new Rect(0, 0, width, height);
                        ArrayList boundsList = new ArrayList<>();
                        for (View view : (ArrayList<View>) list) {
                            boundsList.add(ViewBounds.inParent(layout, view));
                        }
                        TouchArea area;
                        // Every orientation other than horizontal is handled as vertical.
                        if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
                            area = new TouchArea(0, rect);
                        } else {
                            area = new TouchArea(1, rect);
                        }
                        Rect last = (Rect) boundsList.get(boundsList.size() - 1);
                        // sentinel entry after the last button so every button has a following neighbour
                        boundsList.add(new Rect(Math.max(0, width - last.right) + width,
                                Math.max(0, height - last.bottom) + height, width, height));
                        // previous starts as an empty rect at 0,0, so the first button's leading
                        // inset reaches back to the layout's starting edge.
                        Rect previous = new Rect(0, 0, 0, 0);
                        registry = new BleDeviceRegistry();
                        registry.entries = new LinkedList<>();
                        registry.view = layout;
                        int next;
                        for (int index = 0; index < list.size(); index = next) {
                            Rect current = (Rect) boundsList.get(index);
                            next = index + 1;
                            Rect following = (Rect) boundsList.get(next);
                            TouchInsets insets;
                            switch (area.orientation) {
                                // Worked example for a horizontal layout 300 wide, with buttons
                                // spanning 0 to 100 and 150 to 250. The first button gets left 0
                                // and right (150-100)/2=25. The second gets left 150-100=50, the
                                // whole gap back to the previous button, and right (350-250)/2=50
                                // against the sentinel's left of 50+300.
                                case 0:
                                    {
                                        int left = current.left - previous.right;
                                        int top = current.top;
                                        Rect bounds = area.bounds;
                                        insets = TouchInsets.of(left, top - bounds.top,
                                                Math.max(0, following.left - current.right) / 2,
                                                bounds.bottom - current.bottom);
                                        break;
                                    }
                                // The vertical mirror of case 0. Left and right reach the area's
                                // sides, top reaches back to the previous button's bottom, and
                                // bottom takes half the gap to the next button's top.
                                default:
                                    {
                                        int left = current.left;
                                        Rect bounds = area.bounds;
                                        insets = TouchInsets.of(left - bounds.left, current.top - previous.bottom,
                                                bounds.right - current.right,
                                                Math.max(0, following.top - current.bottom) / 2);
                                        break;
                                    }
                            }
                            View view = (View) list.get(index);
                            ((LinkedList) registry.entries).add(new TouchTarget(view, insets));
                            previous = current;
                        }
                    }
                    // The finished registry is not applied here. It is posted to the layout's
                    // message queue inside an ActionRunnable of kind 4, together with a ViewTask
                    // of kind 0 for the same layout.
                    if (registry != null) {
                        View view = (View) registry.view;
                        ViewTask task = new ViewTask(0, view);
                        view.post(new ActionRunnable(registry, 4, task));
                    }
                    return;
                }
            case 24:
                {
                    SeslEyeDropperActivity activity = (SeslEyeDropperActivity) this.target;
                    // Makes an ARGB_8888 bitmap the size of E and fills it with one color. If E's
                    // width or height is 0, createBitmap throws.
                    Bitmap bitmap = Bitmap.createBitmap(activity.E.getWidth(), activity.E.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawColor(-16777216);
                    activity.C = bitmap;
                    // The center comes from integer division, so a 401 by 301 bitmap gives 200,
                    // 150. That pixel is stored in K and the same coordinates go to the posted
                    // ColorPickRunnable.
                    int centerX = bitmap.getWidth() / 2;
                    int centerY = activity.C.getHeight() / 2;
                    activity.K = activity.C.getPixel(centerX, centerY);
                    activity.E.post(new ColorPickRunnable(activity, centerX, centerY));
                    return;
                }
            case 25:
                {
                    OfflineRegisterTask task = (OfflineRegisterTask) this.target;
                    // The stored secret key is removed before the toast. Cases 25 to 28 and the default all
                    // show the same message. Case 27 has no key to remove.
                    task.keyManager.removeSecretKey();
                    Context context = task.context;
                    UiUtil.showToast(1, context, context.getString(2131820658));
                    return;
                }
            case 26:
                {
                    DeviceRegisterTask task = (DeviceRegisterTask) this.target;
                    task.keyStore.removeSecretKey();
                    Context context = task.context;
                    UiUtil.showToast(1, context, context.getString(2131820658));
                    return;
                }
            case 27:
                {
                    Context context = ((DeviceTask) this.target).context;
                    UiUtil.showToast(1, context, context.getString(2131820658));
                    return;
                }
            case 28:
                {
                    UnregisterTask task = (UnregisterTask) this.target;
                    task.deviceStore.removeSecretKey();
                    Context context = task.context;
                    UiUtil.showToast(1, context, context.getString(2131820658));
                    return;
                }
            default:
                {
                    // Unlike cases 25 to 28, the default case removes no key and shows the toast
                    // only when keyMode is non-zero.
                    KeyUserCheckTask task = (KeyUserCheckTask) this.target;
                    if (task.keyMode != 0) {
                        Context context = task.context;
                        UiUtil.showToast(1, context, context.getString(2131820658));
                    }
                    return;
                }
        }
    }
}
