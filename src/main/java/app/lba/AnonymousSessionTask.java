/*
 * Requests an anonymous session from a server on behalf of another package and broadcasts the
 * outcome back to that package. run checks the request bundle: the region must be 0 to 12 and
 * nonOwnerBleData must be a non-empty JSON body. It then fetches an auth token using the current
 * location, builds headers, and posts the body synchronously to the session key path. Every exit
 * of run, including exceptions, ends in a call to sendResult. That call echoes requestId,
 * serviceData and isNckRequest from the same bundle so the receiver can match the reply to its
 * request.
 */
package app.lba;

import app.tag.TagHandler;
import app.dm.DomainUtil;
import activation.NmsAuthManager;
import location.LocationProvider;
import task.TaskBase;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;

import org.json.JSONObject;

import java.util.HashMap;

public final class AnonymousSessionTask extends TaskBase {

    public final Context context;
    public final DebugLogger logger = new DebugLogger("FMEGetAnonymousSessionTask");
    /**
     * Read by both run and sendResult; when null, run fails at once and sendResult sends nothing.
     */
    public final Bundle requestBundle;

    public AnonymousSessionTask(Context context, Bundle requestBundle) {
        this.context = context;
        this.requestBundle = requestBundle;
    }

    /**
     * Broadcasts only to the package named by targetPackage in the request bundle; with no bundle
     * or an empty target nothing is sent. response is read only when success is true, so failure
     * paths pass null. Any exception while building or sending is logged and swallowed.
     */
    public final void sendResult(JSONObject response, boolean success) {
        DebugLogger logger = this.logger;
        Bundle bundle = this.requestBundle;
        if (bundle == null) {
            return;
        }
        try {
            String pkg = bundle.getString("targetPackage");
            logger.info("handleResult : " + success + " , " + pkg);
            if (TextUtils.isEmpty(pkg)) {
                logger.error("Invalid target package");
                return;
            }
            Intent intent = new Intent("com.samsung.android.oneconnect.action.SEND_SMART_TAG_ANONYMOUSSESSION_RESULT");
            intent.setPackage(pkg);
            intent.putExtra("result", success);
            intent.putExtra("serviceData", bundle.getString("serviceData"));
            intent.putExtra("requestId", bundle.getString("requestId"));
            // isNckRequest is forwarded only if the caller supplied it, so the receiver sees no
            // extra at all rather than a default false.
            if (bundle.containsKey("isNckRequest")) {
                intent.putExtra("isNckRequest", bundle.getBoolean("isNckRequest"));
            }
            if (success) {
                intent.putExtra("anonymousSession", response.toString());
            }
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        String path = "/chaser/sessionkey";
        DebugLogger logger = this.logger;
        Bundle bundle = this.requestBundle;
        try {
            if (bundle == null) {
                logger.error("Tracker external bundle is null");
                sendResult(null, false);
                logger.warn("checkCondition was failed.");
                return;
            }

            // Bundle.getInt returns 0 for a missing key, so an absent region passes this check as
            // region 0.
            int region = bundle.getInt("region");
            if (region < 0 || region > 12) {
                StringBuilder sb = new StringBuilder("Invalid region info : ");
                sb.append(region);
                logger.error(sb.toString());
                sendResult(null, false);
                return;
            }

            String body = bundle.getString("nonOwnerBleData");
            if (TextUtils.isEmpty(body)) {
                logger.error("Invalid body");
                sendResult(null, false);
                return;
            }

            // getBoolean yields false when the key is absent; the key's presence is checked
            // separately below when choosing the path.
            boolean isNck = bundle.getBoolean("isNckRequest");
            logger.info("IsNckRequest/RequestID : " + isNck + " , " + bundle.getString("requestId"));

            // A body that is not valid JSON throws here and is reported as a failure by the catch
            // block.
            JSONObject jsonBody = new JSONObject(body);
            LocationProvider locProvider = new LocationProvider(false);
            Location loc = locProvider.getLocation(ctx);
            NmsAuthManager authMgr = new NmsAuthManager(ctx, 10);
            // An empty token ends the request before any network post is made.
            String token = authMgr.fetchAuthToken(1000, region, loc);
            if (TextUtils.isEmpty(token)) {
                logger.error("Invalid token info");
                sendResult(null, false);
                return;
            }

            TrackerAuthRequestVO tokenVO = new TrackerAuthRequestVO();
            tokenVO.setToken(token);
            tokenVO.setRegion(region);

            TagHandler handler = new TagHandler(ctx, 28);
            String url = DomainUtil.getNmsDomain(1000, region).concat(path);
            String finalUrl;
            // The flag chooses the path only when the caller set it: true gives
            // /chaser/sessionkey/nck and false the plain path. Without the key, the plain url
            // built above is used.
            if (bundle.containsKey("isNckRequest")) {
                String nmsDomain = DomainUtil.getNmsDomain(1000, region);
                String suffix = isNck ? "/chaser/sessionkey/nck" : path;
                finalUrl = nmsDomain.concat(suffix);
            } else {
                finalUrl = url;
            }
            HashMap headers = new NmsAuthManager(ctx, 10).buildRequestHeaders(ctx, "proxy_apis", tokenVO, OfflinePolicyManager.getInstance().getPolicy(ctx), loc);

            // Blocks until the server answers; a null result is reported as failure, and any other
            // result is broadcast as the session.
            JSONObject result = handler.postJsonSync(headers, finalUrl, jsonBody);
            // The response carries the session key, so only its presence is logged
            logger.error("Result : " + (result == null ? "null" : "received"));

            if (result == null) {
                logger.error("Report failed");
                sendResult(null, false);
            } else {
                sendResult(result, true);
            }
        } catch (Exception e) {
            logger.logException(e);
            sendResult(null, false);
        }
    }
}
