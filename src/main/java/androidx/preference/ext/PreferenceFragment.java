/*
 * Hosts a preference hierarchy in a RecyclerView and manages it across the fragment lifecycle.
 * onCreate builds the PreferenceManager and then calls the subclass's onCreatePreferences, which
 * may call setPreferencesFromResource to inflate an XML tree and install a screen, marking it for
 * binding. onCreateView inflates the layout and configures the list, the divider decoration,
 * rounded corners and padding; onViewStateRestored then restores saved preference state and binds
 * the installed screen through a PreferenceGroupAdapter. onDestroyView unbinds and detaches, and
 * onConfigurationChanged rebinds the rows when the width crosses the narrow-screen threshold.
 */
package androidx.preference.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

import com.samsung.android.fmm.common.util.ActivityResultContract;
import recycler.Adapter;
import recycler.UtaManager;
import app.location.MiscUtils;

public abstract class PreferenceFragment extends ui.Fragment {
    /**
     * Set once a screen is installed; it makes onViewStateRestored attach an adapter and
     * onDestroyView tear it down again.
     */
    public boolean hasPendingScreenBind;
    public boolean isNarrowScreen;
    /**
     * Becomes true in onViewStateRestored; until then, installing a screen does not post message 1
     * to the handler.
     */
    public boolean isStarted;
    public PreferenceManager preferenceManager;
    public RecyclerView recyclerView;
    public corner.RoundedCorner verticalDividerDecor;
    public corner.RoundedCorner bottomDividerDecor;
    public corner.SubheaderRoundedCorner headerDecor;
    public dispatch.PreDrawDispatcher preDrawListener;
    public final PreferenceDividerDecoration dividerDecoration = new PreferenceDividerDecoration(this);
    public int layoutResId = 2131427452;
    public final boolean decorationsEnabled = true;
    public int fontScaleMode;
    /**
     * A negative padding value means unset; onCreateView replaces each with a default and writes
     * the result back, and onDraw later reads these values for the bottom rounded edge.
     */
    public int paddingLeft = -1;
    public int paddingTop = -1;
    public int paddingRight = -1;
    public int paddingBottom = -1;
    public int highlightColor;
    public int screenWidthDp;
    public final dispatch.MessageHandler handler = new dispatch.MessageHandler(this, Looper.getMainLooper(), 6);
    public final tasks.ConnectivityUpdate requestFocusRunnable = new tasks.ConnectivityUpdate(19, this);

    /**
     * Returns null when there is no manager yet (before onCreate) or no screen has been installed.
     */
    public final Preference findPreference(String key) {
        PreferenceScreen preferenceScreen;
        PreferenceManager preferenceManager = this.preferenceManager;
        return (preferenceManager == null || (preferenceScreen = (PreferenceScreen) preferenceManager.preferenceScreen) == null) ? null : preferenceScreen.findPreference(key);
    }

    public abstract void onCreatePreferences(String rootKey);

