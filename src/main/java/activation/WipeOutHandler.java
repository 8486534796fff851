/*
 * Carries out remote wipe requests. performWipeOut reads a status from the operation. Status 40,
 * or any "FactoryReset" operation, tells the digital key app about the coming reset and schedules
 * a DispatchTask after 3 or 30 seconds. Other statuses delete SIM messages and SIM contacts
 * through the icc content providers and/or erase the mounted external SD card, then fold the SIM
 * and SD outcomes into one result code. The helpers share the context's ContentResolver, the
 * AppOpsManager used to grant and reset SMS write access around the SIM deletions, a lazily
 * fetched StorageManager and the SIM contact URIs, which a wipe may switch from subId 2 to subId
 * 1.
 */
package activation;

import app.fold.DispatchTask;
import app.receiver.MultiplexReceiver;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;

import java.io.File;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;

public final class WipeOutHandler {
    public final Context context;
    public final ContentResolver contentResolver;
    public final AppOpsManager appOpsManager;
    /**
     * Fetched lazily by isExternalSdMounted or formatExternalSdCard, and stays null until one of
     * them runs.
     */
    public StorageManager storageManager;

    public final FmmLogger log = new FmmLogger("FmmWipeOut");

    /**
     * Both default to subId 2. performWipeOut rewrites them to subId 1 when the first SIM state
     * isn't exactly "READY", and nothing here sets them back, so later wipes on this instance keep
     * subId 1.
     */
    public Uri simAdnUri = Uri.parse("content://icc/adn/subId/2");
    public Uri simFromContactsUri = Uri.parse("content://icc/adn/from_contacts/subId/2");

    /**
     * Used with account_name and account_type query parameters to wipe the SIM contact accounts.
     */
    public final Uri rawContactsWipeUri = Uri.parse("content://com.android.contacts/raw_contacts/wipe_out");

    public final MultiplexReceiver wipeReceiver = new MultiplexReceiver(5, this);

    public WipeOutHandler(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * Deletes dir recursively and returns true only if every entry it tried, and dir itself, were
     * deleted. It returns false when dir doesn't exist. When listFiles yields null, as for a plain
     * file or an unreadable directory, it makes a bare delete attempt and returns true. The
     * recursive call or delete comes before "&& isAllDeleted", so one failure doesn't stop the
     * remaining entries from being deleted.
     */
    public final boolean deleteExtSdFiles(File dir) {
        if (!dir.exists()) {
            this.log.debug("deleteExtSdCardFiles : file not exist");
            return false;
        }
        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            this.log.debug("deleteExtSdCardFiles : " + dir.delete());
            return true;
        }
        boolean isAllDeleted = true;
        for (File file : listFiles) {
            String fileName = file.getName();
            // Entries named .android_secure or android_secure are left alone together with their
            // contents; autorun.inf is skipped only when it has no parent path.
            if (!".android_secure".equals(fileName) && !"android_secure".equals(fileName) && (!"autorun.inf".equals(fileName) || file.getParent() != null)) {
                isAllDeleted = file.isDirectory() ? deleteExtSdFiles(file) && isAllDeleted : file.delete() && isAllDeleted;
            }
        }
        return dir.delete() && isAllDeleted;
    }

    public static final Uri smsIccUri = Uri.parse("content://sms/icc");
    public static final Uri smsIcc2Uri = Uri.parse("content://sms/icc2");
    public static final Uri adnUri = Uri.parse("content://icc/adn");
    public static final Uri adnFromContactsUri = Uri.parse("content://icc/adn/from_contacts");
    public static final String[] adnProjection = {"name", "number", "adn_index"};

    public final void deleteMessage(Uri uri, String index) {
        try {
            Uri indexUri = uri.buildUpon().appendPath(index).build();
            int res = this.contentResolver.delete(indexUri, null, null);
            this.log.debug("Message delete result:" + res);
        } catch (Exception ex) {
            this.log.logException(ex);
        }
    }

