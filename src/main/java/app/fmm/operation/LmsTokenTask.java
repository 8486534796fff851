/*
 * Asks the account server to send a text to the user's parent about a consent, and raises an alert
 * for the same operation. execute continues only for accounts whose country code is kor. It reads
 * userId, accessToken, ospUrl and lmsType from the bundle, then sendLmsRequest builds the message,
 * queues an OspJsonRequest and sends the alert. That request reads accessToken and userId back
 * from this task for its headers, so readParameters must succeed before any request is built.
 * execute returns true on every path, including skips and errors.
 */
package app.fmm.operation;

import com.android.volley.DefaultRetryPolicy;

import app.http.OperationManager;

import app.location.CallbackDispatcher;

import app.fmm.ui.TaggedDelegate;

import task.BaseTask;

import account.AccountUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

public final class LmsTokenTask extends BaseTask {
    public final FmmLogger log = new FmmLogger("RequestTextToParent");
    /**
     * Volley policy with a 30000 ms initial timeout, at most one retry and a backoff multiplier of
     * 1.0.
     */
    public final DefaultRetryPolicy retryPolicy;

    /**
     * Selects the operation. Values 1 to 3 send a text and an alert, and 4 sends only the alert.
     * Any other value sends nothing, including the 0 that getInt returns for a missing key.
     */
    public int lmsType;

    public String accessToken;

    public String userId;

    public String ospUrl;

    /**
     * Queue obtained from LawmoUtil in the constructor. sendLmsRequest enqueues the parent message
     * on it.
     */
    public OperationManager requestQueue;

