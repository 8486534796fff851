/*
 * Runs one of many small jobs on whatever thread executes it: kind selects the job, and target and
 * argument supply its two inputs, each cast to the type that case expects. Some jobs complete task
 * results and futures, start location updates with timeout timers, or download agreement text.
 * Others apply typefaces and tab animators, drain an ordered executor, highlight a preference row,
 * or resolve deferred and collected providers. The rest set thread priority before a runnable,
 * widen toolbar touch targets, or append to a log view. Every kind outside 0 to 13 falls to the
 * log-view append.
 */
package app.receiver;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import r8.appcompat.Toolbar;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.fold.MessageHandler;
import app.location.LocationProvider;
import app.location.ResultListener;
import app.location.ResultTimeoutTask;
import app.location.LocationOptions;
import bledevice.BleDeviceRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import r8.material.tabs.TabLayout;
import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.LocationSimulationActivity;
import com.sec.dsm.system.FMMAgreementDetail;
import components.DeferredProvider;
import components.ProviderSet;
import exec.OrderedExecutor;
import fonts.TypefaceCallback;
import futures.BaseFuture;
import handlers.CallbackHandler;
import androidx.core.util.Consumer;
import androidx.core.util.Pools;
import provider.ValueProvider;
import tabs.TabItemView;
import tasks.ResultHolder;
import threads.PrioritizedThreadFactory;
import threads.TaskFuture;
import touch.DelegateConfigurer;
import touch.TouchDelegateGroup;
import touch.TouchInsets;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.Callable;