    /**
     * True if at least one volume whose vendor.Sem subsystem is "sd" is in state "mounted"; false
     * when no StorageManager can be obtained.
     */
    public final boolean isExternalSdMounted() {
        if (this.storageManager == null) {
            this.storageManager = (StorageManager) this.context.getSystemService("storage");
        }
        if (this.storageManager == null) {
            return false;
        }
        boolean result = false;
        Iterator it = this.storageManager.getStorageVolumes().iterator();
        while (it.hasNext()) {
            StorageVolume sv = (StorageVolume) it.next();
            if (vendor.Sem.getSubSystem(sv).equals("sd") && "mounted".equals(sv.getState())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Erases the last mounted "sd" volume found in two passes: first under its reported path, then
     * under the same path with "storage" replaced by "mnt/media_rw", e.g. /storage/sd1 becomes
     * /mnt/media_rw/sd1. The result is true if either pass returns true. With no mounted volume,
     * rootPath stays empty, File("") reports that it doesn't exist, and both passes return false.
     */
    public final boolean formatExternalSdCard() {
        this.log.debug("External SDcard format : start");
        if (this.storageManager == null) {
            this.storageManager = (StorageManager) this.context.getSystemService("storage");
        }
        if (this.storageManager == null) {
            return false;
        }
        String rootPath = "";
        Iterator it = this.storageManager.getStorageVolumes().iterator();
        while (it.hasNext()) {
            StorageVolume sv = (StorageVolume) it.next();
            if (vendor.Sem.getSubSystem(sv).equals("sd") && "mounted".equals(sv.getState())) {
                rootPath = vendor.Sem.getPath(sv);
            }
        }
        this.log.debug("Translated external path : " + rootPath);
        File file = new File(rootPath);
        boolean result = deleteExtSdFiles(file);
        String rootPath2 = rootPath.replace("storage", "mnt/media_rw");
        this.log.debug("Translated external path : " + rootPath2);
        File file2 = new File(rootPath2);
        if (deleteExtSdFiles(file2)) {
            result = true;
        }
        return result;
    }

    /**
     * Looks up its own AppOpsManager rather than using the field, and returns -1 when none is
     * available. performWipeOut treats any nonzero value, -1 included, as a reason to call
     * setWriteSmsMode(true).
     */
    public final int checkWriteSmsOp() {
        Context context = this.context;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager != null) {
            return vendor.Sem.checkOpWriteSms(appOpsManager, context.getApplicationInfo().uid, context.getApplicationInfo().packageName);
        }
        return -1;
    }

    /**
     * Registers wipeReceiver for the digital key removal result. On API 31 and above it passes a
     * receiver flag; below that it uses the plain overload. A registration failure is only logged.
     */
    public final void registerDeleteKeyReceiver() {
        try {
            this.log.info("registerDeleteKeyReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.digitalkey.RESULT_REMOVE_KEYS");
            if (Build.VERSION.SDK_INT >= 31) {
                this.context.registerReceiver(this.wipeReceiver, intentFilter, 2);
            } else {
                this.context.registerReceiver(this.wipeReceiver, intentFilter);
            }
        } catch (Exception ex) {
            this.log.logException(ex);
        }
    }

    /**
     * Passes mode 0 when isSet is true and mode 1 otherwise, for this app's uid and package; it
     * does nothing when the constructor found no AppOpsManager.
     */
    public final void setWriteSmsMode(boolean isSet) {
        Context context;
        AppOpsManager appOpsManager = this.appOpsManager;
        if (appOpsManager == null) {
            return;
        }
        if (isSet) {
            context = this.context;
            vendor.Sem.setModeWriteSms(appOpsManager, context.getApplicationInfo().uid, context.getApplicationInfo().packageName, 0);
            return;
        }
        context = this.context;
        vendor.Sem.setModeWriteSms(appOpsManager, context.getApplicationInfo().uid, context.getApplicationInfo().packageName, 1);
    }

    public final void performWipeOut(OperationVO operation) {
        int externalResultCode;
        this.log.debug("Start wipe out operation");
        // Status starts at 10, so a JSON error while reading "status" falls back to 10, which
        // wipes both the SIM and the SD card.
        int status = 10;
        try {
            if (TextUtils.equals(operation.getOperation(), "FactoryReset")) {
                status = 40;
            } else {
                status = operation.getData().getInt("status");
            }
        } catch (JSONException ex) {
            this.log.logException(ex);
        }
        this.log.debug("Wipe request status : " + status);
        if (status == 40) {
            DeviceUtil.setDownloadBlock(false);
            Timer factoryResetTimer = new Timer();
            DispatchTask factoryResetTask = new DispatchTask(3, this);
            // The removal-result receiver is registered before the prediction broadcast goes out,
            // so a reply from the digital key app can be received.
            registerDeleteKeyReceiver();
            Intent predictionIntent = new Intent("com.samsung.android.fmm.PREDICTION_MASTER_CLEAR");
            predictionIntent.setPackage("com.samsung.android.dkey");
            this.context.sendBroadcast(predictionIntent);
            // The reset waits longer when the digital key app declares FMM support
            boolean isDigitalKeyFmmSupported = false;
            try {
                try {
                    ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo("com.samsung.android.dkey", PackageManager.GET_META_DATA);
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        boolean fmmSupport = metaData.getBoolean("com.samsung.android.digitalkey.fmm_support");
                        this.log.info("digitalkey.fmm_support : " + fmmSupport);
                        isDigitalKeyFmmSupported = fmmSupport;
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    this.log.logErrorWithException("Can't get package name : com.samsung.android.dkey", ex);
                }
            } catch (Exception ex) {
                this.log.logException(ex);
            }
            // The reset task is only scheduled here; result 1200 and status 2800 are set at once,
            // before the task runs.
            factoryResetTimer.schedule(factoryResetTask, isDigitalKeyFmmSupported ? 30000L : 3000L);
            operation.setOprnResultCode("1200");
            operation.setOprnStatusCode("2800");
        } else {
            int simResultCode;
            // simResultCode is 1 once the deletion passes have run and 2 when no SIM card is
            // found. It is 3 for status 20, for an unknown status, or for an exception in the
            // contact pass.
            if (status == 20) {
                simResultCode = 3;
            } else if (status != 10 && status != 30) {
                this.log.debug("Unknown status");
                simResultCode = 3;
            } else {
                String simState = SemSystemProperties.get("gsm.sim.state");
                this.log.debug("SimState1 : " + simState);
                String simState2 = SemSystemProperties.get("gsm.sim.state2", null);
                this.log.debug("SimState2 : " + simState2);
                // A single property can hold both slots, e.g. "READY,ABSENT" splits into "READY"
                // and "ABSENT"; with a single value, simState2 keeps the separate gsm.sim.state2
                // reading.
                String[] splitSimState = simState.split(",");
                this.log.debug("values Length: " + splitSimState.length);
                boolean hasNoSimCards = false;
                if (splitSimState.length > 1) {
                    // Dual SIM devices report both states in one property
                    simState = splitSimState[0];
                    simState2 = splitSimState[1];
                    this.log.debug("SimState 1: " + simState);
                    this.log.debug("SimState 2: " + simState2);
                    if (simState.equals("ABSENT") && simState2.equals("ABSENT")) {
                        this.log.debug("There are no sim cards");
                        hasNoSimCards = true;
                    }
                }
                if (hasNoSimCards) {
                    simResultCode = 2;
                } else if (!TextUtils.isEmpty(simState2) || !simState.equals("ABSENT")) {
                    FmmLogger logger32 = this.log;
                    logger32.debug("Delete all message from SIM card begin");
                    // gsm.sim.state is read again without splitting, so a two-slot value such as
                    // "READY,ABSENT" never equals "ABSENT" or "READY" in the checks that follow.
                    String simState3 = SemSystemProperties.get("gsm.sim.state");
                    logger32.debug("SimState1 : " + simState3);
                    String[] splitSimState2 = simState3.split(",");
                    logger32.debug("values Length: " + splitSimState2.length);
                    int checkWriteSmsOp = checkWriteSmsOp();
                    // Write access is granted for the SIM deletions only when the check returns
                    // nonzero; setWriteSmsMode(false) after the second SIM's messages sets mode 1.
                    if (checkWriteSmsOp != 0) {
                        setWriteSmsMode(true);
                    }
                    if (!"ABSENT".equals(simState3)) {
                        // Each message row's index_on_icc value is passed to deleteMessage. A
                        // query or column error ends this slot's loop and is only logged, and the
                        // SIM account contacts are wiped afterwards either way.
                        try (Cursor messageCursor = this.contentResolver.query(smsIccUri, null, null, null, null)) {
                            if (messageCursor != null && messageCursor.moveToFirst()) {
                                int msgCount = messageCursor.getCount();
                                logger32.debug("Message count :" + msgCount);
                                do {
                                    String indexOnSim = messageCursor.getString(messageCursor.getColumnIndexOrThrow("index_on_icc"));
                                    deleteMessage(smsIccUri, indexOnSim);
                                } while (messageCursor.moveToNext());
                            }
                        } catch (Exception ex) {
                            this.log.logException(ex);
                        }
                        Uri accountUri = this.rawContactsWipeUri.buildUpon().appendQueryParameter("account_name", "primary.sim.account_name").appendQueryParameter("account_type", "vnd.sec.contact.sim").build();
                        int ret = this.contentResolver.delete(accountUri, "", new String[0]);
                        logger32.debug("Delete result : " + ret);
                        logger32.debug("Delete Path : " + accountUri.getPath());
                    }
                    String simState22 = SemSystemProperties.get("gsm.sim.state2", null);
                    logger32.debug("SimState2 : " + simState22);
                    if (!"ABSENT".equals(simState22)) {
                        try (Cursor messageCursor2 = this.contentResolver.query(smsIcc2Uri, null, null, null, null)) {
                            if (messageCursor2 != null && messageCursor2.moveToFirst()) {
                                int msgCount2 = messageCursor2.getCount();
                                logger32.debug("Message count2 :" + msgCount2);
                                do {
                                    String indexOnSim2 = messageCursor2.getString(messageCursor2.getColumnIndexOrThrow("index_on_icc"));
                                    if (!"READY".equals(simState3)) {
                                        deleteMessage(smsIccUri, indexOnSim2);
                                    } else {
                                        deleteMessage(smsIcc2Uri, indexOnSim2);
                                    }
                                } while (messageCursor2.moveToNext());
                            }
                        } catch (Exception ex) {
                            this.log.logException(ex);
                        }
                    }
                    // The second SIM's contact account is wiped even when gsm.sim.state2 reads
                    // "ABSENT".
                    Uri accountUri2 = this.rawContactsWipeUri.buildUpon().appendQueryParameter("account_name", "primary.sim2.account_name").appendQueryParameter("account_type", "vnd.sec.contact.sim2").build();
                    this.contentResolver.delete(accountUri2, "", new String[0]);
                    setWriteSmsMode(false);
                    logger32.debug("Delete all contacts from SIM card begin");
                    String simState4 = SemSystemProperties.get("gsm.sim.state", null);
                    try {
                        if (!"ABSENT".equals(simState4)) {
                            try (Cursor contactCursor = this.contentResolver.query(adnUri, adnProjection, null, null, null)) {
                                if (contactCursor != null && contactCursor.moveToFirst()) {
                                    do {
                                        // Each ADN row is removed by matching its adn_index in a
                                        // where clause, e.g. "adn_index = 3", against the
                                        // from_contacts URI.
                                        String deleteFilter = "adn_index = " + contactCursor.getString(contactCursor.getColumnIndex("adn_index"));
                                        this.contentResolver.delete(adnFromContactsUri, deleteFilter, null);
                                    } while (contactCursor.moveToNext());
                                }
                            } catch (Exception ex) {
                                this.log.logException(ex);
                            }
                        }
                        // Any first SIM state other than exactly "READY" switches this instance's
                        // per-subscription ADN URIs to subId 1.
                        if (!"READY".equals(simState4)) {
                            this.simAdnUri = Uri.parse("content://icc/adn/subId/1");
                            this.simFromContactsUri = Uri.parse("content://icc/adn/from_contacts/subId/1");
                        }
                        SemSystemProperties.get("gsm.sim.state2", null);
                        try (Cursor simContactsCursor = this.contentResolver.query(this.simAdnUri, adnProjection, null, null, null)) {
                            if (simContactsCursor != null && simContactsCursor.moveToFirst()) {
                                do {
                                    String deleteFilter2 = "adn_index = " + simContactsCursor.getString(simContactsCursor.getColumnIndex("adn_index"));
                                    this.contentResolver.delete(this.simFromContactsUri, deleteFilter2, null);
                                } while (simContactsCursor.moveToNext());
                            }
                        } catch (Exception ex) {
                            this.log.logException(ex);
                        }
                        // Failures inside both ADN passes are caught and logged where they happen,
                        // so this point is reached with code 1 even when those queries failed.
                        simResultCode = 1;
                    } catch (Exception ex) {
                        this.log.logException(ex);
                        simResultCode = 3;
                    }
                } else {
                    this.log.debug("There is no sim card");
                    simResultCode = 2;
                }
            }
            // The SD card is erased only for status 10 and 20. Status 30 and unknown statuses
            // count as code 1 without touching the card, and an unmounted card gives code 2.
            if (status == 10 || status == 20) {
                this.log.debug("Remove external data");
                if (!isExternalSdMounted()) {
                    externalResultCode = 2;
                } else {
                    this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(Environment.getExternalStorageDirectory())));
                    this.log.debug("media scanning start");
                    if (formatExternalSdCard()) {
                        externalResultCode = 1;
                    } else {
                        externalResultCode = 3;
                    }
                }
            } else if (status == 30) {
                externalResultCode = 1;
            } else {
                this.log.debug("Unknown status");
                externalResultCode = 1;
            }
            this.log.debug("External remove result : " + externalResultCode);
            // Example: status 30 with its SIM deletions run gives sim 1 and external 1, so 1200.
            // Status 20 with a mounted card that formatted gives sim 3 and external 1, so 1462.
            // Any no-SIM case gives 1465 whatever the SD result.
            if (simResultCode == 1) {
                operation.setOprnResultCode(externalResultCode == 1 ? "1200" : externalResultCode == 2 ? "1464" : "1461");
            } else if (simResultCode == 2) {
                operation.setOprnResultCode("1465");
            } else {
                operation.setOprnResultCode(externalResultCode == 1 ? "1462" : externalResultCode == 2 ? "1464" : "1460");
            }
            // Status is 2800 on this path whatever the result code.
            operation.setOprnStatusCode("2800");
        }
        this.log.debug("Wipe operation status result : " + operation.getOprnStatusCode());
    }
}
