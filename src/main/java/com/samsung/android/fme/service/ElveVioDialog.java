/*
 * Shows a consent sheet and turns the user's choice into a stored flag and an activity result.
 * onCreate checks for the owner user and the master switch, inflates one layout and binds its
 * views. It then fills the texts by GDPR and Korean-account rules, builds the sheet with button
 * and cancel listeners, and posts a URL message to messageHandler. For Korean accounts the
 * positive button starts disabled, and syncCheckboxes enables it once both agreement boxes are
 * checked; other accounts have their agreement rows hidden and can accept at once. onAccepted
 * saves "Y" and onDeclined saves "N", and onActivityResult routes a returning request to one of
 * them or, on GDPR devices, to an uninstall prompt.
 */
package com.samsung.android.fme.service;

import com.samsung.android.fmm.R;
import app.receiver.MultiDispatcher;

import app.dialog.ViewClickHandler;

import app.fold.MessageHandler;

import app.ring.DispatchingClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.UserUtil;

import app.elvevio.LinkTransformFilter;
import app.elvevio.DialogButtonListener;
import app.elvevio.DialogCancelListener;

import ui.AlertDialog;
import ui.AlertParams;
import ui.BaseActionBarActivity;

import java.util.regex.Pattern;

import account.AccountManager2;
import account.AccountUtil;

import app.location.MiscUtils;
import app.sheet.SheetDialogBuilder;

public class ElveVioDialog extends BaseActionBarActivity {
    /**
     * Used on back press and on the non-owner exit; it equals RESULT_CANCELED, the same result
     * onDeclined sets.
     */
    public static final int DEFAULT_RESULT = RESULT_CANCELED;
    public final FmmLogger log = new FmmLogger("ElveVioDialog");
    /**
     * The sheet now shown; each place that builds a new sheet dismisses and clears the old one
     * first, so this field holds one sheet at most.
     */
    public AlertDialog dialog = null;
    /**
     * Set to the application context in onCreate; anything that reads it before that sees null.
     */
    public Context context = null;
    /**
     * Set in onCreate; decides the positive-button label, its starting state, whether the
     * agreement rows are hidden and which URL message is sent.
     */
    public boolean isKoreanAccount = false;
    // Read by MessageHandler when the privacy-notice URL arrives; this dialog inflates one layout, so it stays false.
    public boolean useFoldLayout = false;
    public View dialogView = null;
    public String deviceId;
    /**
     * Taken from the CMS_PN_URL preference only when that value is non-empty, otherwise left null.
     */
    public String cmsPnUrl;
    public String isoCode;
    /**
     * From the dialogType extra, default 1; any other value hides the header text.
     */
    public int dialogType;
    public long startTime;
    public TextView headerText;
    public TextView privacyText;
    public TextView agreementText;
    public TextView footerText;
    public TextView locationNoticeText;
    public TextView locationTermsText;
    public CheckBox checkAll;
    public CheckBox checkPrivacy;
    public CheckBox checkLocation;
    public int pendingState;
    /**
     * From the turn_on_directly extra; on acceptance it picks launching the app over returning
     * RESULT_OK.
     */
    public boolean turnOnDirectly;
    public final FmmDeviceInfo agreementListener = new FmmDeviceInfo(20, this);
    public final Handler messageHandler = new Handler(new MessageHandler(6, this));
    public final MultiDispatcher secondaryListener = new MultiDispatcher(20, this);
    /**
     * Attached to all three checkboxes in bindViews.
     */
    public final ViewClickHandler checkboxClickListener = new ViewClickHandler(7, this);
    /**
     * Attached to the three row layouts in bindViews.
     */
    public final DispatchingClickListener layoutClickListener = new DispatchingClickListener(2, this);

