/*
 * Runs device wipe jobs picked by the integer "status" extra of the start intent. Code 10 formats
 * the mounted external SD card and clears SMS and contacts from every ready SIM slot, 20 does only
 * the SD card, 30 only the SIM slots, and 40 asks the platform for a factory reset. Each job runs
 * on one static single-thread executor. For codes 10, 20 and 30, the result code is stored through
 * DSMManager and broadcast under two actions before the service stops itself. The SIM helpers set
 * the static SIM_UNMOUNT flag and the SD check sets EXT_SD_UNMOUNT; wipeOut reads these flags
 * later, after the helpers return, to pick the result code, so the helpers must run before that
 * code is chosen.
 */
package com.sec.dsm.system.task;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.telephony.MultiSimManager;
import com.sec.dsm.system.Util;
import com.sec.dsm.system.provider.DSMException;
import com.sec.dsm.system.provider.DSMManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DSMWipeOutService extends Service {
    /**
     * Value the SIM state system properties must hold for a slot to be treated as usable; each
     * slot is compared to it on its own.
     */
    private final static String SIM_STATE = "READY";
    private static final Uri SMS_ICC_URI = Uri.parse("content://sms/icc");
    private static final Uri CONTACT_ICC_URI = Uri.parse("content://icc/adn");
    private static final Uri CONTACT_ICC_URI2 = Uri.parse("content://icc/adn/from_contacts");
    private static final Uri SMS_ICC_URI_2 = Uri.parse("content://sms/icc2");
    private static final Uri CONTACT_ICC_URI_2 = Uri.parse("content://icc/adn/subId/2");
    /**
     * Same provider paths as above, but addressed to the second subscription; they are queried
     * only when MultiSimManager reports more than one slot.
     */
    private static final Uri CONTACT_ICC_URI2_2 = Uri.parse("content://icc/adn/from_contacts/subId/2");

    /**
     * Columns asked of the ADN provider; only "adn_index" is read, as the key of each per-record
     * delete.
     */
    private final String[] ADN_PROJECTION = new String[] {
        "name",  //  0
        "number",  // 1
        "adn_index",  // 2
    };
    /**
     * The result is sent under both of these actions with the same "result" extra, so receivers of
     * either action get the same code.
     */
    private static final String DM_WIPE_RESULT                  = "android.intent.action.dsm.DM_WIPE_RESULT";
    private static final String DM_WIPE_SAMSUNG_RESULT          = "com.samsung.intent.action.dsm.DM_WIPE_RESULT";
    private static final String FACTORYRESET_COMMAND            = "android.intent.action.MASTER_CLEAR";
    private static final String SIM_ACCOUNT_NAME = "primary.sim.account_name";
    private static final String SIM_ACCOUNT_TYPE = "vnd.sec.contact.sim";
    private static final String SIM2_ACCOUNT_NAME = "primary.sim2.account_name";
    private static final String SIM2_ACCOUNT_TYPE = "vnd.sec.contact.sim2";
    private static final String result = "result";
    private static final String SIM_STATE_CHECK = "gsm.sim.state";
    private static final String SIM2_STATE_CHECK = "gsm.sim.state2";
    private static final String SIM_STATE_ABSENT = "ABSENT";
    private static final boolean DISABLE = false;
    private static final boolean ENABLE = true;
    /**
     * Declared static but never assigned or read in this class.
     */
    protected static StorageVolume[] mStorageVolumes;
    private ContentResolver mContentResolver;
    /**
     * Static copy of the service set in onCreate; the helpers on the executor thread use it for
     * the content resolver and broadcasts.
     */
    private static Context mcontext;
    /**
     * Set by either SIM helper when the SIM state property reads ABSENT; wipeOut uses it to pick
     * an "absent" code and clears it in most branches after use.
     */
    private static boolean SIM_UNMOUNT = false;
    /**
     * Set by wipeOut code 10 when no external SD volume is mounted; it persists across commands
     * until a branch that reads it clears it.
     */
    private static boolean EXT_SD_UNMOUNT = false;
    private AppOpsManager mAppOpsManager;
    /**
     * Deleting through this URI with a SIM account name and type clears the raw contacts tied to
     * that SIM account.
     */
    private Uri rawContactsWipeOutUri = Uri.parse("content://com.android.contacts/raw_contacts/wipe_out");
    private StorageManager mStorageManager = null;
    /**
     * One static worker thread, so wipe requests run one at a time in arrival order, and they run
     * off the main thread.
     */
    private static final ExecutorService WIPE_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        Util.Logd(" onCreate begin");
        super.onCreate();
        // Kept in a static field so the executor's Runnable and the helpers can reach the context
        // without an outer reference.
        mcontext = this;
        mContentResolver = mcontext.getContentResolver();
        mAppOpsManager = (AppOpsManager) mcontext.getSystemService(Context.APP_OPS_SERVICE);
        Util.Logd(" onCreate end");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no status, so nothing is queued; with START_NOT_STICKY the system
        // does not restart the service with a null intent.
        if (intent != null) {
            Util.Logd(" onStartCommand begin");
            // A missing extra yields 100, which matches no case and falls to the default branch
            // that only stops the service.
            final int status = intent.getIntExtra("status", 100);
            WIPE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    wipeOut(status);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    /**
     * Runs on the wipe executor thread. It does the work for one status code, derives an integer
     * result, stores it, broadcasts it, and calls stopSelf. Every branch ends with stopSelf.
     */
    private void wipeOut(int status) {
        Intent resultIntent = new Intent(DM_WIPE_RESULT);
        Intent samsungResultIntent = new Intent(DM_WIPE_SAMSUNG_RESULT);
        boolean sdExt = false;
        boolean simMesg = false;
        boolean simCont = false;
        boolean simResult = false;
        int state = -1;

        Util.Logd("[WipeOut] SimSlotCount : " + MultiSimManager.getSimSlotCount());

        switch (status) {

        // Full wipe. The SD card step and the SIM steps each run even if the other fails, and the
        // result combines both outcomes.
        case 10: {
            if (externalSdExist()) {
                if (externalSdFormat()) {
                    Util.Logd("External SD Format is true");
                    sdExt = true;
                } else {
                    Util.Logd("External SD Format is false");
                    sdExt = false;
                }
            } else {
                // A missing card is recorded separately from a failed format, so the code chosen
                // below can tell "no card" from "format failed".
                EXT_SD_UNMOUNT = true;
                Util.Logd("External sdcard not mounted");
            }

            if (deleteAllMessagesFromSIMCard()) {
                Util.Logd("Delete all messages from SIMcard is true");
                simMesg = true;
            } else {
                Util.Logd("Delete all messages from SIMcard is false");
                simMesg = false;
            }

            if (deleteAllContactsFromSIMCard()) {
                Util.Logd("Delete all contacts from SIM card is true");
                simCont = true;
            } else {
                Util.Logd("Delete all contacts from SIM card is false");
                simCont = false;
            }
            if (simMesg && simCont) {
                simResult = true;
            } else {
                simResult = false;
            }

            // Worked cases: SD formatted and both SIM deletes succeed gives 1200. No mounted SD
            // and SIM fine gives 1464. SD mounted but format failed and SIM fine gives 1461. SD
            // fine and SIM property ABSENT gives 1465. No SD and no SIM gives 1463. Any other
            // double failure gives 1460.
            if (sdExt && simResult) {
                Util.Logd("wipe all success");
                state = 1200;
            } else if (!sdExt && simResult) {
                if (EXT_SD_UNMOUNT) {
                    state = 1464;
                } else {
                    state = 1461;
                }
                EXT_SD_UNMOUNT = false;
            } else if (sdExt && !simResult) {
                if (SIM_UNMOUNT) {
                    state = 1465;
                } else {
                    state = 1462;
                }
                SIM_UNMOUNT = false;
            } else if (!sdExt && !simResult) {
                if (SIM_UNMOUNT && EXT_SD_UNMOUNT) {
                    state = 1463;
                } else {
                    state = 1460;
                }
                SIM_UNMOUNT = false;
                EXT_SD_UNMOUNT = false;
            }

            try {
                // Storing the result is best effort; any exception is printed and the broadcasts
                // below still go out.
                DSMManager mgr = new DSMManager(mcontext);
                mgr.putDSMWipeOutResult(Integer.toString(state));
            } catch (DSMException dsme) {
                dsme.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both codes arise here only when the SD format succeeded, so a media-mounted intent
            // for the external storage directory is sent after the card was wiped.
            if (state == 1200 || state == 1462) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED ,
                              Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
                    Util.Logd("media scanning start 1");
            }

            resultIntent.putExtra(result, state);
            Util.Logd("result is : " + state);
            // Lets receivers in packages that are in the stopped state still get the result; it is
            // sent as the owner user.
            resultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcastAsUser(resultIntent, UserHandle.OWNER);

            samsungResultIntent.putExtra(result, state);
            samsungResultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcastAsUser(samsungResultIntent, UserHandle.OWNER);

            stopSelf();
            break;
        }
        // SD-only wipe: 1200 when the format succeeds, 1461 when a mounted card fails to format,
        // and 1466 when no sd volume is mounted. Neither the SIM flag nor EXT_SD_UNMOUNT is
        // touched here.
        case 20:
            if (externalSdExist()) {
                if (externalSdFormat()) {
                    Util.Logd("External sdcard Format success");
                    state = 1200;
                } else {
                    state = 1461;
                }
                Util.Logd("External sd is exist ");
            } else {
                state = 1466;
                Util.Logd("External sd is not exist ");
            }

            try {
                DSMManager mgr = new DSMManager(mcontext);
                mgr.putDSMWipeOutResult(Integer.toString(state));
            } catch (DSMException dsme) {
                dsme.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (state == 1200) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED ,
                              Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
                Util.Logd("media scanning start 2");
            }

            resultIntent.putExtra(result, state);
            Util.Logd("result is : " + state);
            resultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcastAsUser(resultIntent, UserHandle.OWNER);

            samsungResultIntent.putExtra(result, state);
            samsungResultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcastAsUser(samsungResultIntent, UserHandle.OWNER);

            stopSelf();
            break;

        // SIM-only wipe: both messages and contacts must succeed for 1200. Otherwise the code is
        // 1467 if a helper saw the SIM absent, else 1462, and the absent flag is cleared.
        case 30:
            if (deleteAllMessagesFromSIMCard()) {
                Util.Logd("Delete all messages from SIMcard is true");
                simMesg = true;
            } else {
                Util.Logd("Delete all messages from SIMcard is false");
                simMesg = false;
            }
            if (deleteAllContactsFromSIMCard()) {
                Util.Logd("Delete all contacts from SIM card is true");
                simCont = true;
            } else {
                Util.Logd("Delete all contacts from SIM card is false");
                simCont = false;
            }
            if (simMesg && simCont) {
                Util.Logd("SIM clear success");
                state = 1200;
            } else {
                if (SIM_UNMOUNT) {
                    state = 1467;
                } else {
                    state = 1462;
                }
                SIM_UNMOUNT = false;
            }

            try {
                DSMManager mgr = new DSMManager(mcontext);
                mgr.putDSMWipeOutResult(Integer.toString(state));
            } catch (DSMException dsme) {
                dsme.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            resultIntent.putExtra(result, state);
            Util.Logd("result is : " + state);
            resultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcastAsUser(resultIntent, UserHandle.OWNER);

            samsungResultIntent.putExtra(result, state);
            samsungResultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcastAsUser(samsungResultIntent, UserHandle.OWNER);

            stopSelf();
            break;

        // No result is stored or broadcast for a factory reset; the request is handed off and the
        // service stops.
        case 40:
            FactoryReset();
            stopSelf();
            break;

        default:
            Util.Logd("Unsupported case");
            stopSelf();
            break;
        }
    }

    /**
     * True if at least one storage volume whose subsystem string is "sd" is in the mounted state;
     * volumes that are present but unmounted do not count.
     */
    private boolean externalSdExist() {
        boolean ex_sd = false;
        // The storage manager is fetched lazily and cached, and it is shared with
        // externalSdFormat.
        if (mStorageManager == null) {
            mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        }
        StorageVolume[] storageVolumes = mStorageManager.getVolumeList();
        for (StorageVolume storageVolume : storageVolumes) {
            String subsystem = vendor.Sem.getSubSystem(storageVolume);
            if (subsystem != null && subsystem.equals("sd")) {
                String state = mStorageManager.getVolumeState(storageVolume.getPath());
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    ex_sd = true;
                }
            }
        }
        return ex_sd;
    }

    /**
     * Finds the mounted sd volume's path and deletes its contents through deleteExtSdCardFiles,
     * returning that call's result. When several sd volumes are mounted, the last one in the list
     * is used.
     */
    private boolean externalSdFormat() {
        Util.Logd("External SDcard format : start");
        boolean state = false;
        if (mStorageManager == null) {
            mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        }
        StorageVolume[] storageVolumes = mStorageManager.getVolumeList();
        String EXTERNAL_SDCARD_PATH = "";
        for (StorageVolume storageVolume : storageVolumes) {
            String subsystem = vendor.Sem.getSubSystem(storageVolume);
            if (subsystem != null && subsystem.equals("sd")) {
                String states = mStorageManager.getVolumeState(storageVolume.getPath());
                if (Environment.MEDIA_MOUNTED.equals(states)) {
                    EXTERNAL_SDCARD_PATH = storageVolume.getPath();
                }
            }
        }
        if (deleteExtSdCardFiles(new File(EXTERNAL_SDCARD_PATH))) {
            state = true;
        } else {
            Util.Logd("External sdcard unmounted");
        }
        return state;
    }

    private void FactoryReset() {
        // With emulated external storage, a plain master-clear broadcast is sent. Otherwise a
        // start request goes to the platform storage formatter component, asking it to format
        // storage and reset.
        if (Environment.isExternalStorageEmulated()) {
            Util.Logd("Send Intent for SecFactoryReset : end");
            Intent intent = new Intent(FACTORYRESET_COMMAND);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mcontext.sendBroadcast(intent);
        } else {
            Util.Logd("Send Intent for erase internalsd and SecFactoryReset : end");
            Intent intent = new Intent("com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET");
            intent.setComponent(new ComponentName("android", "com.android.internal.os.storage.ExternalStorageFormatter"));
            startService(intent);
        }
    }

    /**
     * Recursively deletes a directory tree, but skips children whose path begins
     * /sdcard/external_sd. For example, "/sdcard/external_sd/a" splits into "", "sdcard",
     * "external_sd", "a", and it matches at indexes 1 and 2. Each child path must have at least
     * two segments after the leading slash.
     */
    boolean deleteIntSdCardFiles(File file) {
        boolean success = false;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                String mSdCard = "sdcard";
                success = true;

                for (File child : files) {
                    String[] pathlist = child.getPath().split("/");
                    if (pathlist[1].equals(mSdCard) && pathlist[2].equals("external_sd")) {
                        continue;
                    } else {
                        if (child.isDirectory()) {
                            // Because success is tested first, once any delete fails the later
                            // siblings are no longer attempted and the result stays false.
                            if (success && deleteIntSdCardFiles(child)) {
                                success = true;
                            } else {
                                success = false;
                            }
                        } else {
                            if (success &&  child.delete()) {
                                success = true;
                            } else {
                                success = false;
                            }
                        }
                    }
                }
                // The directory itself is removed after its children; the outcome of that delete
                // does not affect the returned value.
                file.delete();
            }
        }
        return success;
    }

    /**
     * Recursively deletes everything under a path except entries named ".android_secure" or
     * "android_secure", and returns false if any child or subtree fails. A path that does not
     * exist returns false.
     */
    boolean deleteExtSdCardFiles(File file) {
        boolean success = false;
        if (!file.exists()) {
            Util.Logd("deleteExtSdCardFiles 1");
        } else {
            File[] files = file.listFiles();
            // listFiles returns null for a plain file (or an unreadable directory). The entry is
            // then deleted directly, and true is reported whatever that delete returns.
            if (files == null) {
                file.delete();
                Util.Logd("deleteExtSdCardFiles 2");
                success = true;
            } else {
                success = true;

                for (File child : files) {
                    String temp = child.getName();
                    if (".android_secure".equals(temp) ||
                        "android_secure".equals(temp) ||
                        ("autorun.inf".equals(temp) && child.getParent() == null)) {
                        continue;
                    } else {
                        if (child.isDirectory()) {
                            // Here the delete call comes before the success test, so every sibling
                            // is still attempted after an earlier failure, unlike
                            // deleteIntSdCardFiles.
                            if (deleteExtSdCardFiles(child) && success) {
                                success = true;
                            } else {
                                success = false;
                            }
                        } else {
                            if (child.delete() && success) {
                                success = true;
                            } else {
                                success = false;
                            }
                        }
                    }
                }
                // Removes the now-emptied directory; at the top level this is the volume root, and
                // its result is ignored.
                file.delete();
            }
        }
        return success;
    }

    /**
     * Deletes SMS stored on each ready SIM and the raw contacts of that slot's SIM account. It
     * returns true only if a slot is READY and no exception escapes. If slot one's state property
     * reads ABSENT, it sets SIM_UNMOUNT and returns false.
     */
    private boolean deleteAllMessagesFromSIMCard() {
        Util.Logd("Delete all message from SIM card begin");
        Cursor cursor = null;
        boolean state = false;

        String simstate = SystemProperties.get(SIM_STATE_CHECK);
        Util.Logd("SimState1 : " + simstate);
        String simstate2 = SystemProperties.get(SIM2_STATE_CHECK, null);
        Util.Logd("SimState2 : " + simstate2);

        if (MultiSimManager.getSimSlotCount() > 1) {
            // On multi-slot devices the first property can hold both states comma-separated. For
            // example, "READY,ABSENT" becomes simstate "READY" and simstate2 "ABSENT", so only
            // slot one is processed.
            String[] values = simstate.split(",");
            if (values != null) {
                Util.Logd("values Length: " + values.length);
            }

            if (values != null && values.length > 1) {
                simstate = values[0];
                simstate2 = values[1];
                Util.Logd("SimState 1: " + simstate);
                Util.Logd("SimState 2: " + simstate2);
                if (simstate.equals(SIM_STATE_ABSENT) && simstate2.equals(SIM_STATE_ABSENT)) {
                    Util.Logd("There are no sim cards");
                    SIM_UNMOUNT = true;
                    return false;
                }
            }
        }

        // A state that is neither ABSENT nor READY in either slot skips the whole block. The
        // result stays false without setting SIM_UNMOUNT, so callers report the non-absent failure
        // code.
        if (simstate.equals(SIM_STATE_ABSENT)) {
            Util.Logd("There is no sim card");
            SIM_UNMOUNT = true;
            state = false;
        } else {
            // A mode of 0 is AppOpsManager.MODE_ALLOWED; write access is granted only when it is
            // not already allowed, before the provider deletes.
            if (getApplicationOperationMode() != 0) {
                setWriteMessage(ENABLE);
            }

            if (SIM_STATE.equals(simstate) || SIM_STATE.equals(simstate2)) {
                try {
                    if (SIM_STATE.equals(simstate)) {
                        cursor = mContentResolver.query(SMS_ICC_URI, null, null, null, null);
                        // The loop runs getCount times from the first row, moving to the next row
                        // after each delete. Each message is removed by appending its index_on_icc
                        // value as a path segment to the SIM SMS URI.
                        if (cursor != null && cursor.moveToFirst()) {
                            int count = cursor.getCount();
                            for (int i = 0; i < count; i++) {
                                // loop SMS
                                String messageIndexString = cursor.getString(cursor.getColumnIndexOrThrow("index_on_icc"));
                                deleteSMSFromSim(SMS_ICC_URI, messageIndexString);
                                // loop then next SMS
                                cursor.moveToNext();
                            }
                        }
                        Uri deleteUri = rawContactsWipeOutUri.buildUpon()
                                .appendQueryParameter("account_name", SIM_ACCOUNT_NAME)
                                .appendQueryParameter("account_type", SIM_ACCOUNT_TYPE).build();
                        // Wipes the raw contacts of the first SIM account with an empty selection,
                        // so all rows of that account are targeted.
                        mContentResolver.delete(deleteUri, "", new String[] {});
                    }
                    if (MultiSimManager.getSimSlotCount() > 1 && SIM_STATE.equals(simstate2)) {
                        if (SIM_STATE.equals(simstate2)) {
                            // Closes the slot-one cursor before the variable is reused, because
                            // the finally block only closes the last cursor held.
                            if (cursor != null) {
                                cursor.close();
                            }
                            cursor = mContentResolver.query(SMS_ICC_URI_2, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int count = cursor.getCount();
                                for (int i = 0; i < count; i++) {
                                    // loop SMS
                                     String messageIndexString = cursor.getString(cursor.getColumnIndexOrThrow("index_on_icc"));

                                    if (!SIM_STATE.equals(simstate)) {
                                        deleteSMSFromSim(SMS_ICC_URI, messageIndexString);
                                    } else {
                                        deleteSMSFromSim(SMS_ICC_URI_2, messageIndexString);
                                    }
                                    // loop then next SMS
                                    cursor.moveToNext();
                                }
                             }
                        }
                        Uri deleteUri2 = rawContactsWipeOutUri.buildUpon()
                         .appendQueryParameter("account_name", SIM2_ACCOUNT_NAME)
                         .appendQueryParameter("account_type", SIM2_ACCOUNT_TYPE).build();
                        mContentResolver.delete(deleteUri2, "", new String[] {});
                    }
                    // Reached only if none of the queries or deletes threw; a failed
                    // single-message delete is swallowed inside deleteSMSFromSim and does not
                    // change this.
                    state = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    state = false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Runs after every attempt on a ready SIM and sets the op to ignored, even if it
                // was allowed before this method ran.
                setWriteMessage(DISABLE);
            }
        }
        return state;
    }

    /**
     * Deletes every ADN record on each ready SIM slot, one record per delete, keyed by its
     * adn_index. It uses the same slot-state parsing and absent handling as the message wipe.
     */
    private boolean deleteAllContactsFromSIMCard() {
        Util.Logd("Delete all contacts from SIM card begin");
        Cursor cursor = null;
        boolean state = false;

        String simstate = SystemProperties.get(SIM_STATE_CHECK, null);
        String simstate2 = SystemProperties.get(SIM2_STATE_CHECK, null);


         if (MultiSimManager.getSimSlotCount() > 1) {
            String[] values = simstate.split(",");
            if (values != null && values.length > 1) {
                simstate = values[0];
                simstate2 = values[1];
                Util.Logd("SimState 1: " + simstate);
                Util.Logd("SimState 2: " + simstate2);
                if (simstate.equals(SIM_STATE_ABSENT) && simstate2.equals(SIM_STATE_ABSENT)) {
                    Util.Logd("There are no sim cards");
                    SIM_UNMOUNT = true;
                    return false;
                }
            }
        }
        if (simstate.equals(SIM_STATE_ABSENT)) {
            Util.Logd("There are no sim cards");
            SIM_UNMOUNT = true;
            state = false;
        } else if (SIM_STATE.equals(simstate) || SIM_STATE.equals(simstate2)) {
            try {
                if (SIM_STATE.equals(simstate)) {
                    cursor = mContentResolver.query(CONTACT_ICC_URI, ADN_PROJECTION, null, null, null);
                    if (cursor != null) {
                        // Each row's adn_index becomes a where clause such as "adn_index = 3" on
                        // the from_contacts URI. The loop reads the query cursor while deleting
                        // from a different URI.
                        while (cursor.moveToNext()) {
                            String adnIndex = cursor.getString(cursor.getColumnIndex("adn_index"));
                            String where = "adn_index = " + adnIndex;
                            mContentResolver.delete(CONTACT_ICC_URI2, where, null);
                        }
                    }
                }
                if (MultiSimManager.getSimSlotCount() > 1 &&  SIM_STATE.equals(simstate2)) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = mContentResolver.query(CONTACT_ICC_URI_2, ADN_PROJECTION, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String adnIndex2 = cursor.getString(cursor.getColumnIndex("adn_index"));
                            String where2 = "adn_index = " + adnIndex2;
                            mContentResolver.delete(CONTACT_ICC_URI2_2, where2, null);
                        }
                    }
                }
                // True means no exception was thrown; the per-record delete counts are not
                // checked, so a record the provider refuses to delete still counts as success.
                state = true;
            } catch (Exception e) {
                e.printStackTrace();
                state = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return state;
    }

    private void deleteSMSFromSim(Uri SMS_Uri, String messageIndexString) {
         try {
                // build message URI with the message index appended as a path segment
                Uri simUri = SMS_Uri.buildUpon().appendPath(messageIndexString).build();
                Context mContext = mcontext;

                SqliteWrapper.delete(mContext, mContentResolver, simUri, "", new String[] {});
         } catch (Exception e) {
                e.printStackTrace();
         }
    }

    /**
     * Switches this app's WRITE_SMS app-op between allowed and ignored for its own uid and
     * package; it does nothing if the app-ops service could not be obtained in onCreate.
     */
    private void setWriteMessage(boolean setEnable) {
        if (mAppOpsManager != null) {
            if (setEnable)
                mAppOpsManager.setMode(AppOpsManager.OP_WRITE_SMS, getApplicationInfo().uid,
                        getApplicationInfo().packageName, AppOpsManager.MODE_ALLOWED);
            else
                mAppOpsManager.setMode(AppOpsManager.OP_WRITE_SMS, getApplicationInfo().uid,
                        getApplicationInfo().packageName, AppOpsManager.MODE_IGNORED);
        }
    }

    /**
     * Returns the current WRITE_SMS app-op mode for this app's uid and package as reported by
     * checkOp, fetching the service fresh instead of using the cached field.
     */
    private int getApplicationOperationMode() {
        Context mcontext = DSMWipeOutService.mcontext;
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int result = appOps.checkOp(AppOpsManager.OP_WRITE_SMS, getApplicationInfo().uid,
                getApplicationInfo().packageName);
        return result;
    }
}
