/*
 * Combines several unrelated roles in one class. The constructor used decides the role, and it
 * also decides what the untyped fields logger, adapter, state, buffer, context and mode hold,
 * because each method casts them to the types its own role expects. As a log sender, run inserts
 * ContentValues into one of two content URIs and processSendResult later parses the returned URI.
 * As a file cipher, it writes or reads an IV, an optional salt and AES/CBC data keyed from a
 * password. As a server client, it builds JSON bodies from account and operation data and posts
 * them through clients created on first use. As a backup coordinator, it hands backup or restore
 * requests to a thread pool. As an update queue, it reorders, splits and dispatches pooled
 * UpdateOp records to a TaggedDelegate, and calling a method from another role fails at its casts.
 */
package com.samsung.android.fme.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.preference.Preference;
import r8.recyclerview.RecyclerView;

import account.AccountManager2;
import app.alert.DmResultCallback;
import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import findmy.model.FontFileReader;
import app.policy.PolicyClientBase;
import androidx.core.util.Pools.SimplePool;
import app.receiver.MultiplexReceiver;
import fmm.server.DmResultListener;
import fmm.server.LegacyServerClient;
import fmm.server.UserServerClient;
import task.SendTask;
import app.fmm.ui.TaggedDelegate;
import update.UpdateOp;
import app.upload.UploadCallbackAdapter;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.vo.MessageVO;
import com.samsung.android.fmm.common.vo.OperationResultVO;
import com.samsung.android.fmm.common.vo.OperationVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FmmBackupManager implements SendTask {
    public static FmmBackupManager instance;
    /**
     * Holds, depending on the constructor, the common log Uri, an FmmLogger, or the SimplePool
     * that recycles UpdateOp objects; it is final, so the role it serves is fixed at construction.
     */
    public final Object logger;
    /**
     * Holds the ContentValues to insert, the LegacyServerClient built on first send, the monitor
     * object for the tag-list wait, the salt array during crypto, or the TaggedDelegate that
     * receives updates.
     */
    public Object adapter;

    /**
     * Holds the insert result Uri, the password String, the MultiplexReceiver, the
     * UserServerClient built on first use, or the FmmDeviceInfo whose value field mergePendingOps
     * reads back as this manager.
     */
    public Object state;

    /**
     * Holds the log Uri, the app Context, the thread pool, the last Cipher created, or the list of
     * ops already recorded as applied to the delegate.
     */
    public Object buffer;
    /**
     * Holds a Context, the AccountManager2, the derived SecretKeySpec, the tag list read after the
     * broadcast wait, or the list of ops still pending a merge.
     */
    public Object context;
    /**
     * Selects the insert target in run (1 or 2) and the key scheme in crypto (1 for PBKDF2 with
     * salt, anything else for SHA-256); it is also passed to the server clients, and the update
     * queue resets it to 0 after each flush.
     */
    public int mode;

    // Log sender: inserts the values into the diagnostic log provider.
    public FmmBackupManager(Context context, int mode, ContentValues values) {
        // Target of run when mode is 1; processSendResult also only saves its preference in that
        // mode.
        this.logger = Uri.parse("content://com.sec.android.log.diagmonagent.sa/common");
        // Target of run when mode is 2; state stays null until run stores the Uri returned by the
        // insert.
        this.buffer = Uri.parse("content://com.sec.android.log.diagmonagent.sa/log");
        this.state = null;
        this.context = context;
        this.mode = mode;
        this.adapter = values;
    }

    // File crypto helper keyed by the given password.
    public FmmBackupManager(String password, int mode) {
        this.logger = new FmmLogger("SmartSwitchCrypto");
        this.mode = mode;
        // The password is kept as a String in state; both key derivations read it from there, and
        // mode chooses which one runs.
        this.state = password;
    }

    /**
     * Server-client setup: the Context goes to buffer and the account manager to context, while
     * adapter and state stay null so the legacy and user clients are only built when a send first
     * needs them.
     */
    public FmmBackupManager(Context context, AccountManager2 accountManager) {
        this.logger = new FmmLogger("FmmHttpClient");
        this.buffer = context;
        this.context = accountManager;
        // This constant is passed unchanged as the mode argument whenever LegacyServerClient or
        // UserServerClient is created from this instance.
        this.mode = 2131755008;
    }

    /**
     * Backup coordinator: adapter is a bare monitor for the tag-list wait, state is a receiver
     * constructed with this instance, and buffer is a ten-thread pool fed by an unbounded queue.
     */
    public FmmBackupManager() {
        this.logger = new FmmLogger("SmartSwitch");
        this.adapter = new Object();
        this.state = new MultiplexReceiver(10, this);
        this.buffer = new ThreadPoolExecutor(10, 10, 300L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    /**
     * Update-queue role: a pool keeping up to 30 recycled UpdateOp objects, buffer for ops already
     * recorded with the delegate, context for ops still waiting to be merged, and a helper given
     * this instance so the merge step can reach obtainUpdateOp and the pool.
     */
    private FmmBackupManager(TaggedDelegate delegate) {
        this.logger = new SimplePool(30);

        this.buffer = new ArrayList();
        this.context = new ArrayList();
        this.mode = 0;

        this.adapter = delegate;

        this.state = new FmmDeviceInfo(25, this);
    }

    /**
     * Posts an alert result for the account's own device to the updateResult endpoint named by
     * alertType, with the JSON body Base64-encoded without line breaks. It returns after logging
     * when there is no account, and every exception is logged instead of reaching the caller.
     */
    public void sendAlertResult(String body, String alertType, PolicyClientBase trigger) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            // The legacy client is created once and then reused by every later legacy send on this
            // instance, including requestOperation and reportOperationResult.
            if (this.adapter == null) {
                this.adapter = new LegacyServerClient((Context) this.buffer, logger, this.mode, 0);
            }

            logger.debug("send Alert result");

            String region = DomainUtil.getDmDomain((Context) this.buffer);
            String url = String.format("https://%s/v2/sdm/engine/updateResult/" + alertType, region);

            AccountVO account = ((AccountManager2) this.context).getAccountInfo();

            if (account == null) {
                logger.logError("accountInfo is null");
                return;
            }

            // The body carries the account's device id as imei; sendAlertResultForDevice is the
            // variant that takes the device id from its caller.
            JSONObject payload = buildAlertBody(body, account.getUserId(), account.getDeviceId());
            String encoded = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            LegacyServerClient client = (LegacyServerClient) this.adapter;
            client.sendRequest(url, encoded, trigger);
        } catch (Exception error) {
            logger.logException(error);
        }
    }

    /**
     * Sends a blocking request through the user client and returns its JSON response. It returns
     * null when there is no account or when anything throws, so callers must check for null.
     */
    public JSONObject sendUpaSyncRequest(String operation, String huid) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            logger.debug("sendUPASyncRequest");
            AccountVO account = ((AccountManager2) this.context).getAccountInfo();

            if (account == null) {
                logger.logError("account info is null");
                return null;
            }

            // The client is only built while state is null, so it keeps the user id from the first
            // call; setOwnerUserId overwrites usrId on this same shared client.
            if (this.state == null) {
                this.state = new UserServerClient((Context) this.buffer, logger, account.getUserId(), this.mode);
            }

            UserServerClient client = (UserServerClient) this.state;
            return client.sendRequestBlocking(operation, huid);
        } catch (Exception error) {
            logger.logException(error);
            return null;
        }
    }

    /**
     * Asynchronous counterpart of sendUpaSyncRequest: it sends payload as JSON text through the
     * same user client and reports to trigger. A null payload throws inside the try and is only
     * logged.
     */
    public void sendUpAlertResult(String operation, JSONObject payload, PolicyClientBase trigger) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            logger.debug("send up alert result");

            AccountVO account = ((AccountManager2) this.context).getAccountInfo();

            if (account == null) {
                logger.logError("account info is null");
                return;
            }

            if (this.state == null) {
                this.state = new UserServerClient((Context) this.buffer, logger, account.getUserId(), this.mode);
            }

            UserServerClient client = (UserServerClient) this.state;
            client.sendRequest(operation, payload.toString(), trigger);
        } catch (Exception error) {
            logger.logException(error);
        }
    }

    /**
     * Works the same as sendAlertResult, but writes the given deviceId into the body's imei field;
     * an account is still required because the body takes its user id.
     */
    public void sendAlertResultForDevice(String body, String alertType, PolicyClientBase trigger, String deviceId) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            if (this.adapter == null) {
                this.adapter = new LegacyServerClient((Context) this.buffer, logger, this.mode, 0);
            }

            logger.debug("send Alert result");

            String region = DomainUtil.getDmDomain((Context) this.buffer);
            String url = String.format("https://%s/v2/sdm/engine/updateResult/" + alertType, region);

            AccountVO account = ((AccountManager2) this.context).getAccountInfo();

            if (account == null) {
                logger.logError("account info is null");
                return;
            }

            JSONObject payload = buildAlertBody(body, account.getUserId(), deviceId);
            String encoded = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            LegacyServerClient client = (LegacyServerClient) this.adapter;
            client.sendRequest(url, encoded, trigger);
        } catch (Exception error) {
            logger.logException(error);
        }
    }

    /**
     * Builds the user client if it does not exist yet, then overwrites its public usrId field with
     * ownerUserId; without an account the client cannot be built and nothing changes.
     */
    public void setOwnerUserId(String ownerUserId) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            logger.info("setOwnerUserId");
            AccountVO account = ((AccountManager2) this.context).getAccountInfo();

            if (account == null) {
                logger.logError("account info is null");
                return;
            }

            if (this.state == null) {
                this.state = new UserServerClient((Context) this.buffer, logger, account.getUserId(), this.mode);
            }

            UserServerClient client = (UserServerClient) this.state;
            client.usrId = ownerUserId;
        } catch (Exception error) {
            logger.logException(error);
        }
    }

    /**
     * Adds device id fields to the backup payload only under two conditions: the companion app's
     * manifest metadata declares tag-list support, and a non-empty list arrives within five
     * seconds of the broadcast. In every other case payload is left unchanged, and errors are only
     * logged.
     */
    public void backupRingTargets(Context context, JSONObject payload) {
        try {
            ((FmmLogger) this.logger).info("setTagRingTargetDvcId");
            boolean supportedTagRingReq = false;

            // A missing package or missing metadata throws or yields null here, and both cases are
            // treated as unsupported.
            try {
                ApplicationInfo appInfo = context.getPackageManager().
                        getApplicationInfo("com.samsung.android.oneconnect",
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;

                if (bundle != null) {
                    supportedTagRingReq = bundle.getBoolean("com.samsung.android.oneconnect.support_request_smarttag_list", false);
                }

                ((FmmLogger) this.logger).info("Support ring target dvc meta : " + supportedTagRingReq);
            } catch (Exception exception) {
                ((FmmLogger) this.logger).logException(exception);
            }


            if (supportedTagRingReq) {
                // The receiver is registered before the broadcast goes out, so a fast response has
                // somewhere to land.
                registerCoreReceiver(context);
                ((FmmLogger) this.logger).info("Send intent to get tag ring target devices");
                Intent intent = new Intent("com.samsung.android.oneconnect.action.REQUEST_SMARTTAG_LIST");
                intent.putExtra("isNearbyCheckRequired", false);
                intent.putExtra("reasonForNearbyCheck", "backUpAndRestore");
                intent.setPackage("com.samsung.android.oneconnect");
                ArrayList<?> tagTargetDvcs;

                // wait for the response broadcast to fill the target list
                synchronized (this.adapter) {
                    context.sendBroadcast(intent);
                    // The wait releases the monitor and ends after 5000 ms or an earlier notify on
                    // adapter. context is then read as the tag list, so a timeout that leaves it
                    // null takes the empty branch.
                    this.adapter.wait(5000);
                    tagTargetDvcs = (ArrayList<?>) this.context;
                }

                if (tagTargetDvcs != null && !tagTargetDvcs.isEmpty()) {
                    ((FmmLogger) this.logger).info("Tag target dvcs size : " + tagTargetDvcs.size());

                    ((FmmLogger) this.logger).info("Back up ring target device id");
                    AccountVO acntInfo = AccountManager2.getInstance(context).getAccountInfo();
                    StringBuilder deviceId = new StringBuilder();
                    StringBuilder idType = new StringBuilder();

                    // With no account or an empty device id, both fields are written as empty
                    // strings; dvcIdType is only sa when a device id is present.
                    if (acntInfo != null && !TextUtils.isEmpty(acntInfo.getDeviceId())) {
                        deviceId.append(acntInfo.getDeviceId());
                        idType.append("sa");
                    }

                    payload.put("dvcId", deviceId.toString());
                    payload.put("dvcIdType", idType.toString());
                    // region receives mode, which the no-argument constructor leaves at 0.
                    payload.put("region", this.mode);
                } else {
                    ((FmmLogger) this.logger).info("Target device is empty");
                }
            }
        } catch (Exception exception) {
            ((FmmLogger) this.logger).logException(exception);
        }
    }

    /**
     * Maps the reqAction extra to backup (0) or restore (1) and runs the matching task on the
     * pool, so this call returns without waiting for the work. Missing extras, a missing action or
     * an unknown action are only logged.
     */
    public void handleRequestIntent(Context context, Intent intentRequest) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            if (intentRequest.getExtras() == null) {
                logger.logError("extra is is null");
                return;
            }

            String action = intentRequest.getExtras().getString("reqAction");

            if (action == null) {
                logger.logError("action is null");
                return;
            }

            int eventType;
            switch (action) {
                case "com.samsung.android.intent.action.REQUEST_BACKUP_FMM":
                    eventType = 0;
                    break;
                case "com.samsung.android.intent.action.REQUEST_RESTORE_FMM":
                    eventType = 1;
                    break;
                default:
                    eventType = -1;
                    break;
            }

            ThreadPoolExecutor executor = (ThreadPoolExecutor) this.buffer;

            switch (eventType) {
                case 0:
                    // The backup task is given this manager, so it can use buildBackupData and the
                    // tag-list wait from the pool thread.
                    executor.execute(new SmartSwitchBackupTask(context, intentRequest, this));
                    break;
                case 1:
                    // The restore task is given the tag database handler instead of this manager.
                    executor.execute(new SmartSwitchRestoreTask(context, intentRequest, UnknownTagDbHandler.getInstance(context)));
                    break;
                default:
                    logger.logError("Unknown event : " + intentRequest.getAction());
            }
        } catch (Exception error) {
            logger.logException(error);
        }
    }

    /**
     * Maps position back through every op in buffer, newest first, undoing each op's shift. When
     * direction is 1 (insert) or 2 (removal), it also moves those ops by one to make room for the
     * change about to be dispatched; any other direction only maps. Example: buffer holds an
     * insert of 3 items at 2 and position is 6; the insert starts before 6, so the result is 3.
     */
    public int transformPosition(int position, int direction) {
        ArrayList<UpdateOp> ops = (ArrayList<UpdateOp>) this.buffer;

        for (int i = ops.size() - 1; i >= 0; i--) {
            UpdateOp op = ops.get(i);

            int opType = op.cmd;

            // For a move, positionStart is the source and itemCount the target; low and high bound
            // the stretch of positions the move shifted.
            if (opType == 8) {
                int low = Math.min(op.positionStart, op.itemCount);
                int high = Math.max(op.positionStart, op.itemCount);

                // Inside that stretch, a forward move (source is low) has its target end adjusted
                // and position stepped up, while a backward move has its source end adjusted and
                // position stepped down.
                if (position >= low && position <= high) {
                    if (low == op.positionStart) {
                        if (direction == 1) {
                            op.itemCount++;
                        } else if (direction == 2) {
                            op.itemCount--;
                        }

                        position++;
                    } else {
                        if (direction == 1) {
                            op.positionStart++;
                        } else if (direction == 2) {
                            op.positionStart--;
                        }

                        position--;
                    }
                } else if (position < low) {
                    if (direction == 1) {
                        op.positionStart++;
                        op.itemCount++;
                    } else if (direction == 2) {
                        op.positionStart--;
                        op.itemCount--;
                    }
                }
            } else {
                int opStart = op.positionStart;

                // Ops starting at or before position are undone: an earlier insert pulls it down
                // by its count and an earlier removal pushes it up, while an update leaves it
                // alone. Ops starting after position are shifted themselves.
                if (opStart <= position) {
                    if (opType == 1) {
                        position -= op.itemCount;
                    } else if (opType == 2) {
                        position += op.itemCount;
                    }
                } else if (direction == 1) {
                    op.positionStart++;
                } else if (direction == 2) {
                    op.positionStart--;
                }
            }
        }

        // The second pass also runs newest first, so removing an entry never disturbs indexes not
        // yet visited. It pools non-move ops whose count fell to 0 or below, and moves whose
        // source equals their target or whose target went negative.
        for (int i = ops.size() - 1; i >= 0; i--) {
            UpdateOp op = ops.get(i);
            SimplePool pool = (SimplePool) this.logger;

            if (op.cmd != 8) {
                if (op.itemCount <= 0) {
                    ops.remove(i);
                    op.payload = null;
                    pool.release(op);
                }
            } else if (op.itemCount != op.positionStart && op.itemCount >= 0) {
                continue;
            } else {
                ops.remove(i);
                op.payload = null;
                pool.release(op);
            }
        }

        return position;
    }

    /**
     * Reports whether position, in the final numbering, was produced by a recorded insert or is
     * the target of a recorded move. Each candidate is carried through the ops after it with
     * mapPositionBack before the comparison. Example: buffer [insert 2 at 1, remove 1 at 0]
     * carries the inserted 1 and 2 to 0 and 1, so position 1 gives true and position 2 gives
     * false.
     */
    public boolean hasChangeAt(int position) {
        ArrayList<UpdateOp> ops = (ArrayList<UpdateOp>) this.buffer;
        int next = ops.size();

        for (int i = 0; i < next; i++) {
            UpdateOp op = ops.get(i);
            int type = op.cmd;

            if (type == 8) {
                int mapped = mapPositionBack(op.itemCount, i + 1);

                if (mapped == position) {
                    return true;
                }
            } else if (type == 1) {
                int startPos = op.positionStart;
                int endPos = startPos + op.itemCount;

                for (int j = startPos; j < endPos; j++) {
                    int mapped = mapPositionBack(j, i + 1);

                    if (mapped == position) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Hands every recorded op to the delegate in order, then pools them all and empties buffer.
     * The delegate must not keep the op objects, because they are reused.
     */
    public void flushPendingOps() {
        ArrayList<UpdateOp> ops = (ArrayList<UpdateOp>) this.buffer;

        int next = ops.size();

        for (int i = 0; i < next; i++) {
            UpdateOp op = ops.get(i);
            ((TaggedDelegate) this.adapter).applyAdapterUpdate(op);
        }

        recycleOps(ops);

        // Assigning mode here sets the field, because this method declares no local with that
        // name.
        mode = 0;
    }

    /**
     * Flushes the recorded ops first, so the delegate sees them before the pending ones, then
     * applies each op in context directly. Inserts and moves also shift stored positions, updates
     * mark their range changed, and removals call h0 with true on the delegate's RecyclerView, set
     * z0 and add the count to w0.c. Both lists end empty with their ops pooled.
     */
    public void dispatchUpdates() {
        flushPendingOps();

        ArrayList<UpdateOp> ops = (ArrayList<UpdateOp>) this.context;

        int next = ops.size();

        for (int i = 0; i < next; i++) {
            UpdateOp op = ops.get(i);
            int opType = op.cmd;

            TaggedDelegate delegate = (TaggedDelegate) this.adapter;

            // An op whose cmd is not 1, 2, 4 or 8 is neither applied nor reported to the delegate,
            // but it is still pooled by recycleOps below.
            if (opType != 1) {
                if (opType != 2) {
                    if (opType != 4) {
                        if (opType == 8) {
                            delegate.applyAdapterUpdate(op);
                            delegate.offsetPositionsForMove(op.positionStart, op.itemCount);
                        }
                    } else {
                        delegate.applyAdapterUpdate(op);
                        delegate.markPreferenceRangeChanged(op.positionStart, op.itemCount, op.payload);
                    }
                } else {
                    delegate.applyAdapterUpdate(op);
                    int start = op.positionStart;
                    int count = op.itemCount;
                    RecyclerView recyclerView = (RecyclerView) delegate.target;
                    recyclerView.h0(start, count, true);
                    recyclerView.z0 = true;
                    recyclerView.w0.c += count;
                }
            } else {
                delegate.applyAdapterUpdate(op);
                delegate.offsetPositionsForInsert(op.positionStart, op.itemCount);
            }
        }

        recycleOps(ops);

        this.mode = 0;
    }

    /**
     * Decrypts inputFile into outputFile in 1 KB chunks, using the stream from openDecryptStream.
     * On any exception the error is printed, the output is deleted and nothing is thrown. If
     * outputFile cannot be created, or the header read yields nothing, the method returns and
     * leaves an already created output file empty.
     */
    public void decryptFile(File inputFile, File outputFile) {
        CipherInputStream cipherIs = null;
        InputStream fis = null;
        OutputStream fos = null;

        try {
            if (!outputFile.exists() && !outputFile.createNewFile()) {
                return;
            }

            fis = Files.newInputStream(inputFile.toPath());
            cipherIs = openDecryptStream(fis);

            if (cipherIs == null) {
                return;
            }

            fos = Files.newOutputStream(outputFile.toPath());

            byte[] buffer = new byte[1024];

            while (true) {
                int bytesRead = cipherIs.read(buffer, 0, 1024);

                if (bytesRead == -1) {
                    break;
                }

                fos.write(buffer, 0, bytesRead);
            }
        } catch (Exception error) {
            error.printStackTrace();
            outputFile.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                // Closing the cipher stream also closes the file stream beneath it, so fis is
                // closed directly only when no cipher stream was built.
                if (cipherIs != null) {
                    cipherIs.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
    }


    /**
     * Reads the insert result stored by run and parses the last path segment of the returned Uri
     * as an integer code. In mode 1, a code of 0 saves sendCommonSuccess as true and any other
     * code saves false. Example: a Uri ending in /0 saves true and one ending in /5 saves false. A
     * null state or a non-numeric segment is only logged, and the method always returns 0.
     */
    @Override
    public int processSendResult() {
        try {

            Uri resultUri = (Uri) this.state;
            if(resultUri != null) {
                String lastPathSegment = resultUri.getLastPathSegment();
                int result = Integer.parseInt(lastPathSegment);
                FontFileReader.info("SendLog Result = " + result);
                if(this.mode == 1){
                    PolicyClientBase.getPrefs((Context)this.context).edit().putBoolean("sendCommonSuccess", result == 0).apply();
                    FontFileReader.info("Save Result = " + (result == 0));
                }
            }

        } catch(Exception e){
            FontFileReader.error("failed to get send result" + e.getMessage());
        }

        return 0;
    }


    /**
     * Reads the header that openEncryptStream writes: one cipher block of IV (16 bytes for AES),
     * then a 16-byte salt when mode is 1. It returns a decrypting stream over the rest of the
     * input, or null when either read yields no bytes.
     */
    public CipherInputStream openDecryptStream(InputStream inputStream)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherInputStream cis;
        // The Cipher is stored in buffer and replaces whatever that field held before.
        buffer = Cipher.getInstance("AES/CBC/PKCS5Padding");

        Cipher cipher = (Cipher) buffer;
        byte[] iv = new byte[cipher.getBlockSize()];

        if (inputStream.read(iv) > 0) {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            if (mode == 1) {
                adapter = new byte[16];

                byte[] salt = (byte[]) adapter;
                if (inputStream.read(salt) <= 0) {
                    return null;
                }
                // derivePbkdf2Key takes its salt from adapter, which is why the salt must be read
                // into it first.
                context = derivePbkdf2Key();
            } else {
                context = deriveSha256Key();
            }

            // 2 is Cipher.DECRYPT_MODE; the key is the SecretKeySpec that was just stored in
            // context.
            cipher.init(2, (SecretKeySpec)context, ivSpec);
            cis = new CipherInputStream(inputStream, cipher);
        } else {
            cis = null;
        }

        return cis;

    }

    /**
     * Dispatches a removal or update that cannot wait. Each item position is mapped back through
     * the recorded ops with transformPosition, consecutive results that stay contiguous are merged
     * into runs, and each run goes to dispatchFirstPassOp. The original op and every temporary op
     * are returned to the pool. Example: removing 3 items at 2 with no recorded ops maps 2, 2, 2,
     * all equal to tmpStart, so one removal of 3 at 2 is dispatched.
     */
    public void dispatchUpdateOp(UpdateOp op) {
        int opType = op.cmd;
        if (opType == 1 || opType == 8) {
            throw new IllegalArgumentException("should not dispatch add or move for pre layout");
        }

        // With removal as the direction this also shifts the recorded ops, and it does so again
        // for every later position mapped in the loop.
        int tmpStart = transformPosition(op.positionStart, opType);

        int tmpCount = 1;
        int position = op.positionStart;
        int opTypeForConstruct = op.cmd;

        int posIncrement;

        // A removal walks the same index every time, because each removed item lets the next one
        // slide into it; an update walks forward one index per item.
        if (opTypeForConstruct == 2) {
            posIncrement = 0;
        } else if (opTypeForConstruct == 4) {
            posIncrement = 1;
        } else {
            throw new IllegalArgumentException("op should be remove or update." + op);
        }


        for (int p = 1; p < op.itemCount; p++) {
            int pos = op.positionStart + (posIncrement * p);
            int nextPos = transformPosition(pos, op.cmd);
            boolean bMatch;

            if (opTypeForConstruct == 2) {
                bMatch = (nextPos == tmpStart);
            } else if (opTypeForConstruct == 4) {
                bMatch = (nextPos == tmpStart + 1);
            } else {
                bMatch = false;
            }

            if (bMatch) {
                tmpCount++;
            } else {
                UpdateOp tmp = obtainUpdateOp(opTypeForConstruct, tmpStart, tmpCount, op.payload);
                dispatchFirstPassOp(tmp, position);

                tmp.payload = null;
                ((SimplePool) this.logger).release(tmp);

                // Only updates advance the data-set position after a run, because removed items
                // leave the next item at the same data-set index.
                if (op.cmd == 4) {
                    position += tmpCount;
                }

                tmpCount = 1;
                tmpStart = nextPos;
            }

        }

        // The payload is saved before the original op is pooled, because the final run still needs
        // it.
        Preference updatePayload = op.payload;
        op.payload = null;
        ((SimplePool) this.logger).release(op);

        // tmpCount starts at 1 and is only raised or reset to 1, so the last run is dispatched on
        // every call.
        if (tmpCount > 0) {
            UpdateOp tmp = obtainUpdateOp(op.cmd, tmpStart, tmpCount, updatePayload);
            dispatchFirstPassOp(tmp, position);

            tmp.payload = null;
            ((SimplePool) this.logger).release(tmp);
        }
    }

    /**
     * Applies a removal or update to the delegate right away, using positionInDataSet instead of
     * the op's own start for the view-side call. A removal calls h0 with true on the RecyclerView,
     * sets z0 and adds itemCount to w0.c. Any other cmd throws, but only after applyAdapterUpdate
     * has already run.
     */
    public void dispatchFirstPassOp(UpdateOp op, int positionInDataSet) {
        int opType = op.cmd;
        TaggedDelegate delegate;

        delegate = (TaggedDelegate) this.adapter;
        delegate.applyAdapterUpdate(op);

        if (opType == 2) {
            int itemCount = op.itemCount;
            RecyclerView recyclerView = (RecyclerView) delegate.target;
            recyclerView.h0(positionInDataSet, itemCount, true);
            recyclerView.z0 = true;
            recyclerView.w0.c += itemCount;
        } else if (opType == 4) {
            delegate.markPreferenceRangeChanged(positionInDataSet, op.itemCount, op.payload);
        } else {
            throw new IllegalArgumentException("only remove and update ops can be dispatched in first pass");
        }
    }

    /**
     * Writes the header and the AES/CBC ciphertext of inputFile to outputFile in 1 KB chunks. A
     * missing input is logged and skipped, and on any exception the output file is deleted.
     * Closing fos writes the final padded block, so the output is complete only once the finally
     * block has run.
     */
    public void encryptFile(File inputFile, File outputFile) {
        InputStream fis = null;
        OutputStream fos = null;
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            if (!inputFile.exists()) {
                logger.logError("Invalid input file");
                return;
            }

            // If createNewFile fails, the method returns without writing anything or logging.
            if (!outputFile.exists() && !outputFile.createNewFile()) {
                return;
            }

            fis = Files.newInputStream(inputFile.toPath());

            fos = openEncryptStream(Files.newOutputStream(outputFile.toPath()));

            byte[] buffer = new byte[1024];

            while (true) {
                int bytesRead = fis.read(buffer, 0, 1024);
                if (bytesRead == -1) {
                    break;
                }

                fos.write(buffer, 0, bytesRead);
            }
        } catch (Exception error) {
            error.printStackTrace();
            outputFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException error) {
                    logger.logException(error);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException error) {
                    logger.logException(error);
                }
            }

        }

    }

    /**
     * Writes a random IV one cipher block long, then a random 16-byte salt when mode is 1,
     * straight to outputStream before any ciphertext. openDecryptStream reads them back in that
     * order, so both sides must use the same mode and password. Example: in mode 1 with AES, the
     * header is 16 + 16 = 32 bytes.
     */
    public CipherOutputStream openEncryptStream(OutputStream outputStream)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherOutputStream cos;
        byte[] iv;
        SecureRandom random = new SecureRandom();

        buffer = Cipher.getInstance("AES/CBC/PKCS5Padding");

        Cipher cipher = (Cipher) buffer;
        iv = new byte[cipher.getBlockSize()];

        random.nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        outputStream.write(iv);

        if (mode == 1) {
            // The salt has to be in adapter before derivePbkdf2Key runs, because that method reads
            // it from there.
            adapter = new byte[16];
            byte[] salt = (byte[]) adapter;
            random.nextBytes(salt);
            outputStream.write(salt);
            context = derivePbkdf2Key();
        } else {
            context = deriveSha256Key();
        }

        // 1 is Cipher.ENCRYPT_MODE; the IV written above becomes this cipher's IV.
        cipher.init(1, (SecretKeySpec) context, ivSpec);
        cos = new CipherOutputStream(outputStream, cipher);

        return cos;

    }


    /**
     * Carries position forward through the ops in buffer from startIndex to the end and returns
     * where it lands, or -1 if a removal deletes it. A move sends its own source to the target and
     * shifts other positions by one; inserts at or before the position push it up, earlier
     * removals pull it down, and updates leave it alone. Example: [move 0 to 3] from index 0 with
     * position 2 gives 1.
     */
    public int mapPositionBack(int position, int startIndex) {
        ArrayList<UpdateOp> ops = (ArrayList<UpdateOp>) this.buffer;
        int op = ops.size();

        for (int i = startIndex; i < op; i++) {
            UpdateOp opcur = ops.get(i);
            int opType = opcur.cmd;

            if (opType == 8) {
                if (opcur.positionStart == position) {
                    position = opcur.itemCount;
                } else {
                    if (opcur.positionStart < position) {
                        position--;
                    }

                    // The target test uses the position after the source check may already have
                    // lowered it.
                    if (opcur.itemCount <= position) {
                        position++;
                    }
                }
            } else {
                int opCurStart = opcur.positionStart;
                if (opCurStart <= position) {
                    if (opType == 2) {
                        // A position inside the removed range no longer exists, so the walk stops
                        // at once with -1.
                        if (position < opCurStart + opcur.itemCount) {
                            return -1;
                        }

                        position -= opcur.itemCount;
                    } else if (opType == 1) {
                        position += opcur.itemCount;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Stretches the password with the salt held in adapter, using PBKDF2 with HMAC-SHA1, 1000
     * iterations and a 256-bit output, and wraps the resulting 32 bytes as an AES key. PBEKeySpec
     * throws when the salt is null, so adapter must hold the salt before this runs.
     */
    public SecretKeySpec derivePbkdf2Key() throws NoSuchAlgorithmException, InvalidKeySpecException {

        char[] password = ((String) state).toCharArray();
        byte[] salt = (byte[]) this.adapter;

        SecretKeyFactory keyFactory = SecretKeyFactory.
                getInstance("PBKDF2WithHmacSHA1");
        javax.crypto.spec.PBEKeySpec keySpec =
                new PBEKeySpec(password, salt, 1000, 256);

        Key key = keyFactory.generateSecret(keySpec);

        byte[] encoded = key.getEncoded();


        return new SecretKeySpec(encoded, "AES");


    }

    /**
     * Hashes the UTF-8 password with SHA-256 and keeps the first 16 of its 32 bytes as a 128-bit
     * AES key. No salt is used, so the same password always yields the same key.
     */
    public SecretKeySpec deriveSha256Key() throws NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(((String) state).getBytes(StandardCharsets.UTF_8));
        byte[] hash = digest.digest();

        byte[] keyBytes = new byte[16];
        System.arraycopy(hash, 0, keyBytes, 0, 16);

        return new SecretKeySpec(keyBytes, "AES");

    }


    /**
     * Wraps alertData into a request with imei, usrId and an alerts array. If the parsed data has
     * an alert object, a copy of it goes first as a LastLoc entry and it is removed from data; the
     * remaining data is always the last entry. Example: {"alert":{"a":1},"x":2} gives
     * [{"operation":"LastLoc","data":{"a":1}},{"x":2}]. Unparsable alertData leaves only imei and
     * usrId.
     */
    public JSONObject buildAlertBody(String alertData, String usrId, String imei) {
        JSONObject request = new JSONObject();

        try {
            request.put("imei", imei);
            request.put("usrId", usrId);
            JSONArray alerts = new JSONArray();
            JSONObject data = new JSONObject(alertData);

            if (data.has("alert")) {
                JSONObject historyDataJo = data.getJSONObject("alert");
                // Copying through a string gives the LastLoc entry its own object, separate from
                // data.
                JSONObject alertData2 = new JSONObject(historyDataJo.toString());
                JSONObject lastLocAlert = new JSONObject();
                lastLocAlert.put("operation", "LastLoc");
                lastLocAlert.put("data", alertData2);
                alerts.put(lastLocAlert);
                data.remove("alert");
            }

            alerts.put(data);
            request.put("alerts", alerts);
        } catch (Exception exception) {
            ((FmmLogger) this.logger).logException(exception);
        }

        return request;
    }

    /**
     * Gathers the settings to back up into one JSON object: elveVio, the last-location setting,
     * whether E2EE mode equals 1, the uta state, ring-target device fields when available, and the
     * disabled tags when there are any. It returns the object's text, or null if any step throws.
     */
    public String buildBackupData(Context context) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            UnknownTagDbHandler utaDbHandler = UnknownTagDbHandler.getInstance(context);
            JSONObject data = new JSONObject();
            data.put("elveVio", FmmSettingUtil.getElveVio(context));
            data.put("lastLocation", DeviceUtil.getSetting(context, "send_last_location"));
            data.put("e2ee", FmmSettingUtil.getE2eeMode(context) == 1);
            data.put("uta", utaDbHandler.isUtaEnabled());

            // This call can block the calling thread for up to five seconds while it waits for the
            // tag list.
            backupRingTargets(context, data);

            ArrayList disabledTags = utaDbHandler.getDisabledTags();

            if (!disabledTags.isEmpty()) {
                JsonMapper mapper = new JsonMapper();
                // safeTagsList holds JSON text stored as a string, not a nested array.
                String dataString = mapper.toJson(disabledTags);
                data.put("safeTagsList", dataString);
            }

            logger.info("SmartSwitch Backup data : " + data);

            return data.toString();
        } catch (Exception error) {
            logger.logException(error);
            return null;
        }
    }

    /**
     * Builds the getOperation body. When the message has a sub-device id, that id is the imei and
     * type is wearable; otherwise the account device id is used with type phone. usrId and nonce
     * are always added. It returns null for a missing account, device id or user id, and an
     * exception partway through returns the partly filled object.
     */
    public JSONObject buildRequestBody(MessageVO message, String transactionId) {
        FmmLogger logger = (FmmLogger) this.logger;
        JSONObject request = new JSONObject();

        try {
            AccountVO account = ((AccountManager2) this.context).getAccountInfo();

            if (account == null) {
                logger.logError("account info is null");
                return null;
            }

            String deviceId = account.getDeviceId();
            String userId = account.getUserId();
            if (TextUtils.isEmpty(deviceId)) {
                logger.logError("deviceId is null");
                return null;
            }

            if (TextUtils.isEmpty(userId)) {
                logger.logError("userId is null");
                return null;
            }

            if (TextUtils.isEmpty(message.getSubDeviceId())) {
                request.put("imei", deviceId);
                request.put("type", "phone");
            } else {
                request.put("imei", message.getSubDeviceId());
                request.put("type", "wearable");
            }

            request.put("usrId", userId);
            // The second argument is written as the nonce; requestOperation passes its
            // gcmRegistrationKey here.
            request.put("nonce", transactionId);
        } catch (Exception error) {
            logger.logException(error);
        }

        return request;
    }

    /**
     * Builds the updateResult body for one operation: imei, usrId, nonce from the session id, and
     * an operations array holding a single entry. That entry is serialized from the result fields
     * with nulls kept, then given the operation data and logs. An alert object inside the data is
     * moved to a top-level alerts array, so the operation's own data object is changed by this
     * call.
     */
    public JSONObject buildOperationResultBody(OperationVO operation) {
        FmmLogger logger = (FmmLogger) this.logger;
        JSONObject root = new JSONObject();


        try {
            String dataText = "";

            // Only the number of keys in the data is logged, not its content.
            if (operation.getData() != null) {
                dataText = String.valueOf(operation.getData().length());
            }

            logger.debug("operation data : " + dataText);
            root.put("imei", operation.getDeviceId());
            root.put("usrId", operation.getUserId());
            JSONArray operations = new JSONArray();

            JsonBuilder builder = new JsonBuilder();
            // serializeNulls keeps unset result fields as explicit nulls in the entry instead of
            // leaving them out.
            builder.serializeNulls = true;
            JsonMapper mapper = builder.create();
            OperationResultVO resultVO = new OperationResultVO();
            resultVO.setOperation(operation.getOperation());
            resultVO.setOprnResultCode(operation.getOprnResultCode());
            resultVO.setOprnStatusCode(operation.getOprnStatusCode());
            resultVO.setSessionId(operation.getSessionId());
            resultVO.setRequestId(operation.getRequestId());

            String jsonObjContents = mapper.toJson(resultVO);
            JSONObject jo = new JSONObject(jsonObjContents);
            JSONObject oprnData = operation.getData();

            if (oprnData != null) {
                if (oprnData.has("alert")) {
                    JSONObject historyDataJo = oprnData.getJSONObject("alert");
                    String alertDataStr = historyDataJo.toString();
                    JSONObject alertData = new JSONObject(alertDataStr);
                    // An empty alert object is still removed from the data, but it adds no alerts
                    // array to the root.
                    if (alertData.length() > 0) {
                        JSONArray alerts = new JSONArray();

                        JSONObject lastLocAlert = new JSONObject();
                        lastLocAlert.put("operation", "LastLoc");
                        lastLocAlert.put("requestId", operation.getRequestId());
                        lastLocAlert.put("data", alertData);
                        alerts.put(lastLocAlert);
                        root.put("alerts", alerts);
                    }
                    oprnData.remove("alert");
                }

                // setAsLost is copied only when it is exactly Y, and only when the operation has
                // data.
                if (operation.getSetAsLost() != null && "Y".equals(operation.getSetAsLost())) {
                    oprnData.put("setAsLost", "Y");
                }
            }

            // With null data, put removes the data key rather than storing a null.
            jo.put("data", oprnData);
            if (!TextUtils.isEmpty(operation.getLogs())) {
                jo.put("logs", operation.getLogs());
            }
            operations.put(jo);
            root.put("operations", operations);
            String nonce = operation.getSessionId();
            root.put("nonce", nonce);

        } catch (Exception exception) {
            logger.logException(exception);
        }

        return root;
    }

    /**
     * Asks the server for pending operations. It builds the body, skips when the body is null or
     * empty, and posts to getOperation with a DmResultCallback carrying the caller's adapter and
     * message. The parameter adapter hides the field; this.adapter is the legacy client.
     */
    public void requestOperation(UploadCallbackAdapter adapter, MessageVO message, String gcmRegistrationKey) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            if (this.adapter == null) {
                this.adapter = new LegacyServerClient((Context) this.buffer, logger, this.mode, 0);
            }

            JSONObject requestBody = buildRequestBody(message, gcmRegistrationKey);

            if (requestBody == null || requestBody.length() == 0) {
                logger.logError("Abnormal request body. skip operation request");
                return;
            }

            DmResultCallback callback = new DmResultCallback(this, adapter, message, 1);
            String region = DomainUtil.getDmDomain((Context) this.buffer);
            String url = "https://" + region + "/v2/sdm/engine/getOperation";

            LegacyServerClient client = (LegacyServerClient) this.adapter;
            boolean sent = client.sendRequest(url, requestBody.toString(), callback);

            // When the client reports that nothing was sent, the caller's adapter is still called
            // back, with null operations.
            if (!sent) {
                adapter.handleOperations(this, null, message);
            }
        } catch (Exception exception) {
            logger.logException(exception);
        }
    }


    /**
     * Inserts values through the content resolver, into the common URI for mode 1 or the log URI
     * for mode 2, and stores the returned Uri in state for processSendResult. Any other mode does
     * nothing, and failures are only logged.
     */
    @Override
    public void run() {
        int mode = this.mode;

        ContentValues values = (ContentValues) this.adapter;
        Context context = (Context) this.context;
        try {
            if (mode == 1) {
                this.state = context.getContentResolver().
                        insert((Uri) this.logger, values);
            } else if (mode == 2) {
                this.state = context.getContentResolver().
                        insert((Uri) this.buffer, values);
            }
        } catch (Exception e) {
            FontFileReader.error("failed to send log" + e.getMessage());
        }
    }

    /**
     * True while context holds ops that mergePendingOps or dispatchUpdates has not yet consumed.
     */
    public boolean hasPendingItems() {
        boolean has = ((ArrayList<?>) this.context).size() > 0;
        return has;
    }

    /**
     * Reuses a pooled op when one is available, otherwise allocates a new one, and overwrites all
     * four fields so nothing from the op's previous use remains.
     */
    public UpdateOp obtainUpdateOp(int cmd, int startPosition, int itemCount, Preference preference) {
        UpdateOp op = (UpdateOp) ((SimplePool) this.logger).acquire();

        if (op == null) {
            op = new UpdateOp();
        }

        op.cmd = cmd;
        op.positionStart = startPosition;
        op.itemCount = itemCount;
        op.payload = preference;

        return op;
    }

    /**
     * Records op as applied by appending it to buffer, then notifies the delegate. Inserts and
     * moves shift stored positions, updates mark their range changed, and removals call h0 with
     * false and set z0 without touching w0.c. An unknown type throws after the op is already in
     * buffer.
     */
    public void addUpdateOp(UpdateOp op) {
        ((ArrayList<UpdateOp>) this.buffer).add(op);

        int type = op.cmd;
        switch (type) {
            case 1:
                ((TaggedDelegate) this.adapter).offsetPositionsForInsert(op.positionStart, op.itemCount);
                return;
            case 2:
                int start = op.positionStart;
                int count = op.itemCount;
                RecyclerView recyclerView = (RecyclerView) ((TaggedDelegate) this.adapter).target;
                recyclerView.h0(start, count, false);
                recyclerView.z0 = true;
                return;
            case 4:
                ((TaggedDelegate) this.adapter).markPreferenceRangeChanged(op.positionStart, op.itemCount, op.payload);
                return;
            case 8:
                ((TaggedDelegate) this.adapter).offsetPositionsForMove(op.positionStart, op.itemCount);
                return;
            default:
                throw new IllegalArgumentException("Unknown update op type for " + op);
        }
    }


    /**
     * Reorders the pending list until every move comes after the other ops, then walks it once.
     * Inserts and moves are recorded with addUpdateOp. Each removal or update is split into runs
     * by whether its positions have a view holder or are hit by a recorded change: such runs are
     * recorded, and the rest are dispatched at once through dispatchUpdateOp. The pending list
     * ends empty.
     */
    public void mergePendingOps() {
        ArrayList<UpdateOp> updates = (ArrayList<UpdateOp>) this.context;
        FmmDeviceInfo reorderer = (FmmDeviceInfo) this.state;

        while (true) {
            // find the last move op that is followed by a non-move op
            boolean valid = false;
            int idx = updates.size() - 1;

            // valid becomes true once a non-move is seen, so the loop stops at the last move that
            // has a non-move right after it, which makes op2 below a non-move.
            while (idx >= 0) {
                if (updates.get(idx).cmd != 8) {
                    valid = true;
                } else if (valid) {
                    break;
                }

                --idx;
            }

            // When no such move remains, every move sits after all other ops and the ordered walk
            // begins.
            if (idx == -1) {
                int last = updates.size();

                for (int idx2 = 0; idx2 < last; ++idx2) {
                    UpdateOp op = updates.get(idx2);
                    int type = op.cmd;
                    if (type != 1) {
                        SimplePool pool = (SimplePool) this.logger;
                        TaggedDelegate delegate = (TaggedDelegate) this.adapter;
                        if (type != 2) {
                            if (type != 4) {
                                // Moves are recorded as they are; any type other than 1, 2, 4 or 8
                                // is skipped.
                                if (type == 8) {
                                    addUpdateOp(op);
                                }
                                continue;
                            }

                            // visibility: -1 not set yet, 0 no view holder, 1 view holder or pending change
                            int position = op.positionStart;
                            int end = position + op.itemCount;
                            int visibility = -1;
                            int tmpStart = position;
                            int count = 0;

                            // Example: update 4 items at 5 where only 6 and 7 have view holders.
                            // At 6 the run (5,1) is dispatched, at 8 the run (6,2) is recorded,
                            // and the op is rebuilt as (8,1) and dispatched.
                            for (; position < end; ++position) {
                                if (delegate.findViewHolderForPosition(position) == null && !hasChangeAt(position)) {
                                    if (visibility == 1) {
                                        addUpdateOp(obtainUpdateOp(4, tmpStart, count, op.payload));
                                        tmpStart = position;
                                        count = 0;
                                    }

                                    visibility = 0;
                                } else {
                                    if (visibility == 0) {
                                        dispatchUpdateOp(obtainUpdateOp(4, tmpStart, count, op.payload));
                                        tmpStart = position;
                                        count = 0;
                                    }

                                    visibility = 1;
                                }

                                count++;
                            }

                            // When the op was split, its pooled object is replaced by one covering
                            // only the last run, with the same payload.
                            if (count != op.itemCount) {
                                Preference payload = op.payload;
                                op.payload = null;
                                pool.release(op);
                                op = obtainUpdateOp(4, tmpStart, count, payload);
                            }

                            if (visibility == 0) {
                                dispatchUpdateOp(op);
                            } else {
                                addUpdateOp(op);
                            }
                            continue;
                        }

                        int start = op.positionStart;
                        int end = op.itemCount + start;
                        int count = 0;
                        int visibility = -1;

                        // Removal runs are handled like the update runs above, but every run
                        // begins at start, because the items of earlier runs are already gone.
                        for (int position = start; position < end; position++) {
                            boolean typeChanged;
                            if (delegate.findViewHolderForPosition(position) == null && !hasChangeAt(position)) {
                                if (visibility == 1) {
                                    addUpdateOp(obtainUpdateOp(2, start, count, null));
                                    typeChanged = true;
                                } else {
                                    typeChanged = false;
                                }

                                visibility = 0;
                            } else {
                                if (visibility == 0) {
                                    dispatchUpdateOp(obtainUpdateOp(2, start, count, null));
                                    typeChanged = true;
                                } else {
                                    typeChanged = false;
                                }

                                visibility = 1;
                            }

                            // Once a run of count items at start has been recorded or dispatched,
                            // those positions no longer exist. The index and end step back by
                            // count, and the current item begins a new run of 1.
                            if (typeChanged) {
                                position -= count;
                                end -= count;
                                count = 1;
                            } else {
                                count++;
                            }
                        }

                        // A split removal keeps start, because every earlier run was removed from
                        // in front of it.
                        if (count != op.itemCount) {
                            op.payload = null;
                            pool.release(op);
                            op = obtainUpdateOp(2, start, count, null);
                        }

                        if (visibility == 0) {
                            dispatchUpdateOp(op);
                        } else {
                            addUpdateOp(op);
                        }
                        continue;
                    }

                    addUpdateOp(op);
                }

                updates.clear();
                return;
            }

            int nextItem = idx + 1;

            UpdateOp op1 = updates.get(idx);
            UpdateOp op2 = updates.get(nextItem);

            int type = op2.cmd;
            switch (type) {
                // Move then insert becomes insert then move. The insert's start is lowered by one
                // if the target is before it and raised by one if the source is before it; each
                // move end at or after the insert start grows by the insert count. Example: move 1
                // to 5 followed by insert 2 at 3 becomes insert 2 at 4 followed by move 1 to 7.
                case 1: {
                    int offset = 0;
                    if (op1.itemCount < op2.positionStart) {
                        offset = -1;
                    }

                    if (op1.positionStart < op2.positionStart) {
                        ++offset;
                    }

                    if (op2.positionStart <= op1.positionStart) {
                        op1.positionStart += op2.itemCount;
                    }

                    if (op2.positionStart <= op1.itemCount) {
                        op1.itemCount += op2.itemCount;
                    }

                    op2.positionStart += offset;
                    updates.set(idx, op2);
                    updates.set(nextItem, op1);
                    continue;
                }

                // Move then removal becomes removal then move. If the removal covers the move's
                // target, it loses one item and the move becomes a single removal at its source.
                // Otherwise the removal is rebased across the move and may be split around the
                // source. The move's ends are then reduced by the removed counts, and the move is
                // dropped when its ends meet.
                case 2: {
                    FmmBackupManager owner = (FmmBackupManager) reorderer.value;
                    boolean shouldAdd = false;
                    boolean shouldSub = false;
                    // shouldAdd checks the removal as given: a forward move must match a removal
                    // at the source of target minus source items, and a backward move a removal
                    // one past the target of source minus target items. In that case only the
                    // removal is kept.
                    if (op1.positionStart < op1.itemCount) {
                        shouldAdd = op2.positionStart == op1.positionStart
                                && op2.itemCount == op1.itemCount - op1.positionStart;
                    } else {
                        shouldSub = true;
                        shouldAdd = op2.positionStart == op1.itemCount + 1
                                && op2.itemCount == op1.positionStart - op1.itemCount;
                    }

                    // A target before the removal means the removal starts one position earlier
                    // once the move is taken away.
                    if (op1.itemCount < op2.positionStart) {
                        op2.positionStart -= 1;
                    } else if (op1.itemCount < op2.positionStart + op2.itemCount) {
                        op2.itemCount -= 1;
                        op1.cmd = 2;
                        op1.itemCount = 1;
                        if (op2.itemCount == 0) {
                            updates.remove(nextItem);
                            op2.payload = null;
                            ((SimplePool) owner.logger).release(op2);
                        }
                        continue;
                    }

                    UpdateOp tmp = null;
                    // A source at or before the removal start pushes it up by one. A source inside
                    // the removal splits off the part after the source as tmp, starting one past
                    // it, and op2 keeps only the part before the source.
                    if (op1.positionStart <= op2.positionStart) {
                        ++op2.positionStart;
                    } else if (op1.positionStart < op2.positionStart + op2.itemCount) {
                        int offset = op2.positionStart + op2.itemCount - op1.positionStart;
                        tmp = owner.obtainUpdateOp(2, op1.positionStart + 1, offset, null);
                        op2.itemCount = op1.positionStart - op2.positionStart;
                    }

                    if (shouldAdd) {
                        updates.set(idx, op2);
                        updates.remove(nextItem);
                        op1.payload = null;
                        ((SimplePool) owner.logger).release(op1);
                    } else {
                        // Backward moves use strict comparisons and forward moves inclusive ones
                        // when pulling the move's ends down past the removed ranges.
                        if (shouldSub) {
                            if (tmp != null) {
                                if (op1.positionStart > tmp.positionStart) {
                                    op1.positionStart -= tmp.itemCount;
                                }

                                if (op1.itemCount > tmp.positionStart) {
                                    op1.itemCount -= tmp.itemCount;
                                }
                            }

                            if (op1.positionStart > op2.positionStart) {
                                op1.positionStart -= op2.itemCount;
                            }

                            if (op1.itemCount > op2.positionStart) {
                                op1.itemCount -= op2.itemCount;
                            }
                        } else {
                            if (tmp != null) {
                                if (op1.positionStart >= tmp.positionStart) {
                                    op1.positionStart -= tmp.itemCount;
                                }

                                if (op1.itemCount >= tmp.positionStart) {
                                    op1.itemCount -= tmp.itemCount;
                                }
                            }

                            if (op1.positionStart >= op2.positionStart) {
                                op1.positionStart -= op2.itemCount;
                            }

                            if (op1.itemCount >= op2.positionStart) {
                                op1.itemCount -= op2.itemCount;
                            }
                        }

                        updates.set(idx, op2);
                        if (op1.positionStart != op1.itemCount) {
                            updates.set(nextItem, op1);
                        } else {
                            updates.remove(nextItem);
                        }

                        if (tmp != null) {
                            // tmp is inserted at idx, so the list reads tmp, then op2, then the
                            // move, or the move is gone if it was dropped.
                            updates.add(idx, tmp);
                        }
                    }
                    continue;
                }

                // Move then update becomes update then move. An update covering the target gives
                // up one item, which is reissued as a single update at the move's source. The
                // update is shifted or split around the source like the removal case, an emptied
                // update is pooled, and the new pieces are placed ahead of the rest.
                case 4: {
                    FmmBackupManager owner = (FmmBackupManager) reorderer.value;
                    UpdateOp tmpOp = null;
                    UpdateOp tmpOp1 = null;

                    if (op1.itemCount < op2.positionStart) {
                        --op2.positionStart;
                    } else if (op1.itemCount < op2.positionStart + op2.itemCount) {
                        --op2.itemCount;
                        tmpOp1 = owner.obtainUpdateOp(4, op1.positionStart, 1, op2.payload);
                    }

                    if (op1.positionStart <= op2.positionStart) {
                        ++op2.positionStart;
                    } else if (op1.positionStart < op2.positionStart + op2.itemCount) {
                        int offset = op2.positionStart + op2.itemCount - op1.positionStart;
                        tmpOp = owner.obtainUpdateOp(4, op1.positionStart + 1, offset, op2.payload);
                        op2.itemCount -= offset;
                    }

                    // The move takes the later slot, so after the inserts below the order is
                    // tmpOp, tmpOp1, the shrunk update if any, then the move.
                    updates.set(nextItem, op1);
                    if (op2.itemCount > 0) {
                        updates.set(idx, op2);
                    } else {
                        updates.remove(idx);
                        op2.payload = null;
                        ((SimplePool) owner.logger).release(op2);
                    }

                    if (tmpOp1 != null) {
                        updates.add(idx, tmpOp1);
                    }
                    if (tmpOp != null) {
                        updates.add(idx, tmpOp);
                    }
                    continue;
                }

                default:
                    continue;
            }
        }
    }

    /**
     * Clears each payload before pooling, so pooled ops hold no Preference, then empties the list;
     * the ops must not be used by the caller afterwards.
     */
    public void recycleOps(ArrayList ops) {
        int len = ops.size();

        for (int i = 0; i < len; ++i) {
            UpdateOp op = (UpdateOp) ops.get(i);
            op.payload = null;
            ((SimplePool) this.logger).release(op);
        }

        ops.clear();
    }

    /**
     * Registers the shared receiver for the tag-list response action. On API 31 and above it is
     * registered with the exported flag, so a broadcast from another app can reach it. Failures
     * are only logged.
     */
    public void registerCoreReceiver(Context context) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            logger.info("registerCoreReceiver");
            int sdkVer = Build.VERSION.SDK_INT;

            MultiplexReceiver receiver = (MultiplexReceiver) this.state;

            if (sdkVer >= 31) {
                context.registerReceiver(receiver,
                        new IntentFilter("com.samsung.android.fmm.RESPONSE_SMARTTAG_LIST"), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver,
                        new IntentFilter("com.samsung.android.fmm.RESPONSE_SMARTTAG_LIST"));
            }
        } catch (Exception exception) {
            logger.logException(exception);
        }
    }

    /**
     * Calls sendAlertResult with a DmResultListener built on this manager as the callback.
     */
    public void sendAlertResultDefault(String body, String alertType) {
        try {
            sendAlertResult(body, alertType, new DmResultListener(this, 1));
        } catch (Exception e) {
            ((FmmLogger) this.logger).logException(e);
        }

    }

    public void reportOperationResult(Context context, OperationVO operation, PolicyClientBase trigger) {
        FmmLogger logger = (FmmLogger) this.logger;

        try {
            if (this.adapter == null) {
                this.adapter = new LegacyServerClient(context, logger, this.mode, 0);
            }

            if (TextUtils.isEmpty(operation.getDeviceId())) {
                logger.logError("device id is null");
                return;
            }

            String region = DomainUtil.getDmDomain(context);
            String url = String.format("https://%s/v2/sdm/engine/updateResult/" + operation.getOperation().toLowerCase(), region);
            JSONObject payload = buildOperationResultBody(operation);
            String encoded = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            LegacyServerClient client = (LegacyServerClient) this.adapter;
            client.sendRequest(url, encoded, trigger);
        } catch (Exception exception) {
            logger.logErrorWithException("reportResult", exception);
        }
    }
}