    /**
     * Keeps the check-all box and the positive button in line with the privacy and location boxes,
     * which it looks up again in dialogView instead of reading the fields. A click on check-all
     * copies its new state to both boxes and sets the button to match. For a click on any other
     * box, both boxes checked turns check-all on and enables the button. Otherwise a checked
     * check-all is cleared and the button disabled. Example: all three are on and the user clears
     * location, so check-all is cleared and the button goes off.
     */
    public final void syncCheckboxes(CheckBox checkBox) {
        CheckBox checkBox3 = (CheckBox) dialogView.findViewById(R.id.post_offline_radio_btn_checkall);
        CheckBox checkLocation = (CheckBox) dialogView.findViewById(R.id.post_offline_radio_btn_check_location);
        CheckBox checkPrivacy = (CheckBox) dialogView.findViewById(R.id.post_offline_radio_btn_check_privacy);
        log.debug("checkprivacy : " + checkPrivacy.isChecked());
        log.debug("checklocation : " + checkLocation.isChecked());
        log.debug("checkall : " + checkBox3.isChecked());
        if (checkBox.getId() == R.id.post_offline_radio_btn_checkall) {
            if (checkBox3.isChecked()) {
                checkPrivacy.setChecked(true);
                checkLocation.setChecked(true);
                checkBox3.setChecked(true);
            } else {
                checkPrivacy.setChecked(false);
                checkLocation.setChecked(false);
                checkBox3.setChecked(false);
            }
            // dialog is null until onCreate builds the sheet, so the button is only touched once a
            // sheet exists.
            AlertDialog alertDialog2 = dialog;
            if (alertDialog2 != null) {
                alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(checkBox3.isChecked());
                return;
            }
            return;
        }
        if (checkPrivacy.isChecked() && checkLocation.isChecked()) {
            checkBox3.setChecked(true);
            AlertDialog alertDialog3 = dialog;
            if (alertDialog3 != null) {
                alertDialog3.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(true);
            }
        } else if (checkBox3.isChecked()) {
            checkBox3.setChecked(false);
            AlertDialog alertDialog4 = dialog;
            if (alertDialog4 != null) {
                alertDialog4.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(false);
            }
        }
    }

