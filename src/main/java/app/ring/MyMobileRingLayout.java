/*
 * Full-screen view that inflates one of three layouts depending on device feature flags and fold
 * state, inserts an animated SpinnerLayout behind that content, shows a message and wires a
 * SlidingTab to a MultiDispatcher. The constructor inflates nothing, so setupView must be called
 * before the view is useful, and addRingView relies on the rootLayout that setupView looks up. Key
 * down, key up and long-press events are all consumed.
 */
package app.ring;

import app.receiver.MultiDispatcher;

import android.content.Context;
import android.os.SemSystemProperties;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.sec.dsm.system.task.SlidingTab;
import com.samsung.android.view.SemWindowManager;

import java.lang.reflect.Field;

public final class MyMobileRingLayout extends RelativeLayout {
    public static final FmmLogger logger = new FmmLogger("RingMyMobileLayout");

    public ConstraintLayout rootLayout;
    /**
     * addRingView sets ringView and lastRingView to the same spinner; ringView is the one checked
     * to avoid adding a second spinner.
     */
    public SpinnerLayout ringView;
    public SpinnerLayout lastRingView;

    public MyMobileRingLayout(Context context) {
        super(context);
    }

    public RelativeLayout getView() {
        return this;
    }

    public final synchronized void setupView(String message) {
        logger.debug("init");
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        logger.info("isFolded : " + SemWindowManager.getInstance().isFolded());

        if (DeviceUtil.isPrimaryFeatureEnabled()) {
            // The tertiary feature only matters when the primary one is on: a folded device with
            // it gets the first layout, other devices the second, and without the primary feature
            // the third is used.
            if (DeviceUtil.isTertiaryFeatureEnabled() && SemWindowManager.getInstance().isFolded()) {
                inflater.inflate(0x7F0B0080, this, true);
            } else {
                inflater.inflate(0x7F0B0081, this, true);
            }
        } else {
            inflater.inflate(0x7F0B0082, this, true);
        }

        rootLayout = this.findViewById(0x7F080067);
        // The spinner is added only when the inflated layout contains the root container.
        if(rootLayout != null) {
            addRingView();
        }

        String messageStr;
        // A null, empty or whitespace-only message falls back to a resource string, chosen by
        // whether the build characteristics property contains "tablet". Otherwise only trailing
        // whitespace is removed, so "Call me \n" becomes "Call me".
        if (message == null || TextUtils.isEmpty(message.trim())) {
            String characteristics = SemSystemProperties.get("ro.build.characteristics");
            messageStr = (characteristics != null && characteristics.contains("tablet")) ?
                    getContext().getString(0x7F11007A) : getContext().getString(0x7F110079);
        } else {
            messageStr = message.replaceAll("\\s+$", "");
        }

        int flag_remove_navigation = 0;
        try {
            // The flag is read by reflection because the standard View class may not declare it.
            // When it is absent, getField throws, the value stays 0 and no visibility flag is
            // applied.
            Field field = View.class.getField("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
            if (field != null) {
                flag_remove_navigation = field.getInt(field);
            }
        } catch (Exception e) {
            logger.warn("SYSTEM_UI_FLAG_REMOVE_NAVIGATION field doesn't exit.");
        }

        SlidingTab slidingTab = findViewById(0x7F080397);

        TextView tv = findViewById(0x7F080274);
        tv.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        tv.setText(messageStr);
        ImageView view = findViewById(0x7F080285);
        if (flag_remove_navigation != 0) {
            view.setSystemUiVisibility(flag_remove_navigation);
        }

        // The tab builds its handle views only on reInit.
        slidingTab.reInit();
        slidingTab.setOnTriggerListener(new MultiDispatcher(4, this));
    }

    public final synchronized void addRingView() {
        // Returns early while a spinner is still a child of rootLayout, so repeated calls don't
        // stack spinners; a spinner that was removed gets replaced.
        if (ringView != null && rootLayout.indexOfChild(ringView) != -1) {
            return;
        }
        SpinnerLayout spinner = new SpinnerLayout(getContext());
        lastRingView = spinner;
        ringView = lastRingView;
        // Index 0 puts the spinner first in drawing order, behind the inflated children; -1 is
        // MATCH_PARENT.
        rootLayout.addView(ringView, 0, new ViewGroup.LayoutParams(-1, -1));
        ringView.setId(0x7F08006A);

        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        // Clearing and then connecting all four sides to the parent pins the spinner to
        // rootLayout's edges; 6, 3, 4 and 7 are ConstraintSet START, TOP, BOTTOM and END.
        set.clear(ringView.getId());

        set.connect(ringView.getId(), 6, rootLayout.getId(), 6);
        set.connect(ringView.getId(), 3, rootLayout.getId(), 3);
        set.connect(ringView.getId(), 4, rootLayout.getId(), 4);
        set.connect(ringView.getId(), 7, rootLayout.getId(), 7);
        set.applyTo(rootLayout);
        // The spinner's children are inflated and animated only after it has been attached and
        // constrained.
        lastRingView.initViews();
        lastRingView.startSpinAnimations();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so keys pressed while this layout has focus are not
        // passed on.
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }
}
