/*
 * FindTask for an on-demand location operation. Its results go to a type 0 LocationResultListener
 * that writes them into operation. onStart shows a notification naming the requester when the
 * operation data carries a requestorName.
 */
package app.location.task;

import android.content.Context;
import android.text.TextUtils;

import app.location.LocationListener;
import app.notification.InstantNotificationManager;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnDemandLocationRequest extends FindTask {

    /**
     * Both stay null until assigned after construction, as the factory does. The result listener
     * dereferences both, and onStart's catch uses log, so they must be set before the task runs.
     */
    public FmmLogger log;
    public OperationVO operation;

    public OnDemandLocationRequest(Context context) {
        super(context);
    }

    @Override
    public LocationListener getRequest(Context context) {
        // Each call builds a new listener, so its synchronized blocks only order callbacks that
        // share that one instance.
        return new LocationResultListener(0, context, this);
    }

    @Override
    public String getName() {
        return "OnDemandLocationRequest";
    }

    @Override
    public boolean needsLocationOption() {
        return true;
    }

    @Override
    public boolean needsDozeRelease() {
        return true;
    }

    @Override
    public boolean isLocationTaskAllowed() {
        return true;
    }

    @Override
    public void onStart() {
        // No notification is shown when operation or its data is null, or when requestorName is
        // absent or empty.
        if (operation != null) {
            try {
                if (operation.getData() != null) {
                    JSONObject operationData = operation.getData();
                    if (operationData.has("requestorName")) {
                        // getString can throw JSONException, which the catch below logs as a
                        // warning, so bad data never fails onStart.
                        String requestorName = operationData.getString("requestorName");
                        if (!TextUtils.isEmpty(requestorName)) {
                            final int NOTIFICATION_ID = 1004;
                            final int RESOURCE_ID = 2131820580;

                            // The timestamp is taken when the task starts, not when the operation
                            // was received.
                            new InstantNotificationManager(context).createNotification(true, NOTIFICATION_ID, requestorName,
                                    System.currentTimeMillis(), RESOURCE_ID, -1, -1, -1, -1, -1);
                        }
                    }
                }
            } catch (JSONException je) {
                log.warnWithException("requestorName error", je);
            }
        }
    }
}