    /**
     * Called for non-Korean accounts before the sheet is created; it hides the agreement title,
     * the footer text and all three checkbox rows. A failed lookup, such as a missing view, is
     * logged and does not stop onCreate.
     */
    public final void hideAgreementViews() {
        try {
            log.debug("disableAgreementButton");
            dialogView.findViewById(R.id.post_offline_agreement_title).setVisibility(View.GONE);
            dialogView.findViewById(R.id.post_offline_footer_text).setVisibility(View.GONE);
            dialogView.findViewById(R.id.post_offline_radio_btn_layout_all).setVisibility(View.GONE);
            dialogView.findViewById(R.id.post_offline_radio_btn_layout_privacy).setVisibility(View.GONE);
            dialogView.findViewById(R.id.post_offline_radio_btn_layout_location).setVisibility(View.GONE);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Posts one message to messageHandler saying where the privacy-notice URL comes from. Offline
     * gives what 2 with an empty CMS_PN_URL, online with a Korean account gives what 2 with a
     * fixed notice URL, and online with any other account gives what 1 with no bundle. The handler
     * runs on the main looper, so the message is handled only after onCreate returns.
     */
    public final void sendUrlMessage() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        if (DeviceUtil.isNetworkAvailable(this.context)) {
            if (this.isKoreanAccount) {
                message.what = 2;
                bundle.putString("CMS_PN_URL", "https://legal.example/contents/legal/kor/offline.html");
                message.setData(bundle);
            } else {
                message.what = 1;
            }
        } else {
            message.what = 2;
            bundle.putString("CMS_PN_URL", "");
            message.setData(bundle);
        }
        this.messageHandler.sendMessage(message);
    }

    /**
     * Saves "Y" under FmmDeviceInfo key 10 and sends an analytics event, then picks the next step.
     * A child account also gets a PARENT_LMS_TOKEN_REFRESH service intent. A minor Korean account
     * that is not a child starts UserVerifyDialog in a new task. Everyone else either launches the
     * app (turnOnDirectly) or returns RESULT_OK. The activity finishes unless an exception is
     * thrown, which is only logged.
     */
    public final void onAccepted() {
        try {
            log.debug("Click positive button");
            FmmDeviceInfo.getInstance().saveValue(10, this.context, "Y");
            AnalyticsUtil.sendSettingAnalyticsData(5, 3);
            // requireVerify needs a non-child account, so a child account never goes to
            // verification here.
            boolean requireVerify = !FmmSettingUtil.isChildAccount(getApplicationContext())
                    && AccountUtil.isMinorKoreanAccount(getApplicationContext());
            if (FmmSettingUtil.isChildAccount(this.context)) {
                Intent intent = new Intent("PARENT_LMS_TOKEN_REFRESH");
                intent.putExtra("lmsType", 3);
                intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                this.context.startService(intent);
            }
            if (!requireVerify) {
                if (this.turnOnDirectly) {
                    AppLauncher.launchApp(this.context, "fmm");
                } else {
                    setResult(RESULT_OK);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(getPackageName(), "com.samsung.android.fmm.application.UserVerifyDialog");
                startActivity(intent);
            }
            finish();
        } catch (Exception e) {
            this.log.logException(e);
        }
    }

    /**
     * Stores "N" under the same key that onAccepted sets to "Y", then finishes with
     * RESULT_CANCELED.
     */
    public final void onDeclined() {
        FmmDeviceInfo.getInstance().saveValue(10, this.context, "N");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Text for GDPR devices. A child account gets only the notice sentence with the notice name
     * linked, and the header and agreement texts are hidden. Any other account gets the old
     * notice, a description whose subtitle is linked through LinkTransformFilter, and a bulleted
     * agreement text.
     */
    public final void setupPrivacyNoticeText() {
        if (FmmSettingUtil.isChildAccount(this.context)) {
            privacyText.setText("\n" + getString(R.string.post_offline_privacy_notice, getString(R.string.settings_privacy_notice)));

            // Pattern.compile treats the localized string as a regex, and Linkify links each match
            // of it in privacyText.
            Pattern compile = Pattern.compile(getString(R.string.settings_privacy_notice));
            // The notice link opens ElveVioPrivacyNotice through its custom scheme
            Linkify.addLinks(privacyText, compile, "offline.finding.privacy.notice://");
            privacyText.setLinkTextColor(getColor(R.color.dialog_accent_color));
            headerText.setVisibility(View.GONE);
            agreementText.setVisibility(View.GONE);
        } else {
            String noticeText = getString(R.string.post_offline_privacy_notice_old);
            String descText = getString(R.string.post_offline_privacy_desc, getString(R.string.post_offline_privacy_notice_kr_subtitle));
            privacyText.setText("\n" + noticeText + "\n\n" + descText);

            Pattern compile = Pattern.compile(getString(R.string.post_offline_privacy_notice_kr_subtitle));
            Linkify.addLinks(privacyText, compile, null, null, new LinkTransformFilter(1, this));
            privacyText.setLinkTextColor(getColor(R.color.dialog_accent_color));
            // Three bullets and a closing line; the middle bullet uses tablet or phone wording by
            // DeviceUtil.isTabletDevice.
            String agreement = "- " + getString(R.string.post_offline_location_info_description_kr) + "\n" +
                    "- " + (DeviceUtil.isTabletDevice()
                    ? getString(R.string.post_offline_location_info_description_tablet)
                    : getString(R.string.post_offline_location_info_description_phone)) + "\n" +
                    "- " + getString(R.string.post_offline_location_info_description_permission) + "\n\n" +
                    getString(R.string.post_offline_location_info_description_subscription) + "\n";
            agreementText.setText(agreement);
        }
    }

    /**
     * Text for non-GDPR devices. Korean accounts keep the location checkbox and get the
     * data-provision phrase linked in locationTermsText; other accounts get a more-information
     * line instead.
     */
    public final void setupPermissionText() {
        privacyText.setText("\n" + getString(R.string.post_offline_privacy_notice_old) + "\n");
        if (this.isKoreanAccount) {
            this.log.debug("set permission text for location");
            agreementText.setVisibility(View.GONE);
            Pattern compile = Pattern.compile(getString(R.string.post_offline_provide_data_kr));
            Linkify.addLinks(locationTermsText, compile, null, null, new LinkTransformFilter(1, this));
        } else {
            agreementText.setText(getString(R.string.post_offline_more_information, getString(R.string.post_offline_privacy_notice_kr_subtitle)));
            // Hidden and checked together, so only the privacy box decides whether syncCheckboxes
            // finds both boxes checked.
            checkLocation.setVisibility(View.GONE);
            checkLocation.setChecked(true);
            locationTermsText.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after dialogView is inflated and before the setup*Text methods, which use these
     * fields. The flag is dark mode, which turns the texts white.
     */
    public final void bindViews(boolean nightMode) {
        StringBuilder sb = new StringBuilder();
        sb.append("Night Mode : ");
        sb.append(nightMode);
        this.log.debug(sb.toString());
        this.headerText = (TextView) this.dialogView.findViewById(R.id.post_offline_header_text);
        this.privacyText = (TextView) this.dialogView.findViewById(R.id.post_offline_privacy_text);
        this.agreementText = (TextView) this.dialogView.findViewById(R.id.post_offline_agreement_text);
        this.footerText = (TextView) this.dialogView.findViewById(R.id.post_offline_footer_text);
        if (nightMode) {
            this.headerText.setTextColor(Color.WHITE);
            this.privacyText.setTextColor(Color.WHITE);
            this.agreementText.setTextColor(Color.WHITE);
            this.footerText.setTextColor(Color.WHITE);
        }
        this.checkAll = (CheckBox) this.dialogView.findViewById(R.id.post_offline_radio_btn_checkall);
        this.checkPrivacy = (CheckBox) this.dialogView.findViewById(R.id.post_offline_radio_btn_check_privacy);
        this.checkLocation = (CheckBox) this.dialogView.findViewById(R.id.post_offline_radio_btn_check_location);
        ((LinearLayout) this.dialogView.findViewById(R.id.post_offline_radio_btn_layout_all)).setOnClickListener(this.layoutClickListener);
        ((LinearLayout) this.dialogView.findViewById(R.id.post_offline_radio_btn_layout_privacy)).setOnClickListener(this.layoutClickListener);
        ((LinearLayout) this.dialogView.findViewById(R.id.post_offline_radio_btn_layout_location)).setOnClickListener(this.layoutClickListener);
        this.checkPrivacy.setOnClickListener(this.checkboxClickListener);
        this.checkLocation.setOnClickListener(this.checkboxClickListener);
        this.checkAll.setOnClickListener(this.checkboxClickListener);
        this.locationNoticeText = (TextView) this.dialogView.findViewById(R.id.post_offline_location_privacy_text);
        this.locationTermsText = (TextView) this.dialogView.findViewById(R.id.post_offline_terms_text);
        TextView textView = (TextView) this.dialogView.findViewById(R.id.post_offline_footer_notice);
        TextView textView2 = this.locationNoticeText;
        String linkFormat = getString(R.string.post_offline_link_format);
        Object[] objArr = new Object[1];
        // Korean accounts link the location-provision phrase and other accounts the privacy
        // subtitle, both through the same link format string.
        objArr[0] = this.isKoreanAccount ? getString(R.string.post_offline_provide_location_kr) : getString(R.string.post_offline_privacy_notice_kr_subtitle);
        textView2.setText(String.format(linkFormat, objArr));
        // Always filled, but setupPermissionText hides it for non-Korean accounts.
        this.locationTermsText.setText(String.format(getString(R.string.post_offline_link_format), getString(R.string.post_offline_provide_data_kr)));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.log.debug(MiscUtils.concatWithTwoInts("RequestCode : ", requestCode, " , Result code : ", resultCode));
        if (requestCode == 2209) {
            if (resultCode == RESULT_OK) {
                if (AccountUtil.isGdprDevice(getApplicationContext())) {
                    AlertDialog alertDialog = this.dialog;
                    if (alertDialog != null) {
                        // The consent sheet is dismissed before the prompt is stored in dialog, so
                        // only the prompt stays open.
                        alertDialog.dismiss();
                        this.dialog = null;
                    }
                    SheetDialogBuilder builder = new SheetDialogBuilder(this);
                    String string = getString(R.string.post_offline_uninstall_title);
                    AlertParams params = (AlertParams) builder.owner;
                    params.title = string;
                    params.message = getString(R.string.post_offline_uninstall_desc);
                    // This prompt passes listener codes 2 and 3 and cancel code 1, while the
                    // consent sheet passes 0, 1 and cancel 0.
                    builder.setPositiveButton(R.string.post_offline_uninstall, new DialogButtonListener(this, 2));
                    builder.setNegativeButton(R.string.next_step_cancel, new DialogButtonListener(this, 3));
                    params.onCancelListener = new DialogCancelListener(this, 1);
                    AlertDialog create = builder.create();
                    this.dialog = create;
                    create.prepare();
                    this.dialog.show();
                    return;
                }
                onAccepted();
                return;
            }
            onDeclined();
        }
    }

    @Override
    public final void onBackPressed() {
        // Counts as a cancel but, unlike onDeclined, stores nothing.
        setResult(DEFAULT_RESULT);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Only the owner user sees the sheet; any other user leaves with the default result.
        if (!UserUtil.isOwnerUser()) {
            log.debug("Not owner user");
            setResult(DEFAULT_RESULT);
            finish();
            return;
        }

        // If the device supports a master switch and the switch is off, the activity finishes
        // without building the sheet.
        if (DeviceUtil.isMasterSwitchSupported(getApplicationContext()) &&
                (!AndroidUtil.isMasterSwitchOn(getApplicationContext()))) {
            log.debug("Master Switch status is Off");
            finish();
            return;
        }

        startTime = System.currentTimeMillis();
        dialogType = getIntent().getIntExtra("dialogType", 1);
        context = getApplicationContext();
        AccountVO accountInfo = AccountManager2.getInstance(this.context).getAccountInfo();
        if (accountInfo != null) {
            // deviceId stays null when no account info is available.
            this.deviceId = accountInfo.getDeviceId();
        }
        if (AccountUtil.isKoreanAccount(this.context)) {
            this.isKoreanAccount = true;
        }
        this.turnOnDirectly = getIntent().getBooleanExtra("turn_on_directly", false);
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.dialog = null;
        }
        try {
            String stringPref = PrefUtil.getStringPref(getApplicationContext(), "CMS_PN_URL", false);
            if (!TextUtils.isEmpty(stringPref)) {
                this.cmsPnUrl = stringPref;
            }
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            // Without an inflater the method returns before any view or sheet exists.
            if (layoutInflater == null) {
                this.log.logError("LayoutInflater is null");
                return;
            }
            this.dialogView = layoutInflater.inflate(R.layout.activity_post_offline_dialog, null);
            // Must run here, before the header, footer and setup*Text calls below read the fields
            // it sets.
            bindViews(DeviceUtil.isDarkMode(this.context));
            String isoCountryCode = AccountUtil.getIsoCountryCode(this.context);
            this.isoCode = isoCountryCode;
            // An empty or UNKNOWN account country falls back to the locale's three-letter country
            // code, such as KOR.
            if (TextUtils.isEmpty(isoCountryCode) || this.isoCode.equalsIgnoreCase("UNKNOWN")) {
                this.log.debug("Use default resource for iso code");
                this.isoCode = getResources().getConfiguration().locale.getISO3Country();
            }
            SheetDialogBuilder builder = new SheetDialogBuilder(this);
            AlertParams params = (AlertParams) builder.owner;
            params.title = getString(R.string.post_offline_dialog_title);
            this.headerText.setText(getString(DeviceUtil.isTabletDevice()
                    ? R.string.post_offline_dialog_header_tablet : R.string.post_offline_dialog_header_samsung_kr) +
                    "\n" + getString(R.string.settings_navi_apm));
            boolean isGdprDevice = AccountUtil.isGdprDevice(getApplicationContext());
            this.log.debug("GDPR : " + isGdprDevice);
            this.footerText.setText(getString(R.string.post_offline_footer_text));
            // GDPR devices get the privacy-notice text and all others the permission text; both
            // need the views from bindViews.
            if (isGdprDevice) {
                setupPrivacyNoticeText();
            } else {
                setupPermissionText();
            }
            // Any dialogType other than the default 1 hides the header, after its text was set
            // above.
            if (dialogType != 1) {
                this.log.debug("Dialog from e2e menu depth");
                this.headerText.setVisibility(View.GONE);
            }
            params.view = this.dialogView;
            // Korean accounts get the uninstall label; the listeners receive code 0 for positive,
            // 1 for negative and 0 for cancel.
            builder.setPositiveButton(isKoreanAccount ?
                            R.string.post_offline_uninstall : R.string.post_offline_turn_on,
                    new DialogButtonListener(this, 0));
            builder.setNegativeButton(R.string.next_step_cancel,
                    new DialogButtonListener(this, 1));
            params.onCancelListener = new DialogCancelListener(this, 0);
            // Non-Korean accounts have no agreement boxes to fill in, so their rows are hidden and
            // the button below starts enabled.
            if (!this.isKoreanAccount) {
                hideAgreementViews();
            }
            final AlertDialog create = builder.create();
            this.dialog = create;
            create.prepare();
            this.dialog.show();
            // Korean accounts start with the button disabled, and it stays off until
            // syncCheckboxes sees both boxes checked.
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!this.isKoreanAccount);
            // Sent last, after the sheet is shown and every text view is set.
            sendUrlMessage();
        } catch (Exception e) {
            // A failure anywhere in setup is logged, and the remaining setup steps are skipped.
            this.log.logException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.log.debug("onDestroy()");
        // Owner users return here, so the dismiss below runs only for other users.
        if (UserUtil.isOwnerUser()) {
            return;
        }
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.log.debug("onResume");
    }
}
