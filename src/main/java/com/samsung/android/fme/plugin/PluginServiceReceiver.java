/*
 * Broadcast receiver for requests wrapped in the
 * com.samsung.android.fmm.PluginServiceReceiver_Action action. When the "action" extra names the
 * external-location task, it posts work to the main looper; that work parses the location, builds
 * an ExternalLocationTask from the singletons, and runs it on TaskManager's report pool. Any other
 * intent or extra is ignored.
 */
package com.samsung.android.fme.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import app.selravio.ExternalLocationTask;
import app.json.JsonMapper;
import app.lba.TaskManager;
import com.samsung.android.fme.common.vo.TrackerExternalLocationVO;
import com.samsung.android.fme.plugin.common.SelraVioManager;

import java.util.Objects;

public class PluginServiceReceiver extends BroadcastReceiver {

    public static final int DEFAULT_FLAG;
    public final DebugLogger logger = new DebugLogger("PluginServiceReceiver");

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // All four checks must pass; a null intent, another action, or a missing or empty "action"
        // extra ends the call with no effect.
        if (intent != null
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals("com.samsung.android.fmm.PluginServiceReceiver_Action")
                && !TextUtils.isEmpty(intent.getStringExtra("action"))) {
            String action = intent.getStringExtra("action");
            // The isEmpty check above already rules out null, so this does not throw here.
            Objects.requireNonNull(action);
            if (action.equals("com.samsung.android.fme.FME_RUN_FMEExternalLocationTask_ACTION")) {
                // The task is posted to the main looper rather than run inside onReceive.
                // The request's current location (a TrackerExternalLocationVO as JSON) and its
                // extras make the task, which runs on the report pool.
                new Handler(Looper.getMainLooper())
                        .post(() -> TaskManager.getInstance().reportPool.execute(
                                new ExternalLocationTask(context, SelraVioManager.getInstance(),
                                        LbaDbHandler.getInstance(context), LbaPluginManager.getInstance(context),
                                        (TrackerExternalLocationVO) new JsonMapper().fromJson(TrackerExternalLocationVO.class,
                                                intent.getStringExtra("currentLocation")), intent.getExtras())));
            }
        }
    }
}
