/*
 * Refreshes the private id config kept in the stored device registration record. run first needs
 * loadAccountInfo to fill the user and device ids, then posts them as JSON to the getConfig
 * endpoint on the account's KMS domain. When the server answers with code 200 and a
 * privateIdConfig, only that field is copied into the register info read from FmmDeviceInfo, and
 * the record is written back under key 7. Each failure after the task starts is logged and ends
 * the run without throwing.
 */
package app.lba;

import app.receiver.TagGeofenceController;
import task.TaskBase;

import android.content.Context;
import android.text.TextUtils;

import account.AccountManager2;
import account.AccountUtil;

import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.tag.TagHandler;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.operation.vo.CFCheckConfigVO;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;

import org.json.JSONObject;

/**
 * Task that fetches the server-side config and stores an updated private id
 * config into the saved register info.
 */
public final class ConfigCheckTask extends TaskBase {

    /**
     * Filled only by loadAccountInfo; run reads these fields only after that call returned true.
     */
    public String userId;
    public String deviceId;
    public final DebugLogger log = new DebugLogger("CFCheckConfigTask");
    public final Context context;
    public final TagGeofenceController httpClient;

    public ConfigCheckTask(Context context) {
        this.context = context;
        this.httpClient = new TagGeofenceController(context);
    }

    /**
     * Returns true only when the context and account exist and both ids are non-empty; an
     * exception from the account lookup is logged and reported as false, so run handles it like
     * missing data.
     */
    public final boolean loadAccountInfo() {
        try {
            if (this.context == null) return false;
            AccountVO account = AccountManager2.getInstance(this.context).getAccountInfo();
            if (account == null) return false;
            this.userId = account.getUserId();
            this.deviceId = account.getDeviceId();
            if (!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.deviceId)) {
                return true;
            }
            log.error("User id or device id is empty");
            return false;
        } catch (Exception e) {
            log.exception(e);
            return false;
        }
    }

    @Override
    public void run() {
        Context ctx = this.context;
        try {
            if (!loadAccountInfo()) {
                log.warning("CFCheckConfigTask condition was failed.");
                return;
            }

            CFCheckConfigVO configVo = new CFCheckConfigVO();
            configVo.setUserId(this.userId);
            TagHandler keyStore = TagHandler.getCFKeyManager(ctx);
            keyStore.logPlainDid(this.deviceId);
            configVo.setDeviceId(this.deviceId);

            JsonBuilder builder = new JsonBuilder();
            // The mapper built with optionEnabled is reused below to read the stored record and to
            // serialize it again, so the record is read and written with the same settings.
            builder.optionEnabled = true;
            JsonMapper mapper = builder.build();
            JSONObject payload = new JSONObject(mapper.toJson(configVo));

            // ensureHttpsPrefix turns the region's domain into an https base before the path is
            // appended.
            String baseUrl = FmeCommonUtils.ensureHttpsPrefix(
                    DomainUtil.getNmsDomain(2000, AccountUtil.getKmsDomainRegion(ctx)));
            String endpoint = baseUrl + "/v1/kms/cf/device/getConfig";

            JSONObject response = this.httpClient.sendRestRequest(endpoint, payload);
            if (response == null) {
                log.error("Result is null");
                return;
            }

            int code = response.getInt("responseCode");
            // Any other code ends the run without logging and leaves the stored record unchanged.
            if (code != 200) return;

            // The whole response object, responseCode included, is mapped onto the register
            // response type, but only its privateIdConfig is used below.
            CFDeviceRegisterResponseVO parsed = (CFDeviceRegisterResponseVO) new JsonMapper().fromJson(
                    CFDeviceRegisterResponseVO.class, response.toString());
            if (parsed == null) return;

            CFDeviceRegisterResponseVO stored = (CFDeviceRegisterResponseVO) mapper.fromJson(
                    CFDeviceRegisterResponseVO.class,
                    FmmDeviceInfo.getInstance().getRegisterInfo(ctx));
            // Without a stored record there is nothing to merge into, and copying a null config
            // would overwrite the stored one, so both cases end here.
            if (stored == null || parsed.getPrivateIdConfig() == null) return;

            log.debug("Update config info");
            // Only privateIdConfig is replaced; every other stored field keeps its saved value.
            stored.setPrivateIdConfig(parsed.getPrivateIdConfig());
            String serialized = mapper.toJson(stored);
            FmmDeviceInfo fmmInfo = FmmDeviceInfo.getInstance();
            // The write locks the shared FmmDeviceInfo singleton, the same lock DeviceRegisterTask
            // takes when it saves a full register response under key 7.
            synchronized (fmmInfo) {
                fmmInfo.saveValue(7, ctx, serialized);
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }
}
