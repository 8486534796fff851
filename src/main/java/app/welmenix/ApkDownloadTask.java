/*
 * Downloads an update package into the app's cache and then installs it, as two runs of the same
 * Runnable chosen by mode. Mode 0 runs on the worker thread that
 * WelmeNixDialogManager.showAlertDialog starts. It streams downloadUrl into localPath while
 * reading the manager's shared cancelled and paused flags, checks the file's certificate, and on
 * success posts a mode 1 instance to the manager's handler. Every mode other than 0 runs the
 * install step, which consumes the manager's downloaded flag. A failure on either path posts a
 * WelmeNixTask in mode 3 and finishes the manager's activity.
 */
package app.welmenix;

import app.fold.DelayedActionTask;
import app.location.MiscUtils;
import app.receiver.TagGeofenceController;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.settings.stubUpdate.StubExternalUpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

public final class ApkDownloadTask implements Runnable {
    /**
     * 0 selects the download step; any other value selects the install step.
     */
    public final int mode;
    public final WelmeNixDialogManager manager;
    public final StubExternalUpdateDialog dialog;

    public ApkDownloadTask(final WelmeNixDialogManager manager, final StubExternalUpdateDialog dialog, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                // Install step: runs after a verified download
                manager.errorCode = 55007;
                manager.showProgressDialog();
                final String buildType = Build.TYPE;
                // A DelayedActionTask in mode 2 is scheduled on a new Timer thread 3000 ms later
                // only when Build.TYPE is empty or is not "user".
                if (TextUtils.isEmpty(buildType) || !TextUtils.equals(buildType, "user")) {
                    new Timer().schedule(new DelayedActionTask(manager, 2, this.dialog), 3000L);
                }
                if (manager.downloaded) {
                    // Clearing the flag before installing means a second run of this step does not
                    // install the same file again; only a verified download sets it.
                    manager.downloaded = false;
                    final StringBuilder builder = new StringBuilder();
                    final Context context = manager.context;
                    // Builds the path from the cache directory and "fmm.apk" the same way the
                    // manager's constructor builds localPath.
                    final String appendTwoStrings = MiscUtils.appendTwoStrings(builder.append(context.getCacheDir()), File.separator, "fmm.apk");
                    try {
                        // A missing file skips installation without posting a failure.
                        if (new File(appendTwoStrings).exists()) {
                            // The request status is saved as "Y" before installing and saved as
                            // "N" only when installApk throws IOException.
                            WelmeNixUtil.saveStatus(context, "fmm.stub.update.request", "Y");
                            WelmeNixUtil.installApk(context, context.getPackageName(), appendTwoStrings);
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        WelmeNixUtil.saveStatus(context, "fmm.stub.update.request", "N");
                        manager.handler.post(new WelmeNixTask(manager, 3));
                        final Activity failedActivity = manager.dialog;
                        if (failedActivity != null) {
                            failedActivity.finish();
                        }
                    }
                }
                return;
            }
            case 0: {
                // Download step
                final WelmeNixDialogManager welmeNixDialogManager = manager;
                final Handler handler = welmeNixDialogManager.handler;
                final String localPath = welmeNixDialogManager.localPath;
                final FmmLogger logger = welmeNixDialogManager.logger;
                boolean installReady = false;
                try {
                    // The connection is stored on the manager so that dismissDialogs can
                    // disconnect it.
                    welmeNixDialogManager.connection = (HttpURLConnection)new URL(welmeNixDialogManager.downloadUrl).openConnection();
                    welmeNixDialogManager.connection.setRequestMethod("GET");
                    welmeNixDialogManager.connection.setInstanceFollowRedirects(true);
                    // Connecting may take up to 7 seconds, and each read may wait up to 300000 ms
                    // (5 minutes) before timing out.
                    welmeNixDialogManager.connection.setConnectTimeout(7000);
                    welmeNixDialogManager.connection.setReadTimeout(300000);
                    welmeNixDialogManager.connection.connect();
                    // getContentLength returns -1 when the server sends no length, so totalBytes
                    // can be negative.
                    welmeNixDialogManager.totalBytes = welmeNixDialogManager.connection.getContentLength();
                    final File file = new File(localPath);
                    try {
                        boolean verified = false;
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                             InputStream inputStream = welmeNixDialogManager.connection.getInputStream()) {
                            final byte[] buffer = new byte[1024];
                            // Resetting cancelled here means only a cancel made during the
                            // transfer stops it.
                            welmeNixDialogManager.cancelled = false;
                            welmeNixDialogManager.downloadedBytes = 0;
                            long lastPauseLog = 0L;
                            do {
                                final int read = inputStream.read(buffer);
                                // The loop ends at end of stream (read returns -1) or once
                                // UpdateClickListener sets cancelled; a cancel is noticed only
                                // between reads.
                                if (read <= 0 || welmeNixDialogManager.cancelled) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                                welmeNixDialogManager.downloadedBytes += read;
                                // One WelmeNixTask in mode 4 is posted per chunk of at most 1024
                                // bytes, so a 2 MB file posts at least 2048 of them.
                                handler.post(new WelmeNixTask(welmeNixDialogManager, 4));
                                // Busy-waits while the user has paused, logging at most once per 10-second window
                                while (welmeNixDialogManager.paused) {
                                    // Integer division by 10000 groups times into 10-second
                                    // windows: 12,345,000 and 12,349,999 ms both give 1234, so
                                    // only the first pass in a window logs.
                                    if (lastPauseLog != 0L && lastPauseLog / 10000L == System.currentTimeMillis() / 10000L) {
                                        continue;
                                    }
                                    lastPauseLog = System.currentTimeMillis();
                                    // Dividing and then multiplying by 1000 drops the milliseconds
                                    // before formatting.
                                    logger.debug("User Pause - waiting (" + new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(lastPauseLog / 1000L * 1000L) + ")");
                                }
                            } while (!welmeNixDialogManager.cancelled);
                            final TagGeofenceController updateInfo = welmeNixDialogManager.updateInfo;
                            // Verification runs after the loop on whatever was written, with
                            // updateInfo.config as the expected signature; a missing or empty
                            // value leaves downloaded false.
                            if (updateInfo != null && !TextUtils.isEmpty((String)updateInfo.config) && welmeNixDialogManager.verifySignature(localPath, (String)welmeNixDialogManager.updateInfo.config)) {
                                welmeNixDialogManager.downloaded = true;
                                verified = true;
                            }
                        }
                        // This runs after both streams are closed, so installReady is true only if
                        // writing, closing and verifying all finished without an exception.
                        installReady = verified;
                    }
                    catch (Exception ex) {
                        logger.logException(ex);
                    }
                }
                catch (RuntimeException ex) {
                    logger.logException(ex);
                }
                catch (Exception ex) {
                    logger.logException(ex);
                }
                if (installReady) {
                    // A cancel that arrives after verification still takes effect:
                    // finishIfCancelled reports the error and ends the activity instead of
                    // installing.
                    if (welmeNixDialogManager.finishIfCancelled()) {
                        return;
                    }
                    // The install step is posted rather than called, so it runs on the handler's
                    // thread instead of this worker thread.
                    handler.post(new ApkDownloadTask(welmeNixDialogManager, this.dialog, 1));
                    return;
                }
                handler.post(new WelmeNixTask(welmeNixDialogManager, 3));
                final Activity activity = welmeNixDialogManager.dialog;
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
        }
    }
}
