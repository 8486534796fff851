/*
 * Shows the permission explanation screen under a collapsed app bar and a toolbar with an up
 * control, and swaps in tablet text on tablets. onCreate and onConfigurationChanged both call
 * FmmSettingUtil.applyFullscreenFlagForShortScreen, so the flag is recomputed whenever the
 * configuration changes. onOptionsItemSelected finishes the activity for item id 16908332 and
 * hands every other item to the superclass.
 */
package com.samsung.android.fmm.settings;

import actionbar.ActionBarHelper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import ui.BaseActionBarActivity;

public class FmmPermissionActivity extends BaseActionBarActivity {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fmm_permission);
        setTitle(getString(R.string.permission_title));
        ((AppBarLayout) findViewById(R.id.permission_appbar)).setExpanded(false);
        setSupportActionBar((Toolbar) findViewById(R.id.permission_toolbar));
        ActionBarHelper actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The layout's default text is replaced only on tablets; other devices keep whatever
        // fmm_permission defines.
        if (DeviceUtil.isTabletDevice()) {
            ((TextView) findViewById(R.id.permission_text)).setText(R.string.permission_text_tablet);
        }
        // Cutout mode is set before the fullscreen flag, the same order
        // FmmSettingsActivity.onCreate uses.
        FmmSettingUtil.configureDisplayCutoutModeEdges(getWindow());
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