    public LmsTokenTask(Context context, Bundle bundle) {
        super(context, bundle);

        this.bundle = bundle;

        if (requestQueue == null) {
            requestQueue = LawmoUtil.getLawmoManager(context);
        }

        retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0F);

    }

    @Override
    public final boolean execute() {
        try {
            log.info("RequestTextToParent run");

            String accountCountry = AccountUtil.getAccountCountryCode(context);

            // A missing country code is also skipped. The comparison ignores case, so "KOR"
            // passes. Returning true reports the skip as a normal finish.
            if (TextUtils.isEmpty(accountCountry) || !accountCountry.equalsIgnoreCase("kor")) {
                log.logError("LMS operation execute for only kor : " + accountCountry);
                return true;
            }

            if (readParameters()) {
                sendLmsRequest();
            } else {
                log.logError("Invalid param");
            }
        } catch (Exception e) {
            log.logException(e);
        }

        return true;
    }

    @Override
    public final void onFinished(boolean result) {

    }

    /**
     * Checks the three required strings in order: userId, accessToken, then ospUrl. Each is stored
     * only after it proves non-empty, and the check stops at the first missing one. lmsType is
     * optional. Any exception is logged and treated as invalid input.
     */
    public final boolean readParameters() {
        try {
            if (bundle == null) {
                log.logError("Bundle is null");
                return false;
            }

            if (!bundle.containsKey("userId") || TextUtils.isEmpty(bundle.getString("userId"))) {
                log.logError("Invalid userId");
                return false;
            } else {
                userId = bundle.getString("userId");
            }

            if (!bundle.containsKey("accessToken") || TextUtils.isEmpty(bundle.getString("accessToken"))) {
                log.logError("Invalid access token");
                return false;
            } else {
                accessToken = bundle.getString("accessToken");
            }

            if (!bundle.containsKey("ospUrl") || TextUtils.isEmpty(bundle.getString("ospUrl"))) {
                log.logError("Invalid osp  url");
                return false;
            } else {
                ospUrl = bundle.getString("ospUrl");
            }

            lmsType = bundle.getInt("lmsType");

            return true;
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    public final void sendLmsRequest() {
        try {
            log.info("requestLMSToParent");
            // ospUrl must be a bare host, because the scheme is prefixed here. The user id becomes
            // part of the path.
            String url = "https://" + this.ospUrl + "/v2/profile/user/user/" + this.userId + "/parent/message";
            // Each call gets a fresh random id, which goes into the body as request_id.
            String requestId = UUID.randomUUID().toString();

            String userName = AccountUtil.getUserName(this.context);
            // The masked name fills the single %s in the message and is also sent, Base64-encoded,
            // in the alert.
            String maskingStr = DeviceUtil.maskName(userName);

            String smsContent = "";
            String opTypeStr = "";
            String smsFormat = "";
            JSONObject jsonRequest = new JSONObject();

            // Each texting case pairs an operation string with a format holding one %s. Cases 2
            // and 3 use the same format, which has one more item line than case 1's.
            switch (lmsType) {
                case 1:
                    opTypeStr = "REMOTE_UNLOCK";
                    smsFormat = "[" + "\uc608\uc2dc\uacc4\uc815" + "]" + " \ubcf4\ud638\uc790 \uac1c\uc778\uc815\ubcf4 \ub3d9\uc758\uc548\ub0b4\n" +
                            "\n" +
                            "%s" + "\ub2d8\uc758 SmartThings Find(\ub0b4 \ub514\ubc14\uc774\uc2a4 \ucc3e\uae30)\uc5d0\uc11c \uc544\ub798 \ud56d\ubaa9\uc744 \ub3d9\uc758\ud588\uc2b5\ub2c8\ub2e4.\n" +
                            "- " + "\uac1c\uc778\uc815\ubcf4 \uc218\uc9d1 \ubc0f \uc774\uc6a9" + "\n" +
                            "\n" +
                            "* " + "\ubcf8\uc778\uc758 \ud65c\ub3d9\uc774 \uc544\ub2cc \uacbd\uc6b0 0000-0000\uc73c\ub85c \ubb38\uc758 \ubc14\ub78d\ub2c8\ub2e4.";
                    break;
                case 2:
                    opTypeStr = "LAST_LOCATION";
                    smsFormat = "[" + "\uc608\uc2dc\uacc4\uc815" + "]" + " \ubcf4\ud638\uc790 \uac1c\uc778\uc815\ubcf4 \ub3d9\uc758\uc548\ub0b4\n" +
                            "\n" +
                            "%s" + "\ub2d8\uc758 SmartThings Find(\ub0b4 \ub514\ubc14\uc774\uc2a4 \ucc3e\uae30)\uc5d0\uc11c \uc544\ub798 \ud56d\ubaa9\uc744 \ub3d9\uc758\ud588\uc2b5\ub2c8\ub2e4.\n" +
                            "- " + "\uac1c\uc778\uc815\ubcf4 \uc218\uc9d1 \ubc0f \uc774\uc6a9" + "\n" +
                            "- " + "\uc704\uce58\uc815\ubcf4 \uc774\uc6a9\uc57d\uad00" + "\n" +
                            "\n" +
                            "* " + "\ubcf8\uc778\uc758 \ud65c\ub3d9\uc774 \uc544\ub2cc \uacbd\uc6b0 0000-0000\uc73c\ub85c \ubb38\uc758 \ubc14\ub78d\ub2c8\ub2e4.";
                    break;
                case 3:
                    opTypeStr = "OFFLINE_FINDING";
                    smsFormat = "[" + "\uc608\uc2dc\uacc4\uc815" + "]" + " \ubcf4\ud638\uc790 \uac1c\uc778\uc815\ubcf4 \ub3d9\uc758\uc548\ub0b4\n" +
                            "\n" +
                            "%s" + "\ub2d8\uc758 SmartThings Find(\ub0b4 \ub514\ubc14\uc774\uc2a4 \ucc3e\uae30)\uc5d0\uc11c \uc544\ub798 \ud56d\ubaa9\uc744 \ub3d9\uc758\ud588\uc2b5\ub2c8\ub2e4.\n" +
                            "- " + "\uac1c\uc778\uc815\ubcf4 \uc218\uc9d1 \ubc0f \uc774\uc6a9" + "\n" +
                            "- " + "\uc704\uce58\uc815\ubcf4 \uc774\uc6a9\uc57d\uad00" + "\n" +
                            "\n" +
                            "* " + "\ubcf8\uc778\uc758 \ud65c\ub3d9\uc774 \uc544\ub2cc \uacbd\uc6b0 0000-0000\uc73c\ub85c \ubb38\uc758 \ubc14\ub78d\ub2c8\ub2e4.";
                    break;
                case 4:
                    opTypeStr = "KIDS_PN_AGREEMENT";
                    log.info("Request lms to fmm server side");
                    break;
                default:
                    // Returning here also skips the alert, so an unknown type produces neither a
                    // message nor an alert.
                    log.logError("Unknown lms type : ");
                    return;
            }

            // type 4 is only reported through the alert below, no message is sent to the parent
            if (lmsType != 4) {
                jsonRequest.put("request_id", requestId);
                // smsFormat is formatted only here, so for type 4 it stays empty and is never
                // used.
                smsContent = String.format(smsFormat, maskingStr);
                jsonRequest.put("text", smsContent);
                // The request keeps a reference to this task and reads its token and user id when
                // Volley builds the headers.
                OspJsonRequest jsonObjectReq = new OspJsonRequest(this, url, new TaggedDelegate(6, this), new CallbackDispatcher(6, this), jsonRequest);
                jsonObjectReq.setRetryPolicy(retryPolicy);
                // Enqueuing is asynchronous, so the alert below is sent without waiting for the
                // parent message to finish.
                requestQueue.enqueue(jsonObjectReq);
            }

            Bundle bundle = new Bundle();
            JSONObject jsonData = new JSONObject();
            jsonData.put("opType", opTypeStr);
            jsonData.put("token", this.accessToken);

            log.info("Masked name : " + maskingStr);
            // NO_WRAP keeps the Base64 text on one line so it fits in a single JSON string value.
            jsonData.put("name", Base64.encodeToString(maskingStr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

            // The alert travels as the JSON text under the "alert" key of a new bundle, separate
            // from the task's input bundle.
            bundle.putString("alert", jsonData.toString());

            LawmoUtil.requestFmmAlert(16, context, bundle);
        } catch (Exception e) {
            log.logException(e);
        }
    }

}
