/*
 * A switch-style settings row for offline finding, drawn with its own layout. When the row is
 * bound, o shows the switch and replaces the summary with a phone or tablet text. When it is
 * clicked, w records analytics and opens ElveVioMainActivity. If the feature is already on and the
 * E2E setting is 1, w first starts ElveVioConfigService with a user-key check marked updateOnly.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import androidx.preference.ext.z_2;

public class ElveVioRestrictedPreference extends SeslSwitchPreferenceScreen {
    public final FmmLogger logger = new FmmLogger("ElveVioRestrictedPreference");

    public ElveVioRestrictedPreference(Context context) {
        // Chains to the two-argument constructor, so this path also gets the custom layout.
        this(context, null);
    }

    public ElveVioRestrictedPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // custom layout resource of the preference
        this.Q = R.layout.elvevio_restricted_preference;
    }

    public ElveVioRestrictedPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Passes defStyleRes 0 to the four-argument constructor, which sets the custom layout.
        this(context, attributeSet, defStyleAttr, 0);
    }

    public ElveVioRestrictedPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // custom layout resource of the preference
        this.Q = R.layout.elvevio_restricted_preference;
    }

    @Override
    public final void o(z_2 holder) {
        super.o(holder);
        TextView textView = (TextView) holder.r(android.R.id.summary);
        CharSequence text = this.a.getText(DeviceUtil.isTabletDevice() ? R.string.community_finding_summary_tablet : R.string.community_finding_summary_phone);
        View switchWidget = holder.r(android.R.id.switch_widget);
        View iconFrame = holder.r(android.R.id.icon_frame);
        if (switchWidget != null) {
            switchWidget.setVisibility(0);
        }
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(0);
        }
        if (iconFrame != null) {
            // The icon frame shows only while K is true, otherwise it is gone.
            iconFrame.setVisibility(this.K ? 0 : 8);
        }
    }

    @Override
    public final void w() {
        this.logger.debug("performClick");
        AnalyticsUtil.sendSettingAnalyticsData(7, 3);
        Context context = this.a;
        // While the feature is off, only the main activity opens and no key check is started.
        if (!FmmSettingUtil.isElveVioEnabled(context)) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.ElveVioMainActivity");
            context.startActivity(intent);
            return;
        }
        // The key check service is started only when the E2E value is exactly 1, and before the
        // activity launch.
        if (FmmSettingUtil.getElveVioE2e(context) == 1) {
            Intent keyCheckIntent = new Intent("com.samsung.android.fme.USER_KEY_CHECK_ACTION");
            keyCheckIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            keyCheckIntent.putExtra("updateOnly", true);
            context.startService(keyCheckIntent);
        }
        // The same main activity is opened whether or not the key check ran.
        Intent mainIntent = new Intent();
        mainIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.ElveVioMainActivity");
        context.startActivity(mainIntent);
    }
}
