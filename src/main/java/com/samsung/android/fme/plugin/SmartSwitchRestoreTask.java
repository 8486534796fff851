/*
 * Restores options from an encrypted backup when run. run checks that an account is signed in and
 * matches the account named in the intent, copies the backup files into the app's files directory,
 * decrypts fmmOptions into rawfmmOptions with the intent's session key and security level, and
 * parses the text as JSON. restoreFindingOptions writes system settings and registers the device.
 * Only if it returns 0 does applyDeviceSettings apply the tag and ring-target options; both return
 * 0 on success and 1 on an exception. Outcomes go through sendResult, which broadcasts the code
 * and deletes the decrypted file.
 */
package com.samsung.android.fme.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import account.AccountManager2;
import account.AccountUtil;
import app.monitor.DvcStatusMonitor;
import app.lba.DeviceRegisterTask;
import app.lba.KeyUserCheckTask;
import app.tag.TagHandler;
import task.BaseTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public final class SmartSwitchRestoreTask extends BaseTask {

    public final Context context;
    public final Intent intent;
    public final UnknownTagDbHandler callback;
    /**
     * Filled by run from the account manager before either restore step runs; applyDeviceSettings
     * and restoreOfflineOptions skip their account-dependent work while it is null.
     */
    public AccountVO account;
    /**
     * Created with the name FMM_Restore; run uses it to copy backup files from the intent into the
     * files directory.
     */
    public final DvcStatusMonitor optionsWriter;
    public final FmmLogger log = new FmmLogger("SmartSwitchRestoreTask");

    public SmartSwitchRestoreTask(Context context, Intent intent, UnknownTagDbHandler unknownTagDbHandler) {
        this.context = context;
        this.intent = intent;
        this.callback = unknownTagDbHandler;
        this.optionsWriter = new DvcStatusMonitor(context, "FMM_Restore");
    }

    /**
     * Returns 0 once the tag and ring-target options are handled and 1 if a JSON read or any other
     * step outside the service start throws; a failed service start is only logged and still
     * yields 0.
     */
    public final int applyDeviceSettings(JSONObject options) {
        String dvcIdType;
        Exception e;
        try {
            boolean hasUta = options.has("uta");
            UnknownTagDbHandler unknownTagDbHandler = this.callback;
            Context context = this.context;
            // Only a true uta value is applied, and only while the setting checked by
            // isElveVioEnabled is on; a false value leaves the current state unchanged.
            if (hasUta && options.getBoolean("uta") && FmmSettingUtil.isElveVioEnabled(context)) {
                unknownTagDbHandler.setUtaState(options.getBoolean("uta"));
            }
            if (options.has("safeTagsList") && !TextUtils.isEmpty(options.getString("safeTagsList"))) {
                String safeTagsList = options.getString("safeTagsList");
                if (!TextUtils.isEmpty(safeTagsList)) {
                    unknownTagDbHandler.importDisabledTags(safeTagsList);
                }
            }
            // The ring-target request needs a non-empty dvcId from the backup; dvcIdType only
            // affects the log line and falls back to Unknown.
            if (options.has("dvcId") && !TextUtils.isEmpty(options.getString("dvcId"))) {
                StringBuilder sb = new StringBuilder();
                sb.append("Restore ring target device : ");
                if (options.has("dvcIdType") && !TextUtils.isEmpty(options.getString("dvcIdType"))) {
                    dvcIdType = options.getString("dvcIdType");
                } else {
                    dvcIdType = "Unknown";
                }
                sb.append(dvcIdType);
                this.log.info(sb.toString());
                String previousDeviceId = options.getString("dvcId");
                // Pairs this device's ID (curDvcId) with the backed-up one (preDvcId), sent only
                // with a network, an account and loaded account info; a missing region is passed
                // as -1.
                if (DeviceUtil.isNetworkAvailable(context) && DeviceUtil.hasSamsungAccount(context) && this.account != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("curDvcId", this.account.getDeviceId());
                    bundle.putString("preDvcId", previousDeviceId);
                    int region;
                    if (options.has("region")) {
                        region = options.getInt("region");
                    } else {
                        region = -1;
                    }
                    this.log.info("Ring target change region : " + region);
                    bundle.putInt("region", region);
                    // A failure to start the service is caught here, so it does not turn the whole
                    // restore into error 1.
                    try {
                        Intent intent = new Intent("CHANGE_RING_TARGET_TOKEN_REQUEST");
                        intent.putExtras(bundle);
                        intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                        context.startService(intent);
                    } catch (Exception e1) {
                        this.log.logException(e1);
                    }
                }
            }
            return 0;
        } catch (Exception e2) {
            e = e2;
        }
        this.log.logException(e);
        return 1;
    }

    /**
     * Returns 0 or 1 like applyDeviceSettings. run() calls applyDeviceSettings only after this
     * returns 0, so the settings written here are already in place when that method checks
     * isElveVioEnabled.
     */
    public final int restoreFindingOptions(JSONObject options) {
        Exception e;
        try {
            boolean hasElveVio = options.has("elveVio");
            Context context = this.context;
            // The offline option runs only when the backup sets elveVio true and the account's MCC
            // supports it; remote_control is first switched to 1 if it is off.
            if (hasElveVio && options.getBoolean("elveVio") && AccountUtil.isElveVioSupported(context, AccountUtil.getMcc(context))) {
                this.log.info("Restore offline finding option");
                if (!AndroidUtil.isRemoteControlEnabled(context)) {
                    this.log.info("Remote Control enable");
                    DeviceUtil.setSystemSetting(1, context, "remote_control");
                }
                restoreOfflineOptions(options);
            }
            // Sets send_last_location to 1 and then tells FmmService that the setting changed;
            // failures here are logged and the method still returns 0.
            if (options.has("lastLocation") && options.getBoolean("lastLocation")) {
                this.log.info("Restore last location option");
                try {
                    DeviceUtil.setSystemSetting(1, context, "send_last_location");
                    Intent intent = new Intent("com.samsung.android.fmm.FMM_LAST_LOCATION_CHANGED");
                    intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                    intent.setPackage("com.samsung.android.fmm");
                    context.startService(intent);
                } catch (Exception e1) {
                    this.log.logException(e1);
                }
            }
            return 0;
        } catch (Exception e2) {
            e = e2;
        }
        this.log.logException(e);
        return 1;
    }

    /**
     * Sends a register request with argument 2 and sets privacyNoticeShown to true. If the setting
     * checked by isElveVioEnabled is now on and the backup has e2ee true, it then runs
     * KeyUserCheckTask on the calling thread. Every exception is caught here, so nothing this
     * method does can change the return value of restoreFindingOptions.
     */
    public final void restoreOfflineOptions(JSONObject options) {
        Context context = this.context;
        try {
            AccountVO accountVO = this.account;
            // Needs loaded account info with a device ID; otherwise only an error is logged.
            if (accountVO != null && !TextUtils.isEmpty(accountVO.getDeviceId())) {
                new DeviceRegisterTask(context, this.account, TagHandler.getCFKeyManager(context), this.account.getDeviceId()).sendRegisterRequest(2);
                android.support.v4.media.session.b_2.privacyNoticeShown = true;
                if (FmmSettingUtil.isElveVioEnabled(context)) {
                    boolean has = options.has("e2ee");
                    FmmLogger fmmLogger = this.log;
                    if (has && options.getBoolean("e2ee")) {
                        fmmLogger.info("Restore E2EE option");
                        new KeyUserCheckTask(context, this.account, 2).run();
                        return;
                    }
                    return;
                }
                return;
            }
            this.log.logError("restoreOfflineOptions - device id is null.");
        } catch (Exception e) {
            this.log.logException(e);
        }
    }

    /**
     * Always puts RESULT 0 and carries the outcome in ERR_CODE (0 for success, 1 for failure in
     * this class), then deletes rawfmmOptions so the decrypted options do not stay on disk; a
     * failed delete is only logged.
     */
    public final void sendResult(int errorCode, Context context, String source, String exportSessionTime) {
        try {
            Intent intent = new Intent("com.samsung.android.intent.action.RESPONSE_RESTORE_FMM");
            intent.putExtra("RESULT", 0);
            intent.putExtra("ERR_CODE", errorCode);
            intent.putExtra("SOURCE", source);
            intent.putExtra("EXPORT_SESSION_TIME ", exportSessionTime);
            intent.setPackage("com.sec.android.easyMover");
            context.sendBroadcast(intent);
            File file = new File(context.getFilesDir().getAbsolutePath() + "/rawfmmOptions");
            if (file.exists()) {
                this.log.info("Delete restore file");
                if (!file.delete()) {
                    this.log.debug("Failed to delete the restore file");
                }
            }
        } catch (Exception e) {
            this.log.logException(e);
        }
    }

    /**
     * A failed precondition (no account, or an sa_account extra that is empty or that differs,
     * ignoring case, from the device's account name) reports error 1 without touching any files.
     */
    @Override
    public final void run() {
        FmmLogger fmmLogger = this.log;
        fmmLogger.info("SmartSwitchRestoreTask");
        Intent intent = this.intent;
        String source = intent.getStringExtra("SOURCE");
        String sessionKey = intent.getStringExtra("SESSION_KEY");
        String exportSessionTime = intent.getStringExtra("EXPORT_SESSION_TIME");
        // SECURITY_LEVEL defaults to 0 when the extra is absent; it is passed with the session key
        // to FmmBackupManager for decryption.
        int securityLevel = intent.getIntExtra("SECURITY_LEVEL", 0);
        String saAccount = intent.getStringExtra("sa_account");
        Context context = this.context;
        if (!DeviceUtil.hasSamsungAccount(context)) {
            fmmLogger.logError("Precondition failed");
            sendResult(1, context, source, exportSessionTime);
            return;
        }
        AccountManager2 accountManager = AccountManager2.getInstance(context);
        this.account = accountManager.getAccountInfo();
        if (!TextUtils.isEmpty(saAccount) && saAccount.equalsIgnoreCase(AccountUtil.getSamsungAccountName(context))) {
            try {
                File file = new File(context.getFilesDir().getAbsolutePath());
                // The files directory must exist before the backup files are copied into it and
                // the decrypted file is written next to fmmOptions.
                if (file.exists() || file.mkdir()) {
                    this.optionsWriter.copyBackupFiles(intent, file);
                    File encryptedFile = new File(context.getFilesDir().getAbsolutePath() + "/fmmOptions");
                    File rawFile = new File(context.getFilesDir().getAbsolutePath() + "/rawfmmOptions");
                    new FmmBackupManager(sessionKey, securityLevel).decryptFile(encryptedFile, rawFile);
                    InputStreamReader inputStreamReader = new InputStreamReader(Files.newInputStream(rawFile.toPath()), StandardCharsets.UTF_8);
                    StringBuilder sb = new StringBuilder();
                    // try-with-resources closes the reader and, through it, the file stream; the
                    // lines are joined without line breaks before the text is parsed as JSON.
                    try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            } else {
                                sb.append(readLine);
                            }
                        }
                    }
                    fmmLogger.info("Result :" + sb);
                    JSONObject options = new JSONObject(sb.toString());
                    // applyDeviceSettings runs only if restoreFindingOptions returned 0; otherwise
                    // that method's 1 is reported as it is.
                    int errorCode = restoreFindingOptions(options);
                    if (errorCode == 0) {
                        errorCode = applyDeviceSettings(options);
                    }
                    sendResult(errorCode, context, source, exportSessionTime);
                }
            } catch (Exception e) {
                // An exception from copying, decrypting, reading or parsing reports error 1.
                fmmLogger.logException(e);
                sendResult(1, context, source, exportSessionTime);
            }
            return;
        }
        fmmLogger.logError("Precondition failed");
        sendResult(1, context, source, exportSessionTime);
    }
}
