/*
 * Holds the state of one update flow and drives its dialogs and worker tasks. showAlertDialog
 * stores a state in errorCode and shows the progress dialog. For 55003 it also starts a
 * WelmeNixTask thread, and for 55005 an ApkDownloadTask download thread. Those tasks and the
 * listener classes read and write the public fields directly, mainly cancelled, paused, downloaded
 * and the byte counters. Errors end in handleError, which either calls openStoreDetail or
 * broadcasts a failure result to the calling app, and then finishes the hosting activity.
 */
package app.welmenix;

import app.dialog.DialogClickListener;
import app.location.MiscUtils;
import app.receiver.TagGeofenceController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.settings.stubUpdate.StubExternalUpdateDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class WelmeNixDialogManager {
    public final FmmLogger logger;
    public final Context context;
    public String localPath;
    /**
     * Holds the current state: getErrorMessage maps 55001, 55003, 55005 and 55007 to result names,
     * and any other value, including the initial 55000, to FMM_UPDATE_ERROR_UNKNOWN.
     */
    public int errorCode;
    public final Handler handler;
    /**
     * Counts the bytes the download loop has written so far; totalBytes is the length the server
     * reported, or -1 when it sent none.
     */
    public int downloadedBytes;
    public String downloadUrl;
    public int totalBytes;
    /**
     * Built once by showProgressDialog and set to null by dismissDialogs; cancelDialog is the
     * pause confirmation that UpdateCancelListener mode 1 builds.
     */
    public AlertDialog progressDialog;
    public AlertDialog cancelDialog;
    public HttpURLConnection connection;
    public StubExternalUpdateDialog dialog;
    public TagGeofenceController updateInfo;
    /**
     * Set by the confirm button of the cancel dialog and read by the download loop between reads
     * and by finishIfCancelled; it also selects the user-cancel message for 55005.
     */
    public boolean cancelled;
    /**
     * While this is true the download thread loops without reading; it is set when the progress
     * dialog is cancelled and cleared when the confirmation dialog is dismissed.
     */
    public boolean paused;
    public boolean downloaded;
    public DialogClickListener clickListener;
    public String apkSource;
    public String apkSignature;
    public MaterialAlertDialogBuilder dialogBuilder;
    public View view;
    public TextView messageView;

    /** Constructor with context, APK source, and signature / 컨텍스트, APK 소스, 서명으로 생성자 */
    public WelmeNixDialogManager(final Context context, final String apkSource, final String apkSignature) {
        this.logger = new FmmLogger("WelmeNixDialogManager");
        this.progressDialog = null;
        this.cancelDialog = null;
        this.dialogBuilder = null;
        this.view = null;
        this.messageView = null;
        this.localPath = "";
        this.errorCode = 55000;
        this.downloadedBytes = 0;
        this.downloadUrl = "";
        this.totalBytes = 0;
        this.updateInfo = null;
        this.cancelled = false;
        this.paused = false;
        this.downloaded = false;
        this.apkSource = null;
        this.apkSignature = null;
        this.context = context;
        this.handler = new Handler();
        // The download step writes this cache file and the install step reads it.
        this.localPath = MiscUtils.appendTwoStrings(new StringBuilder().append(context.getCacheDir()), File.separator, "fmm.apk");
        this.apkSource = apkSource;
        this.apkSignature = apkSignature;
        if (errorCode != 55001) {
            cancelled = false;
            dialogBuilder = null;
            view = null;
        }
    }

    /** Handles the error and closes the dialog if cancelled; returns the cancelled flag / 취소된 경우 오류 처리 후 대화상자를 닫고 취소 여부 반환 */
    public final boolean finishIfCancelled() {
        // When cancelled, the error is reported and the activity finished; callers return early on
        // true, so no further step starts.
        if (cancelled) {
            handleError();
            final Activity dialog = this.dialog;
            if (dialog != null) {
                dialog.finish();
            }
        }
        return cancelled;
    }

    /** Dismisses all dialogs and disconnects / 모든 대화상자 닫기 및 연결 해제 */
    public final void dismissDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Gets the error code text for the current state / 현재 상태의 오류 코드 텍스트 가져오기 */
    public final String getErrorMessage() {
        switch (errorCode) {
            case 55001:
                return "FMM_UPDATE_ERROR_CHECK_FAIL";
            case 55003:
                return "FMM_UPDATE_ERROR_CAN_NOT_GET_DOWNLOAD_URL";
            case 55005:
                // For 55005, the cancelled flag tells a user cancel apart from a download failure.
                if (cancelled) {
                    return "FMM_UPDATE_ERROR_DOWNLOAD_USER_CANCEL";
                }
                return "FMM_UPDATE_ERROR_DOWNLOAD_FAIL";
            case 55007:
                return "FMM_UPDATE_ERROR_INSTALL_FAIL";
            default:
                return "FMM_UPDATE_ERROR_UNKNOWN";
        }
    }

    /** Verifies APK signature against expected / 예상 서명과 APK 서명 검증 */
    public final boolean verifySignature(final String apkPath, final String expectedSignature) {
        final FmmLogger logger = this.logger;
        boolean matches = false;
        try {
            // Reads the package file without installing it; a null result, as for a truncated
            // file, leaves matches false.
            final PackageInfo packageArchiveInfo = this.context.getPackageManager().getPackageArchiveInfo(apkPath, 64);
            if (packageArchiveInfo != null) {
                final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Only the first signer's certificate is compared.
                final byte[] certificateBytes = packageArchiveInfo.signatures[0].toByteArray();
                final X509Certificate x509Certificate = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
                if (x509Certificate != null) {
                    final StringBuffer sb = new StringBuffer();
                    // The certificate's signature bytes are joined as signed decimal numbers with
                    // no separator, so bytes 0x30 and 0x82 give "48-126"; expectedSignature must
                    // be in exactly this form.
                    for (final byte value : x509Certificate.getSignature()) {
                        sb.append((int)value);
                    }
                    if (expectedSignature.equals(sb.toString())) {
                        matches = true;
                    }
                    else {
                        logger.logError("signature mismatch !!");
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any parsing or certificate error is logged and counts as a mismatch.
            logger.logException(ex);
        }
        return matches;
    }

    /** Handles error and sends failure broadcast if needed / 오류 처리 및 실패 브로드캐스트 전송 */
    public final void handleError() {
        final Context context = this.context;
        // When the caller is empty or is this app, nothing is broadcast, and openStoreDetail is
        // called unless the user cancelled.
        if (WelmeNixUtil.isCallerEmptyOrSelf(context)) {
            this.logger.info("processError tried on fmm menu");
            if (!cancelled) {
                WelmeNixUtil.openStoreDetail(context);
            }
        }
        else {
            this.logger.info("processError send message to STF : " + this.getErrorMessage());
            // The argument is logged only when getUpdateCaller returns null.
            this.sendFailureBroadcast("caller is null.");
        }
        if (dialog != null) {
            dialog.finish();
        }
    }

    /** Sends failure result broadcast to caller app / 호출 앱에 실패 결과 브로드캐스트 전송 */
    public final void sendFailureBroadcast(final String s) {
        final Context context = this.context;
        final String updateCaller = WelmeNixUtil.getUpdateCaller(context);
        if (updateCaller != null) {
            // The result intent goes only to the caller's package, with result set to "fail" and
            // resultMessage taken from the current errorCode.
            final Intent intent = new Intent("com.samsung.android.fmm.EXTERNAL_UPDATE_RESULT");
            intent.setPackage(updateCaller);
            intent.putExtra("result", "fail");
            intent.putExtra("resultMessage", this.getErrorMessage());
            context.sendBroadcast(intent);
        }
        else {
            this.logger.logError(s);
        }
    }

    /** Sets the state and shows, starts or dismisses the matching dialog and task / 상태를 설정하고 해당 대화상자와 작업을 표시, 시작 또는 해제 */
    public final void showAlertDialog(final StubExternalUpdateDialog dialog, final int type) {
        // A null dialog keeps the activity stored earlier.
        if (dialog != null) {
            this.dialog = dialog;
        }
        // The type is stored before the switch, so showProgressDialog and the started tasks see
        // the new state.
        this.errorCode = type;
        this.logger.debug("showAlertDialog type : " + this.errorCode);
        switch (this.errorCode) {
            case 55005: {
                // A flow that was already cancelled is reported and ended instead of starting a
                // new thread.
                if (this.finishIfCancelled()) {
                    return;
                }
                this.showProgressDialog();
                new Thread(new ApkDownloadTask(this, dialog, 0)).start();
                break;
            }
            case 55001:
            case 55007:
                this.showProgressDialog();
                break;
            case 55003:
                if (this.finishIfCancelled()) {
                    return;
                }
                this.showProgressDialog();
                new Thread(new WelmeNixTask(this, 0)).start();
                break;
            case 55000:
                this.dismissDialogs();
                break;
            default:
                // An unknown type is reset to 55000 without changing any dialog.
                this.errorCode = 55000;
                break;
        }
    }

    /** Sets the message for the current state and builds the progress dialog on first use / 현재 상태의 메시지를 설정하고 처음 사용할 때 진행 대화상자 생성 */
    public final void showProgressDialog() {
        // The layout and its message view are inflated once and reused for every state.
        if (this.view == null) {
            final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            if (layoutInflater == null) {
                this.logger.logError("LayoutInflater is null");
                return;
            }
            this.view = layoutInflater.inflate(2131427357, null);
            this.messageView = (TextView)this.view.findViewById(2131231066);
        }
        switch (this.errorCode) {
            case 55001:
            case 55003:
                this.messageView.setText(this.context.getString(2131820565));
                break;
            case 55005:
                // The download message is formatted with 0 as its only argument.
                this.messageView.setText(String.format(this.context.getString(2131820561), 0));
                break;
            case 55007:
                this.messageView.setText(this.context.getString(2131820562));
                // The cancelable setting is fixed when the dialog is first built, so an existing
                // dialog is made non-cancellable here when the install state begins.
                if (this.progressDialog != null) {
                    this.progressDialog.setCancelable(false);
                }
                break;
        }
        if (DeviceUtil.isDarkMode(this.context)) {
            // -1 is the ARGB int for opaque white.
            this.messageView.setTextColor(-1);
        }
        // The dialog is built and shown only on the first call; later calls change only the
        // message text, and cancelling the dialog runs UpdateCancelListener mode 1.
        if (this.dialogBuilder == null) {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context);
            builder.setView(this.view);
            builder.setCancelable(this.errorCode != 55007);
            builder.setOnCancelListener(new UpdateCancelListener(1, this));
            this.dialogBuilder = builder;
            try {
                (this.progressDialog = builder.create()).create();
                this.progressDialog.show();
                this.progressDialog.setCanceledOnTouchOutside(false);
            }
            catch (Exception ex) {
                this.logger.logException(ex);
            }
        }
    }
}
