/*
 * Runs a location request for a connected wearable and turns the reply intent into result and
 * status codes on the shared operation. onResultIntent reads the reply. When the wearable is
 * connected and the reply carries a result and a data object, startFind takes the lock and starts
 * a find task through FindTaskFactory and FindTaskExecutor. The calling thread then waits on
 * locationCondition for up to the operation's wait time. getLastLocation then chooses between the
 * found data and the location cached on the wearable, and updateLocation writes that cache back
 * through WearableStore. The mode field picks between two nearly identical branches.
 */
package wearable.task;

import app.receiver.ActionDispatcher;
import app.json.JsonMapper;
import app.location.LocationListenerAdapter;
import app.location.task.ConnectedWearableLocRequest;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import app.store.WearableStore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.common.WearableLocation;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operation, wearable, logger and context used below are inherited from WearableTask or its
 * supertypes.
 */
public final class WearableLocationOperation extends WearableTask {
    /**
     * Replaced by a new condition of lock on each startFind call, before the find task is started.
     */
    public Condition locationCondition;
    // 0 handles the watch over Bluetooth, any other value the other wearables (such as the S Pen)
    public final int mode;
    /**
     * Held from startFind through the await in onResultIntent, and released in that await's
     * finally block, or by startFind itself when no find starts.
     */
    public final ReentrantLock lock;
    /**
     * Set while holding lock before the find starts, and cleared after the await, so a location
     * that comes before the wait takes the lock once the await releases it and then signals.
     */
    public boolean waitingForLocation;

    /**
     * Only n == 1 gives the logging tag with the device type; every other value, 0 included, gets
     * the Bluetooth watch tag, while mode alone decides the behaviour below.
     */
    public WearableLocationOperation(Context context, OperationVO operationVO, FmmBackupManager onResultListener, int n) {
        super(context, onResultListener, operationVO,
                n == 1 ? "WearableLocationTask : " + operationVO.getDeviceType() : "Watch_BT_LocationTask");
        this.mode = n;
        this.lock = new ReentrantLock();
        this.operationName = "CONNECTIONCHECK";
        this.waitingForLocation = false;
    }

