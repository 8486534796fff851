package com.samsung.android.fme.plugin;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.monitor.DvcStatusMonitor;
import task.BaseTask;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Backs up the find-my-mobile options for the device-migration app: the options JSON of
 * FmmBackupManager.buildBackupData is written to rawfmmOptions, encrypted with the session key into
 * fmmOptions, copied to the migration app's folder, and the outcome is reported by broadcast, the
 * counterpart of SmartSwitchRestoreTask.
 */
public final class SmartSwitchBackupTask extends BaseTask {

    public final Context context;
    public final Intent intent;
    public final FmmBackupManager manager;
    public final DvcStatusMonitor optionsWriter;
    public final FmmLogger log = new FmmLogger("SmartSwitchBackupTask");

    public SmartSwitchBackupTask(Context context, Intent intent, FmmBackupManager manager) {
        this.context = context;
        this.intent = intent;
        this.manager = manager;
        this.optionsWriter = new DvcStatusMonitor(context, "FMM_Backup");
    }

    /**
     * ERR_CODE 0 means success and 1 failure. The broadcast goes only to the easyMover package, and
     * the plain copy of the options is deleted afterwards.
     */
    public final void sendResult(int errorCode, String source, String exportSessionTime) {
        try {
            Intent result = new Intent("com.samsung.android.intent.action.RESPONSE_BACKUP_FMM");
            result.putExtra("RESULT", errorCode == 0 ? 0 : 1);
            result.putExtra("ERR_CODE", errorCode);
            result.putExtra("SOURCE", source);
            result.putExtra("EXPORT_SESSION_TIME", exportSessionTime);
            result.setPackage("com.sec.android.easyMover");
            context.sendBroadcast(result);
            File raw = new File(context.getFilesDir().getAbsolutePath() + "/rawfmmOptions");
            if (raw.exists() && !raw.delete()) {
                log.debug("Failed to delete the backup file");
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    @Override
    public final void run() {
        log.info("SmartSwitchBackupTask");
        String source = intent.getStringExtra("SOURCE");
        String sessionKey = intent.getStringExtra("SESSION_KEY");
        String exportSessionTime = intent.getStringExtra("EXPORT_SESSION_TIME");
        int securityLevel = intent.getIntExtra("SECURITY_LEVEL", 0);
        if (!DeviceUtil.hasSamsungAccount(context)) {
            log.logError("Precondition failed");
            sendResult(1, source, exportSessionTime);
            return;
        }
        try {
            String data = manager.buildBackupData(context);
            if (data == null) {
                sendResult(1, source, exportSessionTime);
                return;
            }
            File dir = context.getFilesDir();
            File rawFile = new File(dir, "rawfmmOptions");
            File encryptedFile = new File(dir, "fmmOptions");
            try (OutputStream out = Files.newOutputStream(rawFile.toPath())) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            new FmmBackupManager(sessionKey, securityLevel).encryptFile(rawFile, encryptedFile);
            optionsWriter.writeBackupFiles(intent, dir);
            sendResult(0, source, exportSessionTime);
        } catch (Exception e) {
            log.logException(e);
            sendResult(1, source, exportSessionTime);
        }
    }
}
