/*
 * Shows a text row and a button labelled with a server address, and wires a SettingsClickListener
 * with code 1 to the text and code 0 to the button. The address is fixed at construction: every
 * constructor picks ServerUrls.prodAppServerUrl when DomainUtil.isSupportedCsc() is true and the
 * smartthingsfind address otherwise. Each bind resets linkIndex and lastTimeMillis before the
 * listeners are attached.
 */
package com.samsung.android.fmm.settings;

import app.settings.SettingsClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import app.dm.DomainUtil;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import findmy.ble.ServerUrls;

public class FmmSettingTextLinkPreference extends Preference {
    public final FmmLogger logger = new FmmLogger(FmmSettingTextLinkPreference.class.getSimpleName());
    /**
     * Reset to -1 on every bind; this class only writes it, and the listeners receive the
     * preference itself.
     */
    public long lastTimeMillis;
    public final String linkUrl;
    /**
     * Reset to 0 on every bind, together with lastTimeMillis.
     */
    public int linkIndex = 0;

    public FmmSettingTextLinkPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        linkUrl = DomainUtil.isSupportedCsc() ? ServerUrls.prodAppServerUrl : "https://smartthingsfind.samsung.com";
    }

    public FmmSettingTextLinkPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linkUrl = DomainUtil.isSupportedCsc() ? ServerUrls.prodAppServerUrl : "https://smartthingsfind.samsung.com";
    }

    public FmmSettingTextLinkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkUrl = DomainUtil.isSupportedCsc() ? ServerUrls.prodAppServerUrl : "https://smartthingsfind.samsung.com";
    }

    public FmmSettingTextLinkPreference(Context context) {
        super(context);
        linkUrl = DomainUtil.isSupportedCsc() ? ServerUrls.prodAppServerUrl : "https://smartthingsfind.samsung.com";
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView tvContents = (TextView) holder.findViewById(R.id.text_link_contents);
        Button btnServerUrl = (Button) holder.findViewById(R.id.text_link_server_button);

        // Either view may be absent from the bound layout, so each one is configured only if it is
        // found.
        if (null != tvContents) {
            this.linkIndex = 0;
            this.lastTimeMillis = -1L;
            StringBuilder stringBuilder = new StringBuilder();
            // Japan gets its own wording; the builder only ever holds that one string.
            if (DeviceUtil.isJapanCountry()) {
                stringBuilder.append(getContext().getString(R.string.text_link_content_jpn));
            } else {
                stringBuilder.append(getContext().getString(R.string.text_link_content));
            }
            tvContents.setText(stringBuilder.toString());
            tvContents.setOnClickListener(new SettingsClickListener(this, 1));
        }

        // The button text is linkUrl exactly as the constructor chose it.
        if (null != btnServerUrl) {
            btnServerUrl.setText(this.linkUrl);
            btnServerUrl.setOnClickListener(new SettingsClickListener(this, 0));
        }
    }
}