    @Override
    public final void onResultIntent(Intent intent) {
        // Any mode other than 0 takes the default branch, which looks for requesterName and starts
        // the find through startSPEN; mode 0 looks for requestorName and uses startSTF.
        switch (mode) {
            default: {
                try {
                    try {
                        // When the request names a requester, the wearable's nickname is added to
                        // the operation data before the notification is posted; any failure here
                        // is only logged, so the location flow still runs.
                        if (operation.getData() != null && operation.getData().has("requesterName")) {
                            logger.info("Wearable requester : " + operation.getData().getString("requesterName"));
                            operation.getData().put("deviceName", wearable.getNickName());
                            postNotification();
                        }
                    } catch (Exception e) {
                        logger.logException(e);
                    }
                    JSONObject foundData = null;
                    // Only a connected wearable gets a live find; otherwise control drops to the
                    // cached-location fallback with result code 501.
                    if (wearable.isConnected()) {
                        String resultExtra = intent.getStringExtra("result");
                        JSONObject result;
                        // A missing extra becomes an empty object, so result.has("data") is false
                        // and the fallback runs; text that is not valid JSON throws JSONException,
                        // which the outer catch turns into 501 and 2900.
                        if (resultExtra != null) {
                            result = new JSONObject(resultExtra);
                        } else {
                            result = new JSONObject();
                        }
                        int resultCode = parseResultCode(result);
                        String resultString = parseResult(result);
                        logger.debug("operation : " + operation.getOperation() + ", result : " + resultString
                                + ", result_code : " + resultCode);
                        JSONObject resultData = null;
                        // A data value that is not a JSON object is logged and leaves resultData
                        // null, which also sends control to the fallback.
                        if (result.has("data")) {
                            try {
                                resultData = result.getJSONObject("data");
                            } catch (Exception e) {
                                logger.logException(e);
                            }
                        }
                        // A live find needs both a parsed result string and a data object; without
                        // either, the cached fallback below runs.
                        if (resultString != null && resultData != null) {
                            logger.debug("operation data : " + operation.getData());
                            // True means lock is still held and locationCondition is fresh. False
                            // means startFind has already released the lock, and the method
                            // returns without setting codes here, so any codes set by the start
                            // method, such as 1601, are kept.
                            if (startFind(true)) {
                                boolean found = false;
                                // Block until the location callback signals or the wait time runs out
                                try {
                                    logger.debug("wait until Spen location finding.");
                                    // await gives up lock while waiting and takes it back before
                                    // returning; it yields false on timeout, and an interrupt is
                                    // logged with found left false.
                                    found = locationCondition.await(operation.getWaitTime(), TimeUnit.MILLISECONDS);
                                    waitingForLocation = false;
                                } catch (Exception exception) {
                                    logger.logException(exception);
                                } finally {
                                    // The lock taken in startFind is still owned here, whether the
                                    // await returned or threw, so this is its only release on the
                                    // find path.
                                    lock.unlock();
                                }
                                // Example: with a wait time of 30000, no signal within 30 seconds
                                // gives 1505 and getLastLocation(null), so only a cached location
                                // can still bring status 2800.
                                if (!found) {
                                    logger.logError("location finding is failed");
                                    operation.setOprnResultCode("1505");
                                } else {
                                    operation.setOprnResultCode("1200");
                                    // On success, the operation's own data is handed to
                                    // getLastLocation as the found location.
                                    foundData = operation.getData();
                                    logger.debug("location finding is success : " + operation);
                                }
                                JSONObject location = getLastLocation(foundData);
                                operation.setData(location);
                                // Status 2800 marks a location to report and 2900 marks none; the
                                // result code set just above is kept either way.
                                if (location == null) {
                                    operation.setOprnStatusCode("2900");
                                    return;
                                }
                                operation.setOprnStatusCode("2800");
                            }
                            return;
                        }
                    }
                    // Fallback for a disconnected wearable or a reply without both a result and
                    // data: report the cached location, if any.
                    try {
                        JSONObject location = getLastLocation(null);
                        operation.setData(location);
                        if (location != null) {
                            operation.setOprnStatusCode("2800");
                            logger.debug(" last connected location exist");
                        } else {
                            operation.setOprnStatusCode("2900");
                            logger.debug(" last connected location not exist");
                        }
                    } catch (Exception e) {
                        logger.logException(e);
                    }
                    // Result 501 is set whatever the cached lookup gives; only the status tells
                    // whether a location exists.
                    operation.setOprnResultCode("501");
                } catch (JSONException jSONException) {
                    // Reached when the result extra is not valid JSON; the failure is reported as
                    // 501 with no-location status 2900.
                    jSONException.printStackTrace();
                    operation.setOprnResultCode("501");
                    operation.setOprnStatusCode("2900");
                }
                return;
            }
            case 0: {
                try {
                    try {
                        // Same flow as the default branch, but here the requester key is spelled
                        // requestorName.
                        if (operation.getData() != null && operation.getData().has("requestorName")) {
                            logger.info("Wearable requestor : " + operation.getData().getString("requestorName"));
                            operation.getData().put("deviceName", wearable.getNickName());
                            postNotification();
                        }
                    } catch (Exception e) {
                        logger.logException(e);
                    }
                    JSONObject foundData = null;
                    if (wearable.isConnected()) {
                        String resultExtra = intent.getStringExtra("result");
                        JSONObject result;
                        if (resultExtra != null) {
                            result = new JSONObject(resultExtra);
                        } else {
                            result = new JSONObject();
                        }
                        int resultCode = parseResultCode(result);
                        String resultString = parseResult(result);
                        logger.debug("operation : " + operation.getOperation() + ", result : " + resultString
                                + ", result_code : " + resultCode);
                        JSONObject resultData = null;
                        if (result.has("data")) {
                            try {
                                resultData = result.getJSONObject("data");
                            } catch (Exception e) {
                                logger.logException(e);
                            }
                        }
                        if (resultString != null && resultData != null) {
                            logger.debug("operation data : " + operation.getData());
                            // false selects startSTF, the watch find, instead of startSPEN.
                            if (startFind(false)) {
                                boolean found = false;
                                // Block until the location callback signals or the wait time runs out
                                try {
                                    logger.debug("wait until Watch location finding.");
                                    found = locationCondition.await(operation.getWaitTime(), TimeUnit.MILLISECONDS);
                                    waitingForLocation = false;
                                } catch (Exception exception) {
                                    logger.logException(exception);
                                } finally {
                                    lock.unlock();
                                }
                                if (!found) {
                                    logger.logError("Watch location finding is failed");
                                    operation.setOprnResultCode("1505");
                                } else {
                                    operation.setOprnResultCode("1200");
                                    foundData = operation.getData();
                                    logger.debug("Watch location finding is success : " + operation.toString());
                                }
                                JSONObject location = getLastLocation(foundData);
                                operation.setData(location);
                                if (location == null) {
                                    operation.setOprnStatusCode("2900");
                                    return;
                                }
                                operation.setOprnStatusCode("2800");
                            }
                            return;
                        }
                    }
                    try {
                        JSONObject location = getLastLocation(null);
                        operation.setData(location);
                        if (location != null) {
                            operation.setOprnStatusCode("2800");
                            logger.debug(" last connected location exist");
                        } else {
                            operation.setOprnStatusCode("2900");
                            logger.debug(" last connected location not exist");
                        }
                    } catch (Exception e) {
                        logger.logException(e);
                    }
                    operation.setOprnResultCode("501");
                } catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                    operation.setOprnResultCode("501");
                    operation.setOprnStatusCode("2900");
                }
                return;
            }
        }
    }

    @Override
    public final Intent prepareIntent(Intent intent) {
        return intent;
    }

    /**
     * A non-null argument means a find succeeded. If the wearable holds a non-blank cached
     * location string, that string is parsed and saved back through updateLocation, and the
     * argument is returned unchanged. Otherwise the cached string, when present and parseable,
     * replaces the argument with a JSONObject built from it. Example: getLastLocation(null) with
     * no cached string returns null, giving status 2900.
     */
    public final JSONObject getLastLocation(JSONObject location) {
        switch (mode) {
            default: {
                try {
                    if (location != null) {
                        logger.debug("In case of Find location");
                        if (wearable.getLocation() != null && !TextUtils.isEmpty(wearable.getLocation().trim())) {
                            this.updateLocation(new JsonMapper().fromJson(WearableLocation.class, wearable.getLocation()));
                            return location;
                        }
                    }
                    // Reached on the fallback path, or after a find when the cached string is
                    // blank; in that second case the argument comes back unchanged.
                    if (wearable.getLocation() != null && !TextUtils.isEmpty(wearable.getLocation().trim())) {
                        WearableLocation wearableLocation = new JsonMapper().fromJson(WearableLocation.class, wearable.getLocation());
                        if (wearableLocation != null) {
                            try {
                                // A conversion failure only prints the stack trace and leaves
                                // location as it was.
                                location = new JSONObject(new JsonMapper().toJson(wearableLocation));
                            } catch (JSONException jSONException) {
                                jSONException.printStackTrace();
                            }
                        }
                        logger.debug("cached location : " + (wearableLocation != null ? wearableLocation.toString() : ""));
                    }
                } catch (Exception exception) {
                    logger.logException(exception);
                }
                return location;
            }
            // Same steps as the default branch.
            case 0: {
                try {
                    if (location != null) {
                        logger.debug("In case of Find location");
                        if (wearable.getLocation() != null && !TextUtils.isEmpty(wearable.getLocation().trim())) {
                            this.updateLocation(new JsonMapper().fromJson(WearableLocation.class, wearable.getLocation()));
                            return location;
                        }
                    }
                    if (wearable.getLocation() != null && !TextUtils.isEmpty(wearable.getLocation().trim())) {
                        WearableLocation wearableLocation = new JsonMapper().fromJson(WearableLocation.class, wearable.getLocation());
                        if (wearableLocation != null) {
                            try {
                                location = new JSONObject(new JsonMapper().toJson(wearableLocation));
                            } catch (JSONException jSONException) {
                                jSONException.printStackTrace();
                            }
                        }
                        logger.debug("cached location : " + (wearableLocation != null ? wearableLocation.toString() : ""));
                    }
                } catch (Exception exception) {
                    logger.logException(exception);
                }
                return location;
            }
        }
    }

    /**
     * Serializes the location to JSON and stores it on the record found for this wearable's uid in
     * the current session. In the default mode nothing is written when no record exists.
     */
    public final void updateLocation(WearableLocation wearableLocation) {
        switch (mode) {
            default: {
                this.logger.debug("updateLocation : " + wearableLocation.toString());
                WearableStore wearableStore = WearableStore.getInstance(this.context);
                WearableBase wearableBase = wearableStore.findWearable(new WearableManager().getSession(), this.wearable.getUid());
                if (wearableBase != null) {
                    wearableBase.setLocation(new JsonMapper().toJson(wearableLocation));
                    wearableStore.updateWearable(wearableBase);
                }
                return;
            }
            case 0: {
                this.logger.debug("updateLocation : " + wearableLocation.toString());
                WearableStore wearableStore = WearableStore.getInstance(this.context);
                ActionDispatcher session = new WearableManager().getSession();
                WearableBase wearableBase = wearableStore.findWearable(session, this.wearable.getUid());
                // Mode 0 creates a record holding only the uid when none is found, so
                // updateWearable is called in every case.
                if (wearableBase == null) {
                    wearableBase = new WearableBase();
                    wearableBase.setUid(this.wearable.getUid());
                }
                wearableBase.setLocation(new JsonMapper().toJson(wearableLocation));
                // The value logged is whatever updateWearable returns; the default branch ignores
                // it.
                this.logger.debug("update count : " + wearableStore.updateWearable(wearableBase));
                return;
            }
        }
    }

    /**
     * Takes lock and sets up the wait before the S Pen or watch find starts, so a location that
     * comes first signals once the await releases lock. When the find does not start, both are
     * undone and false is returned.
     */
    private boolean startFind(boolean spen) {
        // The lock is taken before the new condition is made, and the caller becomes the owner
        // that must unlock it whenever true is returned.
        lock.lock();
        locationCondition = lock.newCondition();
        waitingForLocation = true;
        boolean started = false;
        // The finally block also runs if the start method throws, so the lock is released and
        // waitingForLocation is cleared before the exception propagates.
        try {
            started = spen ? startSPEN() : startSTF();
        } finally {
            if (!started) {
                waitingForLocation = false;
                lock.unlock();
            }
        }
        return started;
    }

    /**
     * Builds the factory task of type 7 with a listener adapter of kind 4 bound to this operation,
     * hands it the operation data, and submits it to FindTaskExecutor. An exception along the way
     * is logged and true is still returned, so startFind keeps the lock and the caller waits out
     * the full time.
     */
    public boolean startSTF() {
        try {
            ConnectedWearableLocRequest request = (ConnectedWearableLocRequest) FindTaskFactory.createTask(7, this.context, new LocationListenerAdapter(4, this));
            request.handleMemberRequest(this.operation.getData());
            boolean childAccount = FmmSettingUtil.isChildAccount(this.context);
            // Example: requested set, isOneConnectInstalled false and not a child account give
            // status 2900, result 1601 and false. A child account skips this stop and the task is
            // submitted.
            if (request.requested && !DeviceUtil.isOneConnectInstalled(this.context) && !childAccount) {
                this.logger.logError("STF Package not exist");
                this.operation.setOprnStatusCode("2900");
                this.operation.setOprnResultCode("1601");
                return false;
            }
            FindTaskExecutor.getInstance().executeTask(request);
        } catch (Exception exception) {
            this.logger.logException(exception);
        }
        return true;
    }

    /**
     * Works like startSTF but uses a listener adapter of kind 5, and returns false before anything
     * is submitted when the factory gives no task.
     */
    public boolean startSPEN() {
        try {
            ConnectedWearableLocRequest request = (ConnectedWearableLocRequest) FindTaskFactory.createTask(7, this.context, new LocationListenerAdapter(5, this));
            if (request == null) {
                this.logger.logError("can't find connected wearable location request task.");
                return false;
            }
            request.handleMemberRequest(this.operation.getData());
            boolean childAccount = FmmSettingUtil.isChildAccount(this.context);
            if (request.requested && !DeviceUtil.isOneConnectInstalled(this.context) && !childAccount) {
                this.logger.logError("STF Package not exist");
                this.operation.setOprnStatusCode("2900");
                this.operation.setOprnResultCode("1601");
                return false;
            }
            FindTaskExecutor.getInstance().executeTask(request);
        } catch (Exception exception) {
            this.logger.logException(exception);
        }
        return true;
    }

}
