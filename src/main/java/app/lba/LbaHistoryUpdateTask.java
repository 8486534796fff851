/*
 * Sends one location-history update to a remote endpoint and, if the reply does not confirm it,
 * hands the same request to a scheduled retry. The constructor builds a lenient JSON mapper and a
 * backup-manager client for the current account. run() first checks its preconditions in a fixed
 * order, then builds the request address from the domain lookup, posts the serialized update, and
 * inspects the reply. Only a reply whose nested "data" object carries result true ends the task
 * without scheduling a retry.
 */
package app.lba;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fme.common.vo.LBAHistoryUpdateVO;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import account.AccountManager2;
import fmm.schedule.ScheduledTaskManager;
import task.TaskBase;

import java.util.Objects;

import org.json.JSONObject;

public final class LbaHistoryUpdateTask extends TaskBase
{
    public final Context context;
    public final FmmLogger logger;
    public final LBAHistoryUpdateVO historyUpdate;
    public final FmmBackupManager apiClient;
    public final JsonMapper serializer;

    public LbaHistoryUpdateTask(Context context, LBAHistoryUpdateVO update)
    {
        this.logger = new FmmLogger(LbaHistoryUpdateTask.class.getSimpleName());
        this.context = context;
        this.historyUpdate = update;
        JsonBuilder builder = new JsonBuilder();
        // Lenient mode is set before build(), so the mapper used for both the request and the
        // retry body is built with it.
        builder.lenient = true;
        this.serializer = builder.build();
        AccountManager2 accountManager = AccountManager2.getInstance(context);
        this.apiClient = new FmmBackupManager(context, accountManager);
    }

    @Override
    public final void run()
    {
        Context context = this.context;
        String requestUrl = null;
        JsonMapper serializer = this.serializer;
        FmmLogger logger = this.logger;
        LBAHistoryUpdateVO update = this.historyUpdate;

        // A null update logs an error and also reaches the same "checkCondition" warning as the
        // other failed preconditions.
        if (update == null)
        {
            logger.logError("updateLBAHistory target empty");
            logger.warn("checkCondition was failed.");
        }
        else
        {
            // Checks run in order (device id, network, airplane mode), and only the first failing
            // one is logged before falling to the warning below.
            if (TextUtils.isEmpty(update.getDeviceId()))
            {
                logger.logError("Device Id is empty");
            } else if (!DeviceUtil.isNetworkAvailable(context))
            {
                logger.logError("Network unavailable");
            } else if (DeviceUtil.isAirplaneModeOn(context))
            {
                logger.logError("LBA concept is not to occur in airplane mode.");
            } else
            {
                try
                {
                    logger.info("updateLBAHistory : " + update.toString());
                    String domain = DomainUtil.getUpDomain(context);
                    StringBuilder sb = new StringBuilder("https://");
                    sb.append(domain);
                    sb.append("/v1/sup/");
                    // The path is built in two steps: the "/v1/sup/" prefix is appended to the
                    // domain, and the notification path is concatenated after it.
                    requestUrl = sb.toString().concat("fmx/device/lba/notification");
                    JSONObject response = this.apiClient.sendUpaSyncRequest(requestUrl, serializer.toJson(update));

                    try
                    {
                        // A missing response or missing "data" key is logged here; a present
                        // "data" whose result is absent or false falls through silently. Both
                        // cases reach the retry below.
                        if (response != null && response.has("data"))
                        {
                            // "data" is read as a string and parsed again, so a value that is not
                            // JSON text throws and is caught below, which also leads to a retry.
                            JSONObject data = new JSONObject(response.getString("data"));
                            if (data.has("result") && data.getBoolean("result"))
                            {
                                return;
                            }
                        } else
                        {
                            logger.logError("Lba historian request response is empty");
                            // falls through to retry
                        }
                    }
                    catch (Exception e)
                    {
                        logger.logException(e);
                    }

                    // Reached for every reply that was not a confirmed success, including a parse
                    // exception in the inner block.
                    logger.info("Set lba notification retry");
                    JSONObject retryData = new JSONObject();
                    retryData.put("url", requestUrl);
                    // The update is serialized a second time so the retry carries the same body as
                    // the original request.
                    retryData.put("body", serializer.toJson(update));
                    retryData.put("targetServer", "upa");

                    // The retry reuses the request address and body and targets "upa"; the two
                    // numeric values are passed unchanged to the task info.
                    ScheduledTaskInfo retryTask = new ScheduledTaskInfo("LBAHistoryRetry", retryData, 10000L, 120000L);
                    ScheduledTaskManager scheduledTaskManager = ScheduledTaskManager.getInstance(ScheduledTaskFactory.getInstance());
                    Objects.requireNonNull(scheduledTaskManager);
                    scheduledTaskManager.scheduleRetry(context, retryTask);
                }
                catch (Exception e2)
                {
                    // Failures in the domain lookup, the request itself, or scheduling the retry
                    // end here with only a log entry, so no retry is queued in those cases.
                    logger.logException(e2);
                }
                // Returning here keeps the precondition warning below from being logged after a
                // request attempt.
                return;
            }
            logger.warn("checkCondition was failed.");
        }
    }
}
