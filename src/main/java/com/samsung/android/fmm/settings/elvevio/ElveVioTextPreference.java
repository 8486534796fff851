/*
 * Shows a fixed informational text in a custom preference layout. On each bind it finds the
 * preference_text view and fills it with a device-dependent first paragraph and a shared second
 * paragraph. The text is rebuilt on every bind, so it follows the current device check and the
 * current resources.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;

public class ElveVioTextPreference extends Preference {

    public ElveVioTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public ElveVioTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ElveVioTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ElveVioTextPreference(Context context) {
        super(context);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        // The layout bound to this preference must contain R.id.preference_text for the setText
        // below.
        TextView textView = (TextView) viewHolder.findViewById(R.id.preference_text);

        StringBuilder stringBuilder = new StringBuilder();
        boolean isTablet = DeviceUtil.isTabletDevice();
        // Tablets get the tablet text and other devices the detail text; in both cases a newline
        // and the phone text follow.
        stringBuilder.append(isTablet ? getContext().getString(R.string.offline_finding_text_tablet) : getContext().getString(R.string.offline_finding_text_detail)).append("\n").append(getContext().getString(R.string.offline_finding_text_phone));

        textView.setText(stringBuilder.toString());
    }
}
