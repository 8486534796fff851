/*
 * Shows a fixed privacy-notice screen opened through a custom-scheme link, with an up button that
 * closes it. onCreate applies the day-night theme in dark mode, sets the layout and action bar,
 * and fills the header and content only when the launching intent has a scheme.
 */
package com.samsung.android.fme.service;

import com.samsung.android.fmm.R;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public class ElveVioPrivacyNotice extends Activity {
    public final FmmLogger log = new FmmLogger("ElveVioPrivacyNotice");
    public TextView contentText;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setTheme comes before setContentView so that the inflated layout uses the theme.
        if (DeviceUtil.isDarkMode(this)) {
            setTheme(R.style.Theme_FMM_Dialog_DayNight);
        }
        setContentView(R.layout.activity_privacy_notice);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.offline_finding_privacy_notice_title));
        }
        String startString = getIntent().getScheme();
        this.log.debug("Start : " + startString);
        // Without a scheme the layout keeps its default texts.
        if (TextUtils.isEmpty(startString)) {
            this.log.debug("Scheme name is empty");
            return;
        }

        TextView headerText = (TextView) findViewById(R.id.privacy_notice_header_text);
        headerText.setText(getString(R.string.settings_privacy_notice));
        this.contentText = (TextView) findViewById(R.id.privacy_notice_content);

        // The five string resources are joined with no separator, so any spacing between them must
        // be inside the strings.
        this.contentText.setText(
                getString(R.string.privacy_description) +
                        getString(R.string.offline_finding_privacy_desc) +
                        getString(R.string.unregister_services_settings) +
                        getString(R.string.unregister_services_ressetlocation_settings) +
                        getString(R.string.contact_us_with_account_settings)
        );
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar up button finishes the activity; other items go to the default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
