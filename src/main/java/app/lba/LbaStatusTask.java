/*
 * Sends or queries a device's LBA status against the up-domain server. The constructor that takes
 * an update object sets operation 1, which run sends through updateStatus; the context-only
 * constructor sets operation 2, which buildUrl maps to the info path. run first requires a network
 * connection. Responses arrive wrapped twice: an outer data string holds a JSON object whose own
 * data string holds the payload. parseStatusResponse and parseUpdateResult unwrap these two layers
 * into a response object or an integer status code.
 */
package app.lba;

import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.dm.DomainUtil;
import app.location.MiscUtils;
import account.AccountManager2;
import task.TaskBase;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fme.common.vo.LBAStatusResponseVO;
import com.samsung.android.fme.common.vo.LBAStatusUpdateVO;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONObject;

public final class LbaStatusTask extends TaskBase {

    public final Context context;
    public final int operation;
    public final FmmLogger logger;
    public final FmmBackupManager lbaClient;
    public final JsonMapper gson;
    /**
     * Set only by the operation 1 constructor and left null by the other one.
     */
    public LBAStatusUpdateVO statusUpdate;

    public LbaStatusTask(Context context, LBAStatusUpdateVO updateVO) {
        this.statusUpdate = updateVO;
        this.operation = 1;
        this.logger = new FmmLogger("LBAStatusManagementTask");
        this.context = context;
        this.lbaClient = new FmmBackupManager(context, AccountManager2.getInstance(context));
        JsonBuilder builder = new JsonBuilder();
        builder.serializeNulls = true;
        this.gson = builder.build();
    }

    public LbaStatusTask(Context context) {
        this.operation = 2;
        this.logger = new FmmLogger("LBAStatusManagementTask");
        this.context = context;
        this.lbaClient = new FmmBackupManager(context, AccountManager2.getInstance(context));
        JsonBuilder builder = new JsonBuilder();
        builder.serializeNulls = true;
        this.gson = builder.build();
    }

    /**
     * Returns a fresh empty response object when json is null, has no data key, reports result
     * false, or fails to parse. Only a result of true yields the payload mapped from the inner
     * data string.
     */
    public final LBAStatusResponseVO parseStatusResponse(JSONObject json) {
        FmmLogger logger = this.logger;
        LBAStatusResponseVO result = new LBAStatusResponseVO();
        if (json == null) {
            return result;
        }
        try {
            if (json.has("data")) {
                JSONObject data = new JSONObject(json.getString("data"));
                if (data.has("result") && data.getBoolean("result")) {
                    logger.info("Get LBA status Success");
                    JSONObject inner = new JSONObject(data.getString("data"));
                    LBAStatusResponseVO vo = (LBAStatusResponseVO) gson.fromJson(LBAStatusResponseVO.class, inner.toString());
                    return vo;
                }
                logger.logError("Get LBA status failed");
            }
        } catch (Exception e) {
            logger.logException(e);
        }
        return result;
    }

    /**
     * Maps the unwrapped payload to 0 for httpStatus 200 with code OK or 202 with code Accepted,
     * and to -5 for httpStatus 406 with any code. Everything else gives -1, including null input,
     * a missing data key, a parse error, or 200 with a code other than OK.
     */
    public final int parseUpdateResult(JSONObject json) {
        FmmLogger logger = this.logger;
        if (json != null) {
            try {
                if (json.has("data")) {
                    JSONObject data = new JSONObject(new JSONObject(json.getString("data")).getString("data"));
                    int httpCode = data.getInt("httpStatus");
                    String status = data.getString("code");
                    if (httpCode == 200 && TextUtils.equals(status, "OK")) {
                        logger.info("Update lbs status complete");
                        return 0;
                    }
                    if (httpCode == 202 && TextUtils.equals(status, "Accepted")) {
                        logger.info("Already set. Update lbs status complete");
                        return 0;
                    }
                    StringBuilder sb = new StringBuilder("Update lbs status error : ");
                    sb.append(httpCode);
                    logger.logError(sb.toString());
                    if (httpCode == 406) {
                        return -5;
                    }
                }
            } catch (Exception e) {
                logger.logException(e);
            }
        }
        return -1;
    }

    public final String buildUrl() {
        String base = MiscUtils.concatStrings("https://", DomainUtil.getUpDomain(this.context), "/v1/sup/");
        int op = this.operation;
        if (op != 1) {
            if (op == 2) {
                return base.concat("fmx/device/lba/state/info");
            }
            String msg = EnumNameUtil.concatIntString(op, "Unknown operation request : ");
            this.logger.logError(msg);
            return null;
        }
        return base.concat("fmx/device/lba/state");
    }

    /**
     * Returns -4 for a null update object and -1 when an exception is thrown; otherwise it returns
     * whatever parseUpdateResult derives from the response.
     */
    public final int updateStatus(LBAStatusUpdateVO updateVO) {
        FmmLogger logger = this.logger;
        try {
            if (updateVO == null) {
                logger.logError("LBA update status vo is empty");
                return -4;
            }
            String url = buildUrl();
            String body = gson.toJson(updateVO);
            FmmBackupManager client = this.lbaClient;
            JSONObject response = client.sendUpaSyncRequest(url, body);
            return parseUpdateResult(response);
        } catch (Exception e) {
            logger.logException(e);
            return -1;
        }
    }

    @Override
    public final void run() {
        Context context = this.context;
        FmmLogger logger = this.logger;
        // Without any network connection run returns before building a URL or touching the server.
        boolean connected = DeviceUtil.isAnyNetworkConnected(context);
        StringBuilder sb = new StringBuilder("Check precondition : ");
        sb.append(connected);
        logger.info(sb.toString());
        if (!connected) {
            logger.warn("checkCondition was failed.");
            return;
        }
        int op = this.operation;
        if (op != 1) {
            if (op != 2) {
                StringBuilder sb2 = new StringBuilder("Unknown operation request : ");
                sb2.append(op);
                logger.logError(sb2.toString());
            }
        } else {
            updateStatus(this.statusUpdate);
        }
    }
}
