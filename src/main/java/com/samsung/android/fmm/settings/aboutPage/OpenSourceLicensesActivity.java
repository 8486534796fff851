/*
 * Shows the text of the bundled NOTICE asset under a toolbar whose title is the open-source
 * licences string. onCreate reads the whole file through readNoticeText into one TextView. The
 * fullscreen flag for short screens is applied at creation and again on every configuration
 * change.
 */
package com.samsung.android.fmm.settings.aboutPage;

import actionbar.ActionBarHelper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import ui.BaseActionBarActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OpenSourceLicensesActivity extends BaseActionBarActivity {
    public static final FmmLogger LOG = new FmmLogger("OpenSourceLicensesActivity");

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.open_source_licenses_settings);
        ((AppBarLayout) findViewById(R.id.appbar_layout)).setExpanded(false);
        setActionBarToolbar((Toolbar) findViewById(R.id.toolbar_layout));
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setHomeAsUpEnabled(true);
            actionBar.applyDisplayOptions();
            actionBar.setTitleText(getString(R.string.fmm_open_source_licences_2));
        }
        TextView textView = (TextView) findViewById(R.id.open_source);
        if (textView != null) {
            try {
                textView.setText(readNoticeText());
                // Color 0 is fully transparent, so the layout's background shows behind the text.
                textView.setBackgroundColor(0);
            } catch (Exception e) {
                // If setting the text fails, the error is logged and the view keeps whatever it
                // already held.
                LOG.logException(e);
            }
        }
        FmmSettingUtil.configureDisplayCutoutModeEdges(getWindow());
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home, the toolbar up arrow. Every other item is passed to the
        // superclass.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public final String readNoticeText() {
        StringBuilder builder = new StringBuilder();
        // try-with-resources closes the reader, and the asset stream with it, on every path. The
        // bytes are decoded as UTF-8.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("NOTICE"), StandardCharsets.UTF_8))) {
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                // A newline is added before each line, so the result starts with '\n'. For
                // example, lines "A" and "B" give "\nA\nB". readLine drops the original line
                // endings, so CRLF line endings come out as plain '\n'.
                builder.append('\n');
                builder.append(readLine);
            }
        } catch (Exception e) {
            // A missing asset or a read error is logged and whatever was read up to that point is
            // returned, which is an empty string if the open itself failed.
            LOG.logException(e);
        }
        return builder.toString();
    }
}