    /**
     * Precondition: onCreate must have run so that preferenceManager exists.
     */
    public final void setPreferencesFromResource(int preferencesResId, String key) {
        PreferenceScreen preferenceScreen;
        PreferenceManager preferenceManager = this.preferenceManager;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = requireContext();
        // noCommit stays raised while the tree is inflated and attached; afterwards the pending
        // editor, if any, is applied once and the flag is lowered.
        preferenceManager.noCommit = true;
        PreferenceInflater preferenceInflater = new PreferenceInflater(context, preferenceManager);
        XmlResourceParser xml = context.getResources().getXml(preferencesResId);
        PreferenceGroup inflatedGroup;
        try {
            inflatedGroup = preferenceInflater.inflate(xml);
        } finally {
            xml.close();
        }
        PreferenceScreen inflatedScreen = (PreferenceScreen) inflatedGroup;
        inflatedScreen.onAttachedToHierarchy(preferenceManager);
        SharedPreferences.Editor editor = (SharedPreferences.Editor) preferenceManager.editor;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.noCommit = false;
        // With a key, the screen to show is the nested PreferenceScreen with that key; a missing
        // key also ends in the exception, because null fails the instanceof test.
        if (key != null) {
            Preference found = inflatedScreen.findPreference(key);
            if (!(found instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(MiscUtils.concatStrings("Preference object with key ", key, " is not a PreferenceScreen"));
            }
            preferenceScreen = (PreferenceScreen) found;
        } else {
            preferenceScreen = inflatedScreen;
        }
        PreferenceScreen currentScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
        // Installing the same screen again does nothing; a different one detaches the old screen
        // first.
        if (preferenceScreen != currentScreen) {
            if (currentScreen != null) {
                currentScreen.onDetached();
            }
            this.preferenceManager.preferenceScreen = preferenceScreen;
            if (preferenceScreen != null) {
                this.hasPendingScreenBind = true;
                // Message 1 is posted only once the fragment is started and only if none is
                // already queued, so repeated installs do not stack messages.
                if (this.isStarted && !this.handler.hasMessages(1)) {
                    this.handler.obtainMessage(1).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedValue typedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(2130904057, typedValue, true);
        Configuration configuration = getResources().getConfiguration();
        int widthDp = configuration.screenWidthDp;
        float fontScale = configuration.fontScale;
        // Example: 360 dp at font scale 1.2 gives mode 2; 360 dp at 1.5 gives 1; 300 dp at 1.2
        // gives 1 because the first test fails.
        this.fontScaleMode = (widthDp > 320 || fontScale < 1.1f) ? (widthDp >= 411 || fontScale < 1.3f) ? 2 : 1 : 1;
        this.screenWidthDp = widthDp;
        this.isNarrowScreen = widthDp <= 250;
        int themeResId = typedValue.resourceId;
        // Falls back to a built-in style when the theme does not resolve the attribute to a
        // resource.
        if (themeResId == 0) {
            themeResId = 2131886568;
        }
        // With force false, applyStyle does not overwrite attributes the theme already sets.
        requireContext().getTheme().applyStyle(themeResId, false);
        // The manager must exist before onCreatePreferences runs, because
        // setPreferencesFromResource throws without it.
        PreferenceManager preferenceManager = new PreferenceManager(requireContext());
        this.preferenceManager = preferenceManager;
        preferenceManager.onNavigateToScreenListener = this;
        Bundle bundle = this.mArguments;
        // The optional root key comes from the fragment arguments and selects a nested screen.
        onCreatePreferences(bundle != null ? bundle.getString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT") : null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        boolean hasPadding;
        Context context = requireContext();
        // Index 0 supplies the layout, 1 the divider drawable, 2 an explicit divider height (-1
        // when absent) and 3 whether the last row may have a divider.
        TypedArray attrs = context.obtainStyledAttributes(null, Styleables.fragmentAttrs, 2130904046, 0);
        this.layoutResId = attrs.getResourceId(0, this.layoutResId);
        Drawable drawable = attrs.getDrawable(1);
        int dimensionPixelSize = attrs.getDimensionPixelSize(2, -1);
        boolean allowDividerAfterLast = attrs.getBoolean(3, true);
        attrs.recycle();
        Context themedContext = getContext();
        // highlightColor is only updated when the separator style's drawable is a plain
        // ColorDrawable; otherwise it keeps its previous value.
        if (themedContext != null) {
            TypedArray separatorAttrs = themedContext.obtainStyledAttributes(null, resources.StyleableIds.chipAttrs, android.R.attr.listSeparatorTextViewStyle, 0);
            Drawable separatorDrawable = separatorAttrs.getDrawable(1);
            if (separatorDrawable instanceof ColorDrawable) {
                this.highlightColor = ((ColorDrawable) separatorDrawable).getColor();
            }
            separatorAttrs.recycle();
        }
        LayoutInflater themedInflater = inflater.cloneInContext(themedContext);
        View root = themedInflater.inflate(this.layoutResId, container, false);
        View listContainer = root.findViewById(android.R.id.list_container);
        if (!(listContainer instanceof ViewGroup)) {
            throw new IllegalStateException("Content has view with id attribute 'android.R.id.list_container' that is not a ViewGroup class");
        }
        ViewGroup listGroup = (ViewGroup) listContainer;
        // On automotive devices a RecyclerView already in the layout is reused; otherwise, or if
        // none is found, a new list is inflated, given a LinearLayoutManager and an accessibility
        // delegate, and added to the container further down.
        if (requireContext().getPackageManager().hasSystemFeature("android.hardware.type.automotive") && (this.recyclerView = (RecyclerView) listGroup.findViewById(2131231393)) != null) {
        } else {
            RecyclerView recyclerView = (RecyclerView) themedInflater.inflate(2131427528, listGroup, false);
            this.recyclerView = recyclerView;
            requireContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(1));
            recyclerView.setAccessibilityDelegateCompat(new PreferenceAccessibilityDelegate(recyclerView));
        }
        // The pre-draw listener is registered only once; onConfigurationChanged uses the same
        // guard, and onDestroyView removes it and clears the field.
        if (this.preDrawListener == null) {
            ViewTreeObserver viewTreeObserver = this.recyclerView.getViewTreeObserver();
            if (this.recyclerView != null) {
                this.preDrawListener = new dispatch.PreDrawDispatcher(2, this);
            }
            viewTreeObserver.addOnPreDrawListener(this.preDrawListener);
        }
        this.recyclerView.addOnAttachStateChangeListener(new listeners.AttachStateDispatcher(2, this));
        PreferenceDividerDecoration preferenceDividerDecoration = this.dividerDecoration;
        RecyclerView list = this.recyclerView;
        list.addItemDecoration(preferenceDividerDecoration);
        // The divider height defaults to the drawable's intrinsic height, or 0 when there is no
        // drawable.
        if (drawable != null) {
            preferenceDividerDecoration.getClass();
            preferenceDividerDecoration.dividerHeight = drawable.getIntrinsicHeight();
        } else {
            preferenceDividerDecoration.dividerHeight = 0;
        }
        preferenceDividerDecoration.divider = drawable;
        PreferenceFragment preferenceFragment = preferenceDividerDecoration.fragment;
        RecyclerView decoratedList = preferenceFragment.recyclerView;
        // Marking the decoration insets dirty and requesting layout makes the list re-measure row
        // spacing for the new divider height; the layout manager check rejects this during a
        // scroll or layout pass.
        if (decoratedList.mItemDecorations.size() != 0) {
            UtaManager layoutManager = decoratedList.mLayout;
            if (layoutManager != null) {
                layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
            }
            decoratedList.markItemDecorInsetsDirty();
            decoratedList.requestLayout();
        }
        // An explicit height from the theme replaces the intrinsic one and triggers the same
        // invalidation again.
        if (dimensionPixelSize != -1) {
            preferenceDividerDecoration.dividerHeight = dimensionPixelSize;
            RecyclerView resizedList = preferenceFragment.recyclerView;
            if (resizedList.mItemDecorations.size() != 0) {
                UtaManager resizedLayout = resizedList.mLayout;
                if (resizedLayout != null) {
                    resizedLayout.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                }
                resizedList.markItemDecorInsetsDirty();
                resizedList.requestLayout();
            }
        }
        preferenceDividerDecoration.showLastDivider = allowDividerAfterLast;
        // With no item animator, rows are not animated on change.
        this.recyclerView.setItemAnimator(null);
        this.verticalDividerDecor = new corner.RoundedCorner(themedContext);
        this.headerDecor = new corner.SubheaderRoundedCorner(themedContext);
        // The list itself gets the highlight colour for its fill paint and as an SRC_IN filter on
        // its top and bottom corner drawers, so those corners are painted in that colour.
        if (this.decorationsEnabled) {
            RecyclerView roundedList = this.recyclerView;
            UtaManager currentLayout = roundedList.mLayout;
            if (currentLayout instanceof LinearLayoutManager) {
                roundedList.mDrawLastRoundedCorner = true;
                roundedList.requestLayout();
            }
            int color = this.highlightColor;
            roundedList.mFillPaint.setColor(color);
            corner.RoundedCorner roundedCorner = roundedList.mRoundedCorner;
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            roundedCorner.topCornerColor = color;
            roundedCorner.topCorners.colorFilter = porterDuffColorFilter;
            roundedCorner.bottomCornerColor = color;
            roundedCorner.bottomCorners.colorFilter = porterDuffColorFilter;
            this.bottomDividerDecor = new corner.RoundedCorner(themedContext);
            this.bottomDividerDecor.setRoundedCorners(3);
        }
        // Only a newly inflated list lacks a parent; a list reused from the layout is already
        // attached.
        if (this.recyclerView.getParent() == null) {
            listGroup.addView(this.recyclerView);
        }
        // The runnable is posted here and removed again in onDestroyView.
        this.handler.post(this.requestFocusRunnable);
        Resources res = getResources();
        int defaultPadding = res.getDimensionPixelSize(2131100987);
        // Example: with paddingLeft still -1 and a default dimension of 24 px, left becomes 24,
        // while an unset top or bottom becomes 0.
        int left = this.paddingLeft;
        if (left < 0) {
            left = defaultPadding;
        }
        int top = this.paddingTop;
        if (top < 0) {
            top = 0;
        }
        int right = this.paddingRight;
        if (right < 0) {
            right = defaultPadding;
        }
        int bottom = this.paddingBottom;
        if (bottom < 0) {
            bottom = 0;
        }
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        RecyclerView paddedList = this.recyclerView;
        if (paddedList != null) {
            paddedList.setPadding(left, top, right, bottom);
            RecyclerView scrollList = this.recyclerView;
            // Scrollbar padding is applied only when some side of the list has padding; otherwise
            // it is 0.
            if (this.paddingLeft == 0 && this.paddingRight == 0 && this.paddingTop == 0 && this.paddingBottom == 0) {
                hasPadding = false;
            } else {
                hasPadding = true;
            }
            scrollList.mHasHorizontalPadding = hasPadding;
            int dimensionPixelOffset = 0;
            if (hasPadding) {
                dimensionPixelOffset = scrollList.getResources().getDimensionPixelOffset(2131101113);
            }
            scrollList.mScrollbarVerticalPadding = dimensionPixelOffset;
            // The scrollbar padding setters are hidden platform methods, so they are looked up by reflection.
            Method topPaddingMethod = ActivityResultContract.findMethod(View.class, "semSetScrollBarTopPadding", Integer.TYPE);
            if (topPaddingMethod != null) {
                ActivityResultContract.invokeMethod(scrollList, topPaddingMethod, dimensionPixelOffset);
            }
            int bottomPadding = scrollList.mScrollbarVerticalPadding;
            Method bottomPaddingMethod = ActivityResultContract.findMethod(View.class, "semSetScrollBarBottomPadding", Integer.TYPE);
            if (bottomPaddingMethod != null) {
                ActivityResultContract.invokeMethod(scrollList, bottomPaddingMethod, bottomPadding);
            }
            scrollList.requestLayout();
            // A non-zero scrollbar style is used only when there is horizontal padding.
            this.recyclerView.setScrollBarStyle(this.paddingLeft > 0 || this.paddingRight > 0 ? 33554432 : 0);
        }
        return root;
    }

    @Override
    public final void onDestroyView() {
        // The runnable and message 1 are dropped before the list reference is cleared, so neither
        // is delivered after the view is gone.
        this.handler.removeCallbacks(this.requestFocusRunnable);
        this.handler.removeMessages(1);
        // Undoes the binding done in onViewStateRestored: the adapter is removed and the screen
        // detached.
        if (this.hasPendingScreenBind) {
            this.recyclerView.setAdapter(null);
            PreferenceGroup preferenceGroup = (PreferenceScreen) this.preferenceManager.preferenceScreen;
            if (preferenceGroup != null) {
                preferenceGroup.onDetached();
            }
        }
        if (this.preDrawListener != null && this.recyclerView != null) {
            this.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        }
        this.preDrawListener = null;
        this.recyclerView = null;
        this.mCalled = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The hierarchy state is stored under the key that onViewStateRestored reads back.
        PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
        if (preferenceScreen != null) {
            Bundle bundle = new Bundle();
            preferenceScreen.saveHierarchyState(bundle);
            outState.putBundle("android:preferences", bundle);
        }
    }

    @Override
    public final void onStart() {
        this.mCalled = true;
        PreferenceManager preferenceManager = this.preferenceManager;
        // The fragment receives tree clicks and dialog requests only between onStart and onStop.
        preferenceManager.onPreferenceTreeClickListener = this;
        preferenceManager.onDisplayPreferenceDialogListener = this;
    }

    @Override
    public final void onStop() {
        this.mCalled = true;
        PreferenceManager preferenceManager = this.preferenceManager;
        preferenceManager.onPreferenceTreeClickListener = null;
        preferenceManager.onDisplayPreferenceDialogListener = null;
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        Bundle bundle;
        // Saved state is restored into the installed screen before the adapter is created, so rows
        // bind with the restored values.
        if (savedInstanceState != null && (bundle = savedInstanceState.getBundle("android:preferences")) != null) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
            if (preferenceScreen != null) {
                preferenceScreen.restoreHierarchyState(bundle);
            }
        }
        if (this.hasPendingScreenBind) {
            PreferenceScreen boundScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
            if (boundScreen != null) {
                this.recyclerView.setAdapter(new PreferenceGroupAdapter(boundScreen));
                boundScreen.onAttached();
            }
        }
        // From here on, setPreferencesFromResource posts message 1 itself instead of waiting for
        // this method.
        this.isStarted = true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        boolean narrow;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            if (this.preDrawListener == null) {
                ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
                if (this.recyclerView != null) {
                    this.preDrawListener = new dispatch.PreDrawDispatcher(2, this);
                }
                viewTreeObserver.addOnPreDrawListener(this.preDrawListener);
            }
            Adapter adapter = this.recyclerView.getAdapter();
            UtaManager layoutManager = this.recyclerView.getLayoutManager();
            // A width of 250 dp or less counts as narrow, the same threshold onCreate uses.
            if (newConfig.screenWidthDp <= 250) {
                narrow = true;
            } else {
                narrow = false;
            }
            boolean wasNarrow = this.isNarrowScreen;
            // Rows are rebuilt only when the narrow state flips, for example 280 dp to 240 dp; 300
            // dp to 280 dp changes nothing.
            if (narrow != wasNarrow && (adapter instanceof PreferenceGroupAdapter) && layoutManager != null) {
                this.isNarrowScreen = narrow;
                Context context = getContext();
                if (context != null) {
                    TypedArray attrs = context.obtainStyledAttributes(null, Styleables.fragmentAttrs, 2130904046, 0);
                    try {
                        Drawable drawable = attrs.getDrawable(1);
                        // The divider drawable is re-read from the current theme and its intrinsic
                        // height applied.
                        PreferenceDividerDecoration preferenceDividerDecoration = this.dividerDecoration;
                        if (drawable != null) {
                            preferenceDividerDecoration.getClass();
                            preferenceDividerDecoration.dividerHeight = drawable.getIntrinsicHeight();
                        } else {
                            preferenceDividerDecoration.dividerHeight = 0;
                        }
                        preferenceDividerDecoration.divider = drawable;
                        PreferenceFragment preferenceFragment = preferenceDividerDecoration.fragment;
                        RecyclerView decoratedList = preferenceFragment.recyclerView;
                        if (decoratedList.mItemDecorations.size() != 0) {
                            UtaManager decoratedLayout = decoratedList.mLayout;
                            if (decoratedLayout != null) {
                                decoratedLayout.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                            }
                            decoratedList.markItemDecorInsetsDirty();
                            decoratedList.requestLayout();
                        }
                        // Re-setting the adapter rebinds the rows while the scroll position is kept.
                        Parcelable state = layoutManager.onSaveInstanceState();
                        this.recyclerView.setAdapter(this.recyclerView.getAdapter());
                        layoutManager.onRestoreInstanceState(state);
                    } finally {
                        attrs.recycle();
                    }
                }
            }
        }
        this.mCalled = true;
    }
}
