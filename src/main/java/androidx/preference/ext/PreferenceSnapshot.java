/*
 * Captures a preference's class name, order, layout resource and selectable flag, so two snapshots
 * compare equal when those four values match.
 */
package androidx.preference.ext;

import android.text.TextUtils;

import androidx.preference.Preference;

public final class PreferenceSnapshot {
    public final String className;
    public final int layoutRes;
    public final int order;
    public final boolean selectable;

    public PreferenceSnapshot(Preference preference) {
        this.className = preference.getClass().getName();
        this.order = preference.mOrder;
        this.layoutRes = preference.mLayoutResId;
        this.selectable = preference.mSelectable;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof PreferenceSnapshot)) {
            return false;
        }
        PreferenceSnapshot preferenceSnapshot = (PreferenceSnapshot) obj;
        return this.order == preferenceSnapshot.order && this.layoutRes == preferenceSnapshot.layoutRes && TextUtils.equals(this.className, preferenceSnapshot.className) && this.selectable == preferenceSnapshot.selectable && TextUtils.equals(null, null);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Example: order 2 and layout 5 give ((527+2)*31+5)*31, which is 508214, plus the
        // class-name hash; selectable is left out, so equal snapshots still hash alike.
        return this.className.hashCode() + ((527 + this.order) * 31 + this.layoutRes) * 31;
    }
}
