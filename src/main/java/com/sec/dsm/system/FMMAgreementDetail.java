/*
 * Shows the text of one legal document under a toolbar with an up button. onCreate builds two URLs
 * from the profile URL of the server domain and picks one by the intent's urlType extra. It then
 * shows a progress bar and starts a new thread that runs an ActionRunnable with this activity and
 * the chosen Uri. contentView is kept in a field after the layout is set.
 */
package com.sec.dsm.system;

import com.samsung.android.fmm.R;
import app.dm.DomainUtil;
import app.receiver.ActionRunnable;

import actionbar.ActionBarHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import ui.BaseActionBarActivity;

public class FMMAgreementDetail extends BaseActionBarActivity {
    public static final int URL_TYPE_POLICY = 0;
    public final FmmLogger logger = new FmmLogger(FMMAgreementDetail.class.getSimpleName());
    public TextView contentView = null;
    public String url = "";

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dark theme is applied after super.onCreate but before setContentView, so the layout
        // inflated below picks it up.
        if (DeviceUtil.isDarkMode(getApplicationContext())) {
            setTheme(R.style.FmmAgreementDetailDark);
        }
        String profileUrl = DomainUtil.getProfileUrl(DomainUtil.getServerDomain(getApplicationContext()));


        String agreementUrl = profileUrl + "/contents/legal/kor/policy.txt";
        String lbsUrl = profileUrl + "/contents/legal/kor/LBS.txt";
        setContentView(R.layout.fmm_agreement_detail);
        Toolbar topActionBar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(topActionBar);

        ActionBarHelper actionBarHelper = getSupportActionBar();


        if (actionBarHelper != null) {
            actionBarHelper.setDisplayHomeAsUpEnabled(true);
            actionBarHelper.show();
            actionBarHelper.setTitle(getString(R.string.agreement_detail_privacy_title));
        }
        findViewById(R.id.agreement_detail_root).setFitsSystemWindows(true);
        this.contentView = findViewById(R.id.agreement_detail_content);
        if (!isFinishing()) {
            ((ProgressBar) findViewById(R.id.agreement_detail_progress)).setVisibility(View.VISIBLE);

        }
        Uri uri = null;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or urlType 0 selects policy.txt, and every other value selects
            // LBS.txt, so 1 and 7 both load the LBS text. Without an intent, no thread is started
            // and the progress bar stays visible.
            int urlType = intent.getIntExtra("urlType", 0);
            if (urlType == URL_TYPE_POLICY) {
                uri = Uri.parse(agreementUrl);
            } else {
                uri = Uri.parse(lbsUrl);
            }
            if (uri != null) {
                new Thread(new ActionRunnable(this, 2, uri)).start();
                // the location terms page gets an underlined title
                if (urlType == 1 && actionBarHelper != null) {
                    // This replaces the privacy title set earlier; a flags value of 0 is Html's
                    // legacy parsing mode.
                    actionBarHelper.setTitle(Html.fromHtml("<u>" + getResources().getString(R.string.agreement_detail_location_terms_title) + "</u>", 0));
                }
            }
        }
    }
}