/**
 * All three fields are fixed at construction, so one instance always runs the same job.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * The second input for the job, such as the Runnable to run, the Uri to download or the
     * provider to add.
     */
    public final Object argument;

    public ActionRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultHolder resultHolder = (ResultHolder) this.argument;
                ResultSupplier resultSupplier = (ResultSupplier) this.target;
                try {
                    // Whatever compute returns, including null, becomes the result; an exception
                    // from it is stored on the holder's task instead of escaping run.
                    resultHolder.setResult(resultSupplier.compute());
                    break;
                } catch (Exception e) {
                    resultHolder.task.setException(e);
                    break;
                }
            case 1:
                LocationProvider locationProvider = (LocationProvider) this.target;
                LocationOptions updateRequest = (LocationOptions) this.argument;
                LocationManager locationManager = locationProvider.locationManager;
                if (locationManager != null) {
                    // Bit 1 of providerFlags requests provider 1 and bit 2 requests provider 2.
                    // Flags 3 request both, flags 2 only the second, and 0 neither, though the
                    // satellite listener and timers still start.
                    if ((updateRequest.providerFlags & 1) > 0) {
                        locationProvider.requestProviderUpdates(locationManager, 1);
                    }
                    if ((updateRequest.providerFlags & 2) > 0) {
                        locationProvider.requestProviderUpdates(locationProvider.locationManager, 2);
                    }
                    locationProvider.addSatelliteListener();
                    ResultListener resultListener = locationProvider.listener;
                    synchronized (resultListener) {
                        try {
                            resultListener.logger.info("startResultTimer");
                            // The timer is created on first use and then reused; the lock on the
                            // listener keeps two concurrent starts from creating two timers.
                            if (resultListener.timer == null) {
                                resultListener.timer = new Timer();
                            }
                            ResultTimeoutTask finalTimeout = new ResultTimeoutTask(resultListener, 0);
                            ResultTimeoutTask earlyTimeout = new ResultTimeoutTask(resultListener, 1);
                            // Two timeouts are armed: kind 1 fires after 5 seconds and kind 0
                            // after 15 seconds. A scheduling failure, such as on a cancelled
                            // Timer, is only logged.
                            resultListener.timer.schedule(finalTimeout, 15000L);
                            resultListener.timer.schedule(earlyTimeout, 5000L);
                        } catch (Exception e) {
                            resultListener.logger.error(e);
                        }
                    }
                    break;
                } else {
                    // Without a location manager nothing is requested and no timers start.
                    LocationProvider.LOG.debug("requestLocationUpdates : locationManager is null");
                    break;
                }
            case 2:
                FMMAgreementDetail agreementDetail = (FMMAgreementDetail) this.target;
                agreementDetail.getClass();
                String address = ((Uri) this.argument).toString();
                FmmLogger fmmLogger = agreementDetail.logger;
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = null;
                // Reads the whole response as UTF-8 and adds a newline after every line. On any
                // failure the error is logged and whatever text was read so far is kept, possibly
                // empty.
                try {
                    URLConnection urlCon = new URL(address).openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(urlCon.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        fmmLogger.logException(e);
                    }
                }
                // The downloaded text is stored on the detail screen, then message 1 is posted to
                // the main looper, so the update runs on the main thread whatever thread did the
                // download.
                agreementDetail.url = sb.toString();
                Handler callbackHandler = new CallbackHandler(agreementDetail, Looper.getMainLooper(), 1);
                callbackHandler.sendMessageDelayed(callbackHandler.obtainMessage(1), 0L);
                return;
            case 3:
                ((TypefaceCallback) this.target).onTypefaceReady((Typeface) this.argument);
                break;
            case 4:
                BleDeviceRegistry bleDeviceRegistry = (BleDeviceRegistry) this.target;
                // Builds one touch delegate group over the registry's view. Each queued consumer
                // adds its delegates first, then the configurer passed as the argument.
                TouchDelegateGroup touchDelegateGroup = new TouchDelegateGroup((View) bleDeviceRegistry.view);
                Iterator iterator = ((LinkedList) bleDeviceRegistry.entries).iterator();
                while (iterator.hasNext()) {
                    ((Consumer) iterator.next()).accept(touchDelegateGroup);
                }
                ((DelegateConfigurer) this.argument).accept(touchDelegateGroup);
                int defaultInset = TouchDelegateGroup.DEFAULT_INSET;
                break;
            case 5:
                int schedulerMarker = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                break;
            case 6:
                Pools.Pool tabPool = TabLayout.F0;
                // Applies a state-list animator loaded from a resource to the tab view, then jumps
                // it to the current state so no transition plays right away.
                StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(((TabLayout) this.target).getContext(), 2130837546);
                TabItemView tabItemView = (TabItemView) this.argument;
                tabItemView.setStateListAnimator(stateListAnimator);
                tabItemView.getStateListAnimator().jumpToCurrentState();
                break;
            case 7:
                Runnable runnable = (Runnable) this.argument;
                OrderedExecutor orderedExecutor = (OrderedExecutor) this.target;
                orderedExecutor.getClass();
                try {
                    // scheduleNext sits in finally so the executor moves on to its next task even
                    // when this one throws; the exception still propagates.
                    runnable.run();
                    break;
                } finally {
                    orderedExecutor.scheduleNext();
                }
            case 8:
                SettingPreferenceFragment settingPreferenceFragment = (SettingPreferenceFragment) this.target;
                RecyclerView recyclerView = settingPreferenceFragment.getListView();
                // Does nothing until the list and its adapter exist and the key is non-empty.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    String preferenceKey = (String) this.argument;
                    if (!TextUtils.isEmpty(preferenceKey)) {
                        androidx.preference.PreferenceGroupAdapter preferenceAdapter = (androidx.preference.PreferenceGroupAdapter) recyclerView.getAdapter();
                        // A linear search for the first adapter item whose key equals the
                        // requested one. A match at index 3 gives position 3, and position becomes
                        // -1 when nothing matches.
                        int size = preferenceAdapter.getItemCount();
                        int position = 0;
                        while (true) {
                            if (position >= size) {
                                position = -1;
                                break;
                            }
                            if (TextUtils.equals(preferenceKey, preferenceAdapter.getItem(position).getKey())) {
                                break;
                            }
                            position++;
                        }
                        if (position > -1) {
                            String message = "preferenceKey : " + preferenceKey + ", position : " + position;
                            FmmLogger fragmentLogger = settingPreferenceFragment.log;
                            fragmentLogger.debug(message);
                            // A row scrolled off screen has no view holder, and then nothing is
                            // shown.
                            RecyclerView.ViewHolder actionKey = recyclerView.findViewHolderForAdapterPosition(position);
                            if (actionKey == null) {
                                break;
                            }
                            View itemView = actionKey.itemView;
                            if (itemView.getBackground() != null) {
                                // Centers the background hotspot, then presses and releases the
                                // row so its background reacts from the middle.
                                itemView.getBackground().setHotspot(itemView.getWidth() / 2, itemView.getHeight() / 2);
                            }
                            itemView.setPressed(true);
                            itemView.setPressed(false);
                        }
                    }
                }
                break;
            case 9:
                DeferredProvider deferredProvider = (DeferredProvider) this.target;
                ValueProvider valueProvider = (ValueProvider) this.argument;
                // A provider can be set only once: any delegate other than EMPTY means it was
                // already provided.
                if (deferredProvider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeviceIdResolver pendingHandler;
                // The pending handler is taken and cleared under the same lock that sets the
                // delegate, so other threads never see the new delegate alongside the old handler.
                synchronized (deferredProvider) {
                    pendingHandler = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = valueProvider;
                }
                pendingHandler.getClass();
                break;
            case 10:
                ProviderSet providerSet = (ProviderSet) this.target;
                ValueProvider addedProvider = (ValueProvider) this.argument;
                synchronized (providerSet) {
                    // A null values list means the set is not resolved yet, so the provider is
                    // queued; once the set is resolved, the provider's value is added directly.
                    if (providerSet.values == null) {
                        providerSet.pending.add(addedProvider);
                    } else {
                        providerSet.values.add(addedProvider.get());
                    }
                }
                break;
            case 11:
                PrioritizedThreadFactory threadFactory = (PrioritizedThreadFactory) this.target;
                // The priority and StrictMode policy are applied to the current thread before the
                // runnable, so it runs under them; a null policy leaves the thread's policy
                // unchanged.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) this.argument).run();
                break;
            case 12:
                Callable callable = (Callable) this.target;
                FmmDeviceInfo fmmDeviceInfo = (FmmDeviceInfo) this.argument;
                try {
                    Object result = callable.call();
                    TaskFuture taskFuture = (TaskFuture) fmmDeviceInfo.value;
                    taskFuture.getClass();
                    // Null is replaced with NULL_VALUE because null in the future means not yet
                    // done. The compare-and-set from null then completes the future only if
                    // nothing completed it first, so a later result is ignored.
                    if (result == null) {
                        result = BaseFuture.NULL_VALUE;
                    }
                    if (BaseFuture.ATOMIC.compareAndSetValue(taskFuture, null, result)) {
                        BaseFuture.complete(taskFuture);
                    }
                    break;
                } catch (Exception e) {
                    // A failing call hands its exception to the holder instead of completing the
                    // future.
                    fmmDeviceInfo.setException(e);
                }
                break;
            case 13:
                int toolbarMarker = Toolbar.r0;
                Toolbar toolbar = (Toolbar) this.target;
                toolbar.getClass();
                ViewGroup viewGroup = (ViewGroup) this.argument;
                TouchDelegateGroup delegateGroup = new TouchDelegateGroup(viewGroup);
                boolean hasDelegates = false;
                // When toolbar.u accepts toolbar.d, its touch area is stretched to the parent's
                // full height. The second value is its top offset and the fourth the gap below it:
                // a 24-pixel-tall view at top 8 in a 48-pixel parent gets 8 and 16.
                if (toolbar.u(toolbar.d)) {
                    int top = toolbar.d.getTop();
                    int height = viewGroup.getHeight() - toolbar.d.getBottom();
                    delegateGroup.addDelegate(toolbar.d, TouchInsets.of(0, top, 0, height));
                    hasDelegates = true;
                }
                int childCount = viewGroup.getChildCount();
                View menuView;
                int index = 0;
                // Finds the first ActionMenuView child; menuView stays null when there is none.
                while (true) {
                    if (index >= childCount) {
                        menuView = null;
                        break;
                    }
                    menuView = viewGroup.getChildAt(index);
                    if (menuView instanceof ActionMenuView) {
                        break;
                    } else {
                        index++;
                    }
                }
                if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                    ViewGroup menuGroup = (ViewGroup) menuView;
                    int menuChildCount = menuGroup.getChildCount();
                    for (int menuIndex = 0; menuIndex < menuChildCount; menuIndex++) {
                        View childAt = menuGroup.getChildAt(menuIndex);
                        if (childAt.getVisibility() == View.VISIBLE) {
                            // Each visible menu child gets half its measured width on the second
                            // and fourth values. The first child also gets it on the first value
                            // when it shows no text, so a 96-pixel icon first in the menu gets 48,
                            // 48, 0, 48.
                            int measuredWidth = childAt.getMeasuredWidth() / 2;
                            boolean hasText = childAt instanceof ActionMenuItemView && ((ActionMenuItemView) childAt).hasText();
                            delegateGroup.addDelegate(childAt, TouchInsets.of((menuIndex != 0 || hasText) ? 0 : measuredWidth, measuredWidth, 0, measuredWidth));
                            hasDelegates = true;
                        }
                    }
                }
                // The group replaces the parent's touch delegate only when at least one view was
                // added to it.
                if (hasDelegates) {
                    viewGroup.setTouchDelegate(delegateGroup);
                    break;
                }
                break;
            default:
                MessageHandler messageHandler = (MessageHandler) this.target;
                LocationSimulationActivity locationSimulationActivity = (LocationSimulationActivity) messageHandler.target;
                StringBuilder logText = (StringBuilder) this.argument;
                // Appends the collected text to the activity's log view, which as a view must be
                // touched on the UI thread.
                locationSimulationActivity.logView.append(logText.toString());
                break;
        }
    }
}
