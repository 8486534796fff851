/*
 * Shows the About screen, with the app version, an update status that decides whether the
 * check-update button is shown, and buttons that each get an AboutClickListener with their own
 * index (the logo gets 0). doUpdate picks between a fresh server check, an update prompt or a
 * version-mismatch toast, and each path goes through requestUpdate, which builds one
 * WelmeNixDialogManager and reuses it on later calls. Button widths are worked out from the
 * display width and orientation in onCreate and again on every window focus change. The two result
 * launchers are registered in onCreate.
 */
package com.samsung.android.fmm.settings.aboutPage;

import app.dialog.DialogClickListener;

import app.settings.about.AboutClickListener;
import app.settings.about.ActivityResultHandler;
import app.settings.about.UpdateRunnable;

import app.welmenix.WelmeNixDialogManager;
import app.welmenix.WelmeNixUtil;

import actionbar.ActionBarHelper;

import ui.BaseActionBarActivity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.UiUtil;

public class AboutActivity extends BaseActionBarActivity {
    public final AboutActivity activity = this;
    public final Handler handler = new Handler();
    /**
     * state and lastCheckTime are reset to 0 and -1 in each onCreate and are not read anywhere
     * else in this class.
     */
    public int state;
    public long lastCheckTime;
    public static final FmmLogger LOG = new FmmLogger("AboutActivity");
    /**
     * Created by the first requestUpdate call and kept for later ones.
     */
    public WelmeNixDialogManager updater;
    /**
     * Both launchers have to be registered during onCreate, because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    public ActivityResultLauncher updateLauncher;
    public ActivityResultLauncher checkLauncher;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Applied again here because a configuration change can change the screen size that the
        // flag depends on.
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_about_setting);

        findViewById(R.id.about_layout).setFitsSystemWindows(true);
        ((AppBarLayout) findViewById(R.id.appbar_layout)).setExpanded(false);
        setActionBarToolbar((Toolbar) findViewById(R.id.toolbar_layout));
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setHomeAsUpEnabled(true);
        }
        setTitle(null);

        TextView textView = (TextView) findViewById(R.id.aboutVersionTitleTextView);
        TextView textView2 = (TextView) findViewById(R.id.aboutStatusTextView);
        Button button = (Button) findViewById(R.id.checkUpdate);
        applyButtonWidth(button);
        String appVersion = DeviceUtil.getAppVersion(activity, getPackageName());
        // A null or empty version leaves the text the layout already shows.
        if (!TextUtils.isEmpty(appVersion)) {
            textView.setText(getString(R.string.fmm_about_version) + " " + appVersion);
        }
        // Availability is read only once, here, so the status text and the button's visibility
        // stay as they are while this screen is open.
        if (WelmeNixUtil.isUpdateAvailable(activity)) {
            textView2.setText(getString(R.string.fmm_about_new_version));
            button.setVisibility(View.VISIBLE);
        } else {
            textView2.setText(getString(R.string.fmm_about_latest_version));
            button.setVisibility(View.GONE);
        }

        if (button.getVisibility() == View.VISIBLE) {
            button.setOnClickListener(new AboutClickListener(this, 1));
        }

        Button button2 = (Button) findViewById(R.id.openSourceButton);
        applyButtonWidth(button2);
        // The open-source button is always made visible when the layout has it, rather than
        // depending on its visibility in the layout.
        if (button2 != null) {
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new AboutClickListener(this, 2));
        }

        Button button3 = (Button) findViewById(R.id.customerButton);
        applyButtonWidth(button3);
        if (button3.getVisibility() == View.VISIBLE) {
            button3.setOnClickListener(new AboutClickListener(this, 3));
        }

        Button button4 = (Button) findViewById(R.id.partnersButton);
        applyButtonWidth(button4);
        if (button4.getVisibility() == View.VISIBLE) {
            button4.setOnClickListener(new AboutClickListener(this, 4));
        }

        Button button5 = (Button) findViewById(R.id.devButton);
        applyButtonWidth(button5);
        if (button5.getVisibility() == View.VISIBLE) {
            button5.setOnClickListener(new AboutClickListener(this, 5));
        }

        this.state = 0;
        this.lastCheckTime = -1;
        TextView textView3 = (TextView) findViewById(R.id.fmmLogo);
        if (textView3 != null) {
            // The logo uses index 0, so the AboutClickListener indices run from 0 for the logo to
            // 5 for the dev button.
            textView3.setOnClickListener(new AboutClickListener(this, 0));
        }
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
        // Result callbacks are registered under sequential "activity_rq#" keys: from 0 the
        // update launcher gets activity_rq#0 and the check launcher activity_rq#1.
        ActivityResultContracts.StartActivityForResult updateContract = new ActivityResultContracts.StartActivityForResult();
        // Each handler gets its own request code, 1013 for the update launcher and 2013 for the
        // check launcher, along with this activity.
        ActivityResultHandler updateHandler = new ActivityResultHandler(1013, 0, this);
        this.updateLauncher = registerForActivityResult(updateContract, updateHandler);
        ActivityResultContracts.StartActivityForResult checkContract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultHandler checkHandler = new ActivityResultHandler(2013, 0, this);
        this.checkLauncher = registerForActivityResult(checkContract, checkHandler);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fmm_about_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The toolbar up arrow acts like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId != R.id.action_setting) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            // Opening the system app-details page would leave a pinned task, so in lock task mode
            // a toast is shown instead. If there is no ActivityManager, lock task mode is treated
            // as off.
            if (activityManager == null || !activityManager.isInLockTaskMode()) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The "package:" URI makes the system settings open the details page for this
                // app's own package.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                UiUtil.showToast(1, this.activity, getString(R.string.fmm_lock_task_mode_alert));
            }
            return true;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Widths are recomputed on each focus change so that they follow any change in the display
        // size or orientation that happened since onCreate.
        applyButtonWidth((Button) findViewById(R.id.checkUpdate));
        applyButtonWidth((Button) findViewById(R.id.openSourceButton));
        applyButtonWidth((Button) findViewById(R.id.customerButton));
        applyButtonWidth((Button) findViewById(R.id.partnersButton));
        applyButtonWidth((Button) findViewById(R.id.devButton));
    }

    public final void applyButtonWidth(Button button) {
        if (button == null) {
            return;
        }
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Portrait uses 60% of the display width, so a 1080 px wide display gives 648 px.
            // Orientation 2 is landscape, where the width is scaled, halved, then taken at 60%:
            // 2400 px with a factor of 1 gives 2400 / 2 * 0.6 = 720 px.
            int defaultWidth = (int) (((float) displayMetrics.widthPixels) * 0.6f);
            button.setWidth(getResources().getConfiguration().orientation == 2 ? (int) (((((float) displayMetrics.widthPixels) * FmmSettingUtil.getScreenScaleFactor(getApplicationContext())) / 2.0f) * 0.6f) : defaultWidth);
        } catch (Exception e) {
            // Any failure while reading the metrics is logged, and the button keeps its current
            // width.
            LOG.logException(e);
        }
    }

    public final void doUpdate(String title, String message) {
        // The last check time stored under this key decides whether a server check is due. If it
        // is, the dialog is shown with code 55001 and an UpdateRunnable is started on a new thread
        // with the same title and message.
        if (WelmeNixUtil.isUpdateCheckNeeded(WelmeNixUtil.getStatus(this.activity, "fmm.stub.api.checked.time"))) {
            LOG.debug("doUpdate : check the Server version");
            requestUpdate(title, 55001, message);
            new Thread(new UpdateRunnable(this, title, message, 0)).start();
        } else if (WelmeNixUtil.isUpdateAvailable(activity)) {
            if (TextUtils.isEmpty("")) {
                WelmeNixUtil.saveStatus(activity, "fmm.stub.update.caller", activity.getPackageName());
            } else {
                WelmeNixUtil.saveStatus(activity, "fmm.stub.update.caller", "");
            }
            requestUpdate(title, 55003, message);
        } else {
            requestUpdate(title, 55000, message);
            LOG.debug("doUpdate : isWelmeNixAvailable() false");
            UiUtil.showToast(0, activity, getString(R.string.fmm_about_version_do_not_match));
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which releases any orientation this activity
            // had requested.
            setRequestedOrientation(-1);
        }
    }

    public final void openActivity(String className) {
        Exception e;
        try {
            LOG.debug("openActivity");
            // className must name an activity in this package. Any failure, such as an
            // ActivityNotFoundException for an unknown class, is logged and not thrown.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.DEFAULT");
            AboutActivity activity2 = this.activity;
            try {
                intent.setComponent(new ComponentName(activity2.getPackageName(), className));
                activity2.startActivity(intent);
            } catch (Exception e2) {
                e = e2;
                LOG.logException(e);
            }
        } catch (Exception e3) {
            e = e3;
            LOG.logException(e);
        }
    }

    public final void openWebUrl(String url) {
        LOG.info("openWeb : " + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. The URL is parsed as given,
        // with no check.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }

    public final void requestUpdate(String title, int code, String message) {
        WelmeNixDialogManager welmeNixDialogManager = this.updater;
        // The first call builds the manager with this title and message. Later calls keep the
        // original title and message, and unless the manager's errorCode is 55001 they clear its
        // cancelled flag, dialog builder and view. Every call installs a new DialogClickListener
        // and then shows the alert for the given code.
        if (welmeNixDialogManager == null) {
            this.updater = new WelmeNixDialogManager(this, title, message);
        } else if (welmeNixDialogManager.errorCode != 55001) {
            welmeNixDialogManager.cancelled = false;
            welmeNixDialogManager.dialogBuilder = null;
            welmeNixDialogManager.view = null;
        }
        WelmeNixDialogManager welmeNixDialogManager2 = this.updater;
        welmeNixDialogManager2.clickListener = new DialogClickListener(4, this);
        welmeNixDialogManager2.showAlertDialog(null, code);
    }
}
