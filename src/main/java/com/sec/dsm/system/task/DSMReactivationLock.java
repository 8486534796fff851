/*
 * Queues reactivation-lock on/off requests and carries each one out on a worker thread, reporting
 * the outcome as a broadcast. getInstance builds one shared object. Its constructor creates a
 * ReactiveServiceManager, kept in a static field that the static readReactivationFlag also reads,
 * and fetches the device id from a content provider. doReactivationLock passes a boolean to
 * ReActivationLockQueue, which keeps at most one pending request and starts a worker thread when
 * none is alive. The worker tries the account facade first, or else runs a four-step exchange:
 * fetch data over HTTP, feed it to sessionAccept, post the result with a command, and feed the
 * reply to sessionComplete. The worker exits after ten idle seconds, or on an interrupt once quit
 * was called.
 */
package com.sec.dsm.system.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.util.Base64;

import com.samsung.android.service.reactive.ReactiveServiceManager;
import com.sec.dsm.system.Util;
import com.sec.dsm.system.network.RestClient;
import com.sec.dsm.system.network.RestClientException;
import com.sec.dsm.system.noti.DSMNotificationManager;
import com.sec.pcw.device.osp.AccountAppFacadeServiceIF;
import com.sec.pcw.device.osp.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public final class DSMReactivationLock {
    /**
     * Set only by the first getInstance call and read by updateNotification, so notifications use
     * the first caller's context.
     */
    private static Context mcontext = null;
    private static DSMReactivationLock singleton = null;
    /**
     * Static so the static readReactivationFlag can reach it; while it is null that method returns
     * -1.
     */
    private static ReactiveServiceManager rsm = null;
    private ReActivationLockQueue queue = null;
    private static final String UTF = "utf-8";

    private DSMReactivationLock(Context context) {
        Util.Logd("[DSMActivationLock]Construct");
        rsm = new ReactiveServiceManager(context);
        queue = new ReActivationLockQueue(context, rsm, new PriorityBlockingQueue<Boolean>(), getDeviceId(context));
    }

    /**
     * Synchronized so concurrent first calls build a single instance; later calls ignore their
     * context argument.
     */
    public static synchronized DSMReactivationLock getInstance(Context context) {
        if (singleton == null) {
            singleton = new DSMReactivationLock(context);
            mcontext = context;
        }
        return singleton;
    }

    /**
     * Getting the state of reactivation lock.
     */
    public boolean isActivationLocked() {
        // Result is true only when the service is connected, support is 1 or 3, and the flag reads
        // 1 or 2. Support 0, any other support value or a disconnected service gives false.
        // Example: support 3 with flag 2 gives true; support 1 with flag 0 gives false.
        boolean ret = false;
        if (rsm != null && rsm.isConnected()) {
            int support = rsm.getServiceSupport();
            switch (support) {
                case 0:
                    Util.Logd("[DSMActivationLock]Reactivation lock service is not supported.");
                    break;
                case 1:
                case 3:
                    int status = readReactivationFlag();
                    if (status == 1) {
                        ret = true;
                    } else if (status == 2) {
                        ret = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Reading the Reactivation lock flag.
     */
    public static int readReactivationFlag() {
        // -1 is returned both when rsm is null and for any flag value other than 0, 1 or 2, so
        // callers cannot tell these cases apart.
        int ret = -1;
        // Getting the current status of myself.
        if (rsm != null) {
            Util.Logd("[DSMActivationLock]read Reactivation Lock Flag");
            int flag = rsm.getFlag(0);
            if (flag == 0) {
                Util.Logd("[DSMActivationLock]flag deactivated.");
                ret = 0;
            } else if (flag == 1) {
                Util.Logd("[DSMActivationLock]flag activated");
                ret = 1;
            } else if (flag == 2) {
                Util.Logd("[DSMActivationLock]flag triggered");
                ret = 2; // triggered
            } else {
                Util.Logd("[DSMActivationLock]read reactivation lock exception.");
                ret = -1; // exception
            }
        }
        return ret;
    }

    // get Device Id from PCW Contents Provider
    private static String getDeviceId(Context ctx)
    {
        // The empty default is returned when the provider gives no row or the query throws; the
        // worker later answers every request with REACTIVATIONLOCK_FAIL while the id is empty.
        String deviceid = "";
        Uri PCWDEVICEID = Uri.parse("content://com.sec.pcw.device/deviceid");
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(PCWDEVICEID, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the second column (index 1) of the first row only.
                deviceid = cursor.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return deviceid;
    }

    /**
     * Setting the Reactivation lock action.
     */
    public synchronized void doReactivationLock(boolean bOn) {
        // Delegates to the queue, where this request replaces any pending one the worker has not
        // yet taken.
        queue.add(bOn);
    }

    /**
     * Converts a hex string into bytes; returns null for a null or empty string.
     */
    public static byte[] toByteArray(String hex) {
        byte[] bytes = null;
        if (hex != null && !hex.isEmpty()) {
            // Two hex digits make one byte, and an odd trailing digit is dropped by the integer
            // division. Example: "0a1F" gives {0x0a, 0x1f}, and "abc" gives {0xab}. A non-hex pair
            // makes Integer.parseInt throw NumberFormatException.
            bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        }
        return bytes;
    }

    /**
     * Only logs the throwable; it neither rethrows it nor stops anything else.
     */
    public static class uncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Util.Logd("Reactivation Lock native method is not exist");
        }
    }

    /**
     * Inner, non-static class, so the worker can reach the enclosing instance through
     * DSMReactivationLock.this.isActivationLocked.
     */
    public class ReActivationLockQueue {
        /**
         * These fields shadow the outer rsm and queue; both are set from the constructor
         * arguments.
         */
        private ReactiveServiceManager rsm = null;
        private BlockingQueue<Boolean> queue = null;
        private String deviceId = null;
        private Context mContext = null;
        /**
         * The current worker. add starts a new one when this is null or dead, and the worker
         * clears it under this object's lock before it exits on a timeout.
         */
        private ReActivationLockThread thread = null;

        public ReActivationLockQueue(Context ctx, ReactiveServiceManager Rsm, BlockingQueue<Boolean> Que, String device) {
            try {
                Util.Logd("[ReActivationLockQueue] created = " + device);
                queue = Que;
                mContext = ctx;
                rsm = Rsm;
                deviceId = device;
            } catch (Exception ex) {
                Util.Logd("[DSMActivationLock] deviceId = " + deviceId);
                ex.printStackTrace();
            }
        }

        /**
         * Synchronized on this queue object, the same lock the worker holds when it decides to
         * exit on a timeout. A request added during that decision is therefore either seen by the
         * worker or finds the thread field cleared and starts a new worker.
         */
        public synchronized void add(boolean bOn) {
            if (thread == null || !thread.isAlive()) {
                thread = new ReActivationLockThread();
                thread.start();
            }
            // Clearing keeps only the latest choice. Example: add(true) followed by add(false)
            // before the worker polls leaves only false to be processed.
            if (!queue.isEmpty()) {
                queue.clear();
            }
            try {
                // PriorityBlockingQueue is unbounded, so put does not wait for space.
                queue.put(bOn);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Util.Logd("[ReActivationLockQueue] queue size : " + queue.size());
        }

        public class ReActivationLockThread extends Thread {
            /**
             * These codes are what sendIntent places in the "result" extra.
             */
            public static final int REACTIVATIONLOCK_SUCCESS = 1200;
            public static final int REACTIVATIONLOCK_FAIL = 1475;
            /**
             * Sent when the current lock state already equals the requested one.
             */
            public static final int REACTIVATIONLOCK_ALREAY = 1476;

            /**
             * Tells run whether an interrupt means stop; without it, an interrupted poll just
             * loops again.
             */
            private boolean mQuit = false;
            /**
             * One-byte command chosen by bOn and sent Base64-encoded in the commandType element of
             * step 3.
             */
            public final byte[] LOCK = { 0x00 };
            public final byte[] UNLOCK = { 0x11 };

            final int PROD = 0;
            final int STG = 1;
            final int DEV = 2;
            /**
             * Chosen by getUPADomain from the fmm.prop file. When that file exists but yields no
             * match, the value from an earlier call on this thread is kept.
             */
            int bStagingMode = PROD; // 0: Product, 1: Staging, 2: Development

            /**
             * The flag is set before the interrupt so that the InterruptedException handler in run
             * sees it and leaves the loop.
             */
            public void quit() {
                mQuit = true;
                if (isAlive()) {
                    interrupt();
                }
            }

            /**
             * Runs for every request taken, before the state check: notification 1007 for true and
             * 1008 for false. It uses the outer static mcontext, not this queue's mContext.
             */
            void updateNotification(boolean bOn) {
                DSMNotificationManager dsmNoti = new DSMNotificationManager(mcontext);
                if (bOn)
                    dsmNoti.dsmNotify(1007, "", System.currentTimeMillis());
                else
                    dsmNoti.dsmNotify(1008, "", System.currentTimeMillis());
            }

            @Override
            public void run() {
                do {
                    try {
                        Util.Logd("[ReActivationLockQueue] take): ");
                        // Waits at most 10 seconds; a null result means the wait timed out.
                        Boolean bOn = (Boolean) queue.poll(10, TimeUnit.SECONDS);
                        if (bOn == null) {
                            // A request added while the poll was timing out is still taken here.
                            synchronized (ReActivationLockQueue.this) {
                                if (!queue.isEmpty()) {
                                    continue;
                                }
                                // Clearing this under the lock makes the next add start a fresh
                                // worker instead of queueing for a thread that is about to end.
                                ReActivationLockQueue.this.thread = null;
                            }
                            //Time out - destroyed
                            Util.Logw("[ReActivationLockQueue] destroyed by Timer");
                            break;
                        } else {
                            updateNotification(bOn);
                            // Example: a true request while the flag reads 1 is answered with
                            // REACTIVATIONLOCK_ALREAY, and no server is contacted.
                            if (DSMReactivationLock.this.isActivationLocked() == bOn) {
                                Util.Logw("[ReActivationLockQueue] status is already " + bOn);
                                sendIntent(REACTIVATIONLOCK_ALREAY);
                                continue;
                            }

                            Util.Logd("[ReActivationLockQueue] wake-up (action On/Off(true/false)): " + bOn);
                            if (deviceId == null || deviceId.isEmpty()) {
                                Util.Logw("[ReActivationLockQueue] deviceId is null");
                                sendIntent(REACTIVATIONLOCK_FAIL);
                                continue;
                            }

                            AppInfo appInfo = new AppInfo("PCW", "YOUR_APP_ID", "YOUR_APP_SECRET");
                            AccountAppFacadeServiceIF mAccountAppFacade = new AccountAppFacadeServiceIF(mContext, appInfo);
                            // When the flag already reads 2, the facade is skipped. Otherwise the
                            // facade is tried first, and the four-step exchange runs only when
                            // enableReactivationLock returns false.
                            if (DSMReactivationLock.readReactivationFlag() == 2) {
                                doRLwithOurMethod(bOn);
                            } else if (!mAccountAppFacade.enableReactivationLock(bOn)) { //Samsung RA server
                                doRLwithOurMethod(bOn); //OUR server
                            }
                            continue; //go to next request
                        }

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        sendIntent(REACTIVATIONLOCK_FAIL);
                        continue; //go to next request
                    } catch (RestClientException rce) {
                        rce.printStackTrace();
                        sendIntent(REACTIVATIONLOCK_FAIL);
                        continue; //go to next request
                    } catch (InterruptedException e) {
                        // An interrupt without quit returns to polling. Leaving here does not
                        // clear the thread field, but add also checks isAlive, so the dead thread
                        // is replaced.
                        if (!mQuit)
                            continue; //go to next request;
                        Util.Logd("[ReActivationLockQueue] destroyed by Interrupt");
                        break;
                    }
                } while (true);

            }

            /**
             * Every failing step sends REACTIVATIONLOCK_FAIL and returns. Success is reported only
             * when sessionComplete returns 0. The two server calls share one RestClient.
             */
            void doRLwithOurMethod(boolean bOn) throws IOException, RestClientException {
                // get DSM server URL
                String url = getUPADomain();
                // getUPADomain returns null when the provider has no row or when reading or
                // decoding throws.
                if (url == null) {
                    Util.Loge("[ReActivationLockQueue] UPA Server ULR is null");
                    sendIntent(REACTIVATIONLOCK_FAIL);
                    return;
                }
                // The device id is URL-encoded into the query string and also set as a path
                // parameter on the client.
                String requestURI = url + "/getrandomvalue?" + "devicePhysicalAddress="
                        + URLEncoder.encode(deviceId, "utf-8");
                // step 1: get data from server using http client
                RestClient client = new RestClient(mContext);
                client.addPathParam("devicePhysicalAddress", URLEncoder.encode(deviceId, "utf-8"));
                Util.Logd("[DSMActivationLock] step 1: request :" + requestURI);
                HttpResponse response = client.execute(RestClient.HttpMethod.GET, requestURI, "");
                // Null means a non-200 status; otherwise this is the response body after Base64
                // decoding.
                byte[] step1Bytes = getHttpResonse(response);
                if (step1Bytes == null) {
                    Util.Logw("[ReActivationLockQueue] http step1Bytes is null");
                    sendIntent(REACTIVATIONLOCK_FAIL);
                    return;
                }
                Util.Logd("[DSMActivationLock] step 1: step2Bytes :" + new String(step1Bytes, "utf-8"));

                // step 2: using data from server in rsm.sessionAccept()
                byte[] step2Bytes = rsm.sessionAccept(step1Bytes);
                if (step2Bytes == null) {
                    Util.Logw("[ReActivationLockQueue] step2Bytes is null" + " && rsm.sessionAccept() returns null : Error Code "
                            + rsm.getErrorCode());
                    sendIntent(REACTIVATIONLOCK_FAIL);
                    return;
                }

                // step 3: sending data to server using http client
                requestURI = url + "/getcmddata";
                byte[] cmd;
                if (bOn) {
                    cmd = LOCK;
                } else {
                    cmd = UNLOCK;
                }
                // Base64.DEFAULT wraps output lines with newlines, so longer step-2 data spans
                // several lines inside the data element.
                String request = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><ClientDataVO><deviceAddress>"
                        + deviceId
                        + "</deviceAddress><data>"
                        + Base64.encodeToString(step2Bytes, Base64.DEFAULT)
                        + "</data><commandType>"
                        + Base64.encodeToString(cmd, Base64.DEFAULT)
                        + "</commandType ></ClientDataVO>";
                Util.Logd("[DSMActivationLock] step 2: request :" + requestURI);
                Util.Logd("[DSMActivationLock] step 2: request :" + request);
                response = client.execute(RestClient.HttpMethod.POST, requestURI, request);
                byte[] step3Bytes = getHttpResonse(response);
                if (step3Bytes == null) {
                    Util.Logw("[ReActivationLockQueue] http step3Bytes is null");
                    sendIntent(REACTIVATIONLOCK_FAIL);
                    return;
                }
                Util.Logd("[DSMActivationLock] step 2: step3Bytes :" + new String(step3Bytes, "utf-8"));

                // step 4: get return value
                int ret = rsm.sessionComplete(step3Bytes);
                Util.Logd("[DSMActivationLock] step 2: rsm.sessionComplete() returns :" + ret);
                // Any nonzero sessionComplete result, including negative ones, becomes
                // REACTIVATIONLOCK_FAIL.
                if (ret == 0) // Success
                    ret = REACTIVATIONLOCK_SUCCESS;
                else
                    ret = REACTIVATIONLOCK_FAIL;
                sendIntent(ret);
            }

            public void sendIntent(int ret) {
                Intent i = new Intent("android.intent.action.dsm.DM_RL_LOCK_RESULT");
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the result too.
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                i.putExtra("result", ret);
                // sendBroadcastAsUser and UserHandle.OWNER exist only from API 17, so older
                // releases use plain sendBroadcast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    mContext.sendBroadcast(i);
                else
                    mContext.sendBroadcastAsUser(i, UserHandle.OWNER);
            }

            /**
             * The first provider row's "mvalue" column is URL-safe Base64. The decoded text
             * selects the region, and mg.url in files/fmm.prop selects the environment: a value
             * starting with "stg" or "dev", ignoring case, gives STG or DEV. Example: mg.url=STG1
             * with a decoded value containing the cn host returns the staging cn endpoint.
             */
            protected String getUPADomain() {
                Uri PCWURI = Uri.parse("content://com.sec.pcw.device/value");
                Cursor cursor = null;
                try {
                    cursor = mContext.getContentResolver().query(PCWURI, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int urlColumnIndex = cursor.getColumnIndex("mvalue");
                        String szDBUrl = cursor.getString(urlColumnIndex);
                        String url = new String(Base64.decode(szDBUrl, Base64.URL_SAFE));
                        if (url == null) {
                            return null;
                        }

                        String DM_CN_URL = "dm.samsungdive.cn";
                        String filePath = mContext.getFilesDir() + "/fmm.prop";
                        File f = new File(filePath);
                        Properties prop = new Properties();
                        FileInputStream propStream = null;
                        try {
                            propStream = new FileInputStream(f);
                            prop.load(propStream);

                            // An empty or unmatched file leaves bStagingMode as it was.
                            if (!prop.isEmpty()) {
                                String mg = prop.getProperty("mg.url");
                                if (mg != null && mg.toLowerCase().startsWith("stg")) {
                                    bStagingMode = STG;
                                } else if (mg != null && mg.toLowerCase().startsWith("dev")) {
                                    bStagingMode = DEV;
                                }
                            }
                        } catch (IOException e) {
                            // A missing file ends up here, since FileNotFoundException is an
                            // IOException, which forces PROD.
                            bStagingMode = PROD;
                        } finally {
                            if (propStream != null) {
                                propStream.close();
                            }
                        }
                        Util.Logd("Fmm Staging Mode : " + bStagingMode);

                        // The cn host decides the region; any other decoded value selects the com
                        // endpoints.
                        if (url.contains(DM_CN_URL)) {
                            switch (bStagingMode) {
                                case PROD: return "https://fwk.samsungdive.cn/v1/sup/dm";
                                case STG: return "https://stg-fwk.samsungdive.cn/v1/sup/dm";
                                case DEV: return "https://dev-fwk.samsungdive.cn/v1/sup/dm";
                                default: return "https://fwk.samsungdive.cn/v1/sup/dm";
                            }
                        } else {
                            switch (bStagingMode) {
                                case PROD: return "https://fwk.samsungdive.com/v1/sup/dm";
                                case STG: return "https://stg-fwk.samsungdive.com/v1/sup/dm";
                                case DEV: return "https://dev-fwk.samsungdive.com/v1/sup/dm";
                                default: return "https://fwk.samsungdive.com/v1/sup/dm";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }

            /**
             * Getting response from Samsung DM server and return to DSMReactivationLock.
             */
            private byte[] getHttpResonse(HttpResponse response) throws IOException {
                InputStream inputStream = null;
                int statuscode = 0;
                HttpEntity entity = null;
                ByteArrayOutputStream baos = null;
                try {
                    if (response != null) {
                        entity = response.getEntity();
                        if (entity != null) {
                            inputStream = entity.getContent();
                        }
                        StatusLine sts = response.getStatusLine();
                        if (sts != null) {
                            statuscode = sts.getStatusCode();
                        }
                    }
                    Util.Logw("[DSMActivationLock] response : statusCode " + statuscode);

                    // statuscode stays 0 when the response or its status line is null, so those
                    // cases also return null.
                    if (statuscode != 200) {
                        return null;
                    }
                    // A 200 status with no entity throws IOException, which run reports as
                    // REACTIVATIONLOCK_FAIL.
                    if (inputStream == null) {
                        throw new IOException("Response content is null.");
                    } else {
                        Util.Logd("[DSMActivationLock] Content Length : " + entity.getContentLength());
                        long contentLength = entity.getContentLength();
                        // unknown or empty length: read in chunks instead
                        byte[] buffer = new byte[contentLength > 0 ? (int) contentLength : 4096];
                        int len;
                        baos = new ByteArrayOutputStream();
                        while ((len = inputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        entity.consumeContent();
                        // The whole body is treated as Base64 text and decoded before it is
                        // returned.
                        return Base64.decode(baos.toByteArray(), Base64.DEFAULT);
                    }
                } catch (IOException e) {
                    // Rethrown to the caller; the finally block still closes both streams first.
                    throw e;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                }
            }
        };
    }; //ReActivationLockQueue
}
