// Stand-in for the vendor-forked androidx.preference SeslSwitchPreferenceScreen: a switch preference whose
// row click opens a screen (w()) instead of toggling; members under the fork's R8 names.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ext.z_2;

public class SeslSwitchPreferenceScreen extends SwitchPreferenceCompat {

    /** The context. */
    public final Context a;
    /** Layout resource of the row, applied when the preference is attached (0 keeps the default). */
    public int Q;
    /** Whether space is kept for the icon. */
    public boolean K;

    public SeslSwitchPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchPreferenceCompatStyle, 0);
    }

    public SeslSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.a = context;
        this.K = isIconSpaceReserved();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (this.Q != 0) {
            setLayoutResource(this.Q);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.K = isIconSpaceReserved();
        o(new z_2(holder));
    }

    /** Binds the row (R8 name of the fork's onBindViewHolder hook). */
    public void o(z_2 holder) {
    }

    @Override
    protected void onClick() {
        w();
    }

    /** The row was clicked (R8 name of the fork's click hook); the switch itself still toggles. */
    public void w() {
    }
}
