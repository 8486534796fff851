/*
 * Background thread that serves queued on/off requests for the reactivation lock one at a time,
 * taking them from the queue held by the shared ActivationSession. For each request it works out
 * the current lock state from the reactive service and the command's reactivation flag. If that
 * state already matches, it reports at once; otherwise it starts either a server round trip that
 * begins with a random-value request, or an account request whose answer comes back as a
 * broadcast. Results reach the server through sendResult, and the thread detaches itself from the
 * session after ten idle seconds.
 */
package activation;

import app.receiver.MultiplexReceiver;
import app.receiver.MessagingAutoInitHandler;

import app.http.OperationManager;

import request.SimpleRequest;

import app.location.CallbackDispatcher;

import app.dm.ActivationSession;
import app.dm.DomainUtil;

import account.AccountManager2;

import android.content.Context;
import android.content.IntentFilter;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.service.reactive.ReactiveServiceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ReactivationLockWorker extends Thread {
    public final byte[] value2 = {0};
    public final byte[] value3 = {17};
    public final Context context;
    public final ActivationSession session;

    public ReactivationLockWorker(ActivationSession session, Context context) {
        this.session = session;
        this.context = context;
    }

    public final void requestRandomValue(final String devicePhysicalAddress, final boolean cmd) throws UnsupportedEncodingException {
        Context context = this.context;
        final StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(DomainUtil.getUpDomain(context));
        sb.append("/v1/sup/dm");
        final String baseUrl = sb.toString();
        final OperationManager lawmoManager = LawmoUtil.getLawmoManager(context);
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(baseUrl);
        sb2.append("/getrandomvalue?devicePhysicalAddress=");
        sb2.append(URLEncoder.encode(devicePhysicalAddress, StandardCharsets.UTF_8.name()));
        final String requestUrl = sb2.toString();
        final SimpleRequest getRandomValueRequest = new SimpleRequest(0, requestUrl, new MessagingAutoInitHandler(this, baseUrl, cmd, devicePhysicalAddress, lawmoManager), new CallbackDispatcher(8, this));
        ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).debug("[DSMActivationLock] step 1: request :" + requestUrl);
        lawmoManager.enqueue(getRandomValueRequest);
    }

    /**
     * Writes n as the result code and derives the status from it: 1475 gives "2900", and any other
     * value, such as 1476, gives "2800". The operation is then reported through LawmoUtil.
     */
    public final void sendResult(final int n) {
        ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).debug("Send reactivation lock operation result : " + n);
        final NmsAuthManager command = (NmsAuthManager) this.session.command;
        ((OperationVO) command.circularBitmapBuffer).setOprnResultCode(String.valueOf(n));
        ((OperationVO) command.circularBitmapBuffer).setOprnStatusCode(n == 1475 ? "2900" : "2800");
        LawmoUtil.reportLawmoOperation(this.context, (OperationVO) command.circularBitmapBuffer);
    }

    @Override
    public final void run() {
        while (true) {
            try {
                ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).debug("[ReActivationLockQueue] take): ");
                final Boolean action;
                synchronized (this.session) {
                    // The poll runs while the session monitor is held, so the emptiness check and
                    // the clearing of session.worker below look at the queue under the same lock.
                    action = (Boolean) ((PriorityBlockingQueue) this.session.queue).poll(10L, TimeUnit.SECONDS);
                }
                // The worker ends when no request arrives within the poll timeout. A request added
                // while the poll was timing out is still taken here.
                if (action == null) {
                    synchronized (this.session) {
                        if (!((PriorityBlockingQueue) this.session.queue).isEmpty()) {
                            continue;
                        }
                        // Cleared inside the lock, right after the queue is confirmed empty, and
                        // before the thread returns.
                        this.session.worker = null;
                    }
                    ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).warn("[ReActivationLockQueue] destroyed by Timer");
                    return;
                }
                final NmsAuthManager command = (NmsAuthManager) this.session.command;
                final ReactiveServiceManager rsm = (ReactiveServiceManager) command.serviceRef;
                // status becomes true only when the service is connected, reports support 1 or 3,
                // and the flag reads 1 or 2. A missing or disconnected service, support 0 or any
                // other value, or any other flag leaves it false. Example: support 3 with flag 2
                // gives true.
                boolean status = false;
                if (rsm != null && rsm.isConnected()) {
                    final int serviceSupport = rsm.getServiceSupport();
                    checkStatus:
                    {
                        if (serviceSupport != 0) {
                            if (serviceSupport != 1 && serviceSupport != 3) {
                                break checkStatus;
                            }
                            final int state = command.readReactivationFlag();
                            if (state != 1 && state != 2) {
                                break checkStatus;
                            }
                        } else {
                            ((FmmLogger) command.managerRef).debug("[DSMActivationLock]Reactivation lock service is not supported.");
                            break checkStatus;
                        }
                        status = true;
                    }
                }
                // A request for the state already in place is answered with 1476 without
                // contacting the server or the account.
                if (status == action) {
                    ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).warn("[ReActivationLockQueue] status is already " + action);
                    this.sendResult(1476);
                } else {
                    final AccountManager2 accountManager = AccountManager2.getInstance((Context) this.session.context);
                    final AccountVO accountInfo = accountManager.getAccountInfo();
                    ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).debug("[ReActivationLockQueue] wake-up (action On/Off(true/false)): " + action);
                    if (accountInfo != null && accountInfo.getDeviceId() != null) {
                        // Flag 2 always takes the random-value path. Otherwise a Samsung account
                        // selects the account request, and without one the random-value path is
                        // used as well.
                        if (((NmsAuthManager) this.session.command).readReactivationFlag() == 2) {
                            this.requestRandomValue(accountInfo.getDeviceId(), (boolean) action);
                        } else if (DeviceUtil.hasSamsungAccount((Context) this.session.context)) {
                            ((Context) this.session.context).registerReceiver((MultiplexReceiver) this.session.receiver, new IntentFilter("com.samsung.action.reactivation.SA_RESULT"), "com.sec.android.permission.DSMLAWMO", null);
                            accountManager.requestReactivationLock((boolean) action);
                        } else {
                            this.requestRandomValue(accountInfo.getDeviceId(), (boolean) action);
                        }
                    } else {
                        ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).warn("[ReActivationLockQueue] deviceId is null");
                        this.sendResult(1475);
                    }
                }
            } catch (Exception ex) {
                ((FmmLogger) ((NmsAuthManager) this.session.command).managerRef).logException(ex);
                this.sendResult(1475);
            }
        }
    }
}
