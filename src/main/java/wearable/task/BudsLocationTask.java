/*
 * Serves a find-location request for a pair of earbuds and settles the operation's data and codes.
 * onResultIntent reads the result extra. When the buds are connected and report a pair string, it
 * takes locationLock, starts a find task through requestBudsLocation and waits on
 * locationCondition for up to the operation's wait time. The fresh location, or the lack of one,
 * then goes through applyLastLocation, which merges it into the buds' saved location record,
 * stores that record through updateLocation and adds an "alert" entry for another side chosen by
 * sortLocationsByTime. When the buds are disconnected or the result cannot be used, only the saved
 * record is reported.
 */
package wearable.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.json.JsonMapper;
import app.location.IndexedComparator;
import app.location.LocationListenerAdapter;
import app.location.task.ConnectedWearableLocRequest;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import app.store.WearableStore;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.BudsLocation;
import com.samsung.android.fmm.operation.wearable.common.BudsVO;
import com.samsung.android.fmm.operation.wearable.common.PartVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class BudsLocationTask extends WearableTask {

    /**
     * Taken in onResultIntent just before the location request and released after the await
     * returns, or at once when the request reports failure; locationCondition is always created
     * from it.
     */
    public final ReentrantLock locationLock;
    /**
     * Null until onResultIntent reaches the request step; each call then replaces it with a fresh
     * condition of locationLock.
     */
    public Condition locationCondition;
    /**
     * Set to true just before the location request, with locationLock held until the await, and back
     * to false once the await returns.
     */
    public boolean waiting;

    /**
     * Registers under the task name "BudsLocationTask" with operationName "CONNECTIONCHECK"; the
     * lock starts unheld and waiting false.
     */
    public BudsLocationTask(Context context, OperationVO operation, FmmBackupManager manager) {
        super(context, manager, operation, "BudsLocationTask");

        locationLock = new ReentrantLock();
        operationName = "CONNECTIONCHECK";
        waiting = false;
    }

    /**
     * Same setup as the other constructor, but registers under the task name
     * "LocationWearableBuds".
     */
    public BudsLocationTask(Context context, OperationVO operation, FmmBackupManager backupManager, int type) {
        super(context, backupManager, operation, "LocationWearableBuds");

        locationLock = new ReentrantLock();
        operationName = "CONNECTIONCHECK";
        waiting = false;
    }

    /**
     * Passes the intent on unchanged; this task adds nothing to it.
     */
    @Override 
    public final Intent prepareIntent(Intent input) {
        return input;
    }

    /**
     * A signal within the wait time sets result code 1200 and a timeout sets 1505, with status
     * 2800 or 2900 depending on whether applyLastLocation returns data. Disconnected buds or an
     * unusable result take the fallback below with result 501. A parse failure outside the inner
     * catches sets 501 and 2900 with no saved location. A failed request returns with the codes
     * requestBudsLocation set.
     */
    @Override
    public final void onResultIntent(Intent intent) {
        WearableBase wearable = this.wearable;

        try {
            if (operation.getData() != null && operation.getData().has("requestorName")) {
                logger.info("Wearable requestor : " + operation.getData().getString("requestorName"));
                // deviceName is added before postNotification runs. Any failure here is only
                // logged, and the location flow continues.
                operation.getData().put("deviceName", wearable.getNickName());

                postNotification();
            }
        } catch (Exception exception) {
            logger.logException(exception);
        }

        // Leaving this block reports the last saved location instead
        fallback:
        {
            // Declared outside the try so the wait stage after it can tag the result with it and
            // choose the other side by it.
            String pairString;
            try {
                if (!wearable.isConnected()) {
                    break fallback;
                }

                // A missing result extra becomes an empty object, which has no data key and so
                // leads to the fallback.
                String strExtra = intent.getStringExtra("result");
                JSONObject jsonData;
                if (strExtra != null) {
                    jsonData = new JSONObject(strExtra);
                } else {
                    jsonData = new JSONObject();
                }

                // A null from parseResult, like a missing or unreadable data object, sends control
                // to the fallback.
                String locationOption = parseResult(jsonData);
                JSONObject data = null;

                if (jsonData.has("data")) {
                    try {
                        data = jsonData.getJSONObject("data");
                    } catch (Exception ex) {
                        logger.logException(ex);
                    }
                }

                if (locationOption == null || data == null) {
                    break fallback;
                }

                boolean requestSuccess;
                try {
                    JsonMapper mapper = new JsonMapper();
                    // The data object must map to a BudsVO with a detail and a non-empty pair
                    // string such as "L" or "LR"; anything less is reported from the saved record
                    // instead.
                    BudsVO buds = mapper.fromJson(BudsVO.class, data.toString());
                    if (buds == null || buds.getDetail() == null) {
                        break fallback;
                    }
                    pairString = buds.getPairString();
                    logger.debug("makeReportData : " + buds);

                    if (TextUtils.isEmpty(pairString)) {
                        break fallback;
                    }

                    logger.debug("operation data : " + operation.getData());
                    // The wait is set up before the request, so a location that comes first takes
                    // locationLock once the await releases it and then signals.
                    locationLock.lock();
                    locationCondition = locationLock.newCondition();
                    waiting = true;
                    requestSuccess = requestBudsLocation();
                } catch (Exception ex) {
                    logger.logException(ex);
                    break fallback;
                }

                // On failure the lock is released here and the method returns without the
                // fallback, so the codes are the ones requestBudsLocation set, or untouched when
                // no task was found.
                if (!requestSuccess) {
                    waiting = false;
                    locationLock.unlock();
                    return;
                }
            } catch (Exception ex) {
                // Reached for failures the inner catches do not cover, such as a result extra that
                // is not valid JSON; no saved location is reported on this path.
                logger.logException(ex);
                operation.setOprnResultCode("501");
                operation.setOprnStatusCode("2900");
                return;
            }

            JSONObject result = null;

            try {
                // A new condition is made on every call, and whatever signals it has to hold
                // locationLock. The await below needs locationLock held, which was taken before the request.
                logger.debug("wait until Buds location finding.");
                // False means the operation's wait time passed without a signal.
                boolean gotLocation = locationCondition.await(operation.getWaitTime(), TimeUnit.MILLISECONDS);
                waiting = false;

                if (!gotLocation) {
                    logger.logError("Buds location finding is failed");
                    operation.setOprnResultCode("1505");
                } else {
                    operation.setOprnResultCode("1200");
                    // On success the operation's current data becomes the result, tagged with the
                    // pair string, for example paired "L".
                    result = operation.getData();
                    if (result != null) {
                        result.put("paired", pairString);
                    }
                    logger.info("Buds location finding is success : " + operation);
                }

                // On a timeout result is null, so applyLastLocation reports saved entries other
                // than the side in pairString; for "LR" or "RL" it returns null and the status
                // becomes 2900.
                result = applyLastLocation(result, pairString, wearable);
                operation.setData(result);

                if (result != null) {
                    operation.setOprnStatusCode("2800");
                } else {
                    operation.setOprnStatusCode("2900");
                }

            } catch (Exception ex) {
                logger.logException(ex);
            } finally {
                // Unlocks on every exit from the wait stage, including an exception from the await
                // or the merge.
                locationLock.unlock();
            }
            return;
        }

        // Fallback: with no fresh data or pair string, applyLastLocation reports the first saved
        // entry in sorted order across all sides, and the result code is 501 whether or not one is
        // found.
        try {
            JSONObject lastLocationData = applyLastLocation(null, null, wearable);
            operation.setData(lastLocationData);

            if (lastLocationData != null) {
                operation.setOprnStatusCode("2800");
                logger.debug(" last connected location exist");
            } else {
                operation.setOprnStatusCode("2900");
                logger.debug(" last connected location not exist");
            }
        } catch (Exception ex) {
            logger.logException(ex);
        }
        operation.setOprnResultCode("501");
    }

    /**
     * Merges a freshly found location into the saved record from wearable.getLocation() and
     * returns the JSON to report. A blank saved record returns currentData as given. Without fresh
     * data or a pair string, the saved entries are reported instead; otherwise the fresh location
     * is stored for its side and another saved entry is attached as "alert". Exceptions are
     * logged, not thrown.
     */
    public final JSONObject applyLastLocation(JSONObject currentData, String recentPaired, WearableBase wearable) {
        logger.debug("currentPaired status: " + recentPaired);

        if (wearable.getLocation() == null || TextUtils.isEmpty(wearable.getLocation().trim())) {
            logger.debug("No saved last location.");
            return currentData;
        }

        try {
            JsonMapper mapper = new JsonMapper();
            BudsLocation lastLocation = mapper.fromJson(BudsLocation.class, wearable.getLocation());

            if (lastLocation == null || recentPaired == null || currentData == null) {
                // No fresh location to merge: report the newest saved one
                BudsLocation.Location[] sorted = sortLocationsByTime(lastLocation, recentPaired);
                // Null here means the pair string covers both sides or no entry is saved, and
                // currentData goes back unchanged.
                if (sorted == null) {
                    return currentData;
                } else {
                    JSONObject resultJson = currentData;
                    try {
                        JsonMapper writer = new JsonMapper();
                        resultJson = new JSONObject(writer.toJson(sorted[0]));
                        logger.debug("used last location of : " + sorted[0].getPaired());

                        // A single-side first entry also brings the second one as "alert",
                        // relabelled to the opposite side: if sorted[0] is paired "L", sorted[1]
                        // is reported with paired "R". An "LR" or "RL" first entry is reported
                        // alone.
                        if (!"LR".equals(sorted[0].getPaired()) && !"RL".equals(sorted[0].getPaired())
                                && sorted[1] != null) {
                            String tmpPaired = sorted[1].getPaired();
                            String otherSide = sorted[0].getPaired().equals("L") ? "R" : "L";
                            sorted[1].setPaired(otherSide);

                            logger.debug("used last location of : (" + tmpPaired + ")->" + sorted[1].getPaired());
                            JSONObject alertJson = new JSONObject(new JsonMapper().toJson(sorted[1]));
                            resultJson.put("alert", alertJson);
                        }
                        return resultJson;
                    } catch (Exception innerEx) {
                        logger.logException(innerEx);
                        return resultJson;
                    }
                }
            }

            // Merge path: there is a fresh location with its pair string and a saved record to put
            // it in.
            String pairKey = recentPaired;
            // currentData is read as one Location, the same shape that is stored for each side.
            BudsLocation.Location sideLoc = (BudsLocation.Location) new JsonMapper()
                    .fromJson(BudsLocation.Location.class, currentData.toString());

            // A both-sides location replaces the all entry, is stored, and is returned without an
            // alert.
            if ("LR".equals(pairKey) || "RL".equals(pairKey)) {
                logger.debug("currently collected-location is used.");
                lastLocation.setAll(sideLoc);
                updateLocation(lastLocation);
                return currentData;
            }

            // Any pair string other than "L", "LR" or "RL" is stored as the right side.
            if (pairKey.equals("L")) {
                lastLocation.setLeft(sideLoc);
            } else {
                lastLocation.setRight(sideLoc);
            }

            updateLocation(lastLocation);

            // With pairKey "L" this keeps the all and right entries, so byTime[0] is the first of
            // those in sorted order.
            BudsLocation.Location[] byTime = sortLocationsByTime(lastLocation, recentPaired);
            if (byTime == null || byTime[0] == null) {
                return currentData;
            }

            try {
                String oldPaired = byTime[0].getPaired();
                // The chosen entry is relabelled to the side opposite pairKey before it becomes
                // the alert, so with pairKey "L" an entry saved as "LR" is reported as "R".
                // updateLocation has already serialised the record, so the stored copy keeps its
                // old label.
                String targetPair = pairKey.equals("L") ? "R" : "L";
                byTime[0].setPaired(targetPair);

                logger.debug("used last location of : (" + oldPaired + ")->" + byTime[0].getPaired());
                JSONObject alertObj = new JSONObject(new JsonMapper().toJson(byTime[0]));
                currentData.put("alert", alertObj);
                return currentData;
            } catch (Exception e3) {
                logger.logException(e3);
                return currentData;
            }
        } catch (Exception ex) {
            logger.logException(ex);
            return currentData;
        }
    }

    /**
     * Lists the saved all, left and right entries in the order IndexedComparator(2) gives their
     * GPS UTC times, leaving out the side named by currentStatus. Returns null for "LR" or "RL",
     * or when the record holds no entry.
     */
    public final BudsLocation.Location[] sortLocationsByTime(BudsLocation budsLocation, String currentStatus) {
        if ("LR".equals(currentStatus) || "RL".equals(currentStatus)) {
            return null;
        }

        HashMap<String, Long> timeMap = new HashMap<>();

        if (budsLocation.getAll() != null) {
            timeMap.put("all", budsLocation.getAll().getGpsUtcDt());
            logger.debug("LR time : " + budsLocation.getAll().getGpsUtcDt());
        }

        if (budsLocation.getLeft() != null) {
            timeMap.put("left", budsLocation.getLeft().getGpsUtcDt());
            logger.debug("L time : " + budsLocation.getLeft().getGpsUtcDt());
        }

        if (budsLocation.getRight() != null) {
            timeMap.put("right", budsLocation.getRight().getGpsUtcDt());
            logger.debug("R time : " + budsLocation.getRight().getGpsUtcDt());
        }

        if (timeMap.isEmpty()) {
            return null;
        }

        List<Entry<String, Long>> entryList = new LinkedList<>(timeMap.entrySet());

        // Keys are unique, so entryList has one entry per saved location, and the comparator alone
        // sets their order.
        entryList.sort(new IndexedComparator(2));

        // The LinkedHashMap keeps the sorted order for the walks below.
        LinkedHashMap<String, Long> sortedMap = new LinkedHashMap<>();
        for (Entry<String, Long> item : entryList) {
            sortedMap.put(item.getKey(), item.getValue());
        }

        // Sized for every saved entry, so when one is filtered out below its slot stays null at
        // the end. For example, status "L" with all, left and right saved gives a length-3 array
        // holding all and right, then null.
        BudsLocation.Location[] result = new BudsLocation.Location[sortedMap.size()];
        int idx = 0;

        // An empty or null status keeps every entry.
        if (TextUtils.isEmpty(currentStatus)) {
            Iterator<Entry<String, Long>> iter = sortedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Long> entry = iter.next();
                if (entry.getKey().equals("all")) {
                    result[idx++] = budsLocation.getAll();
                } else if (entry.getKey().equals("left")) {
                    result[idx++] = budsLocation.getLeft();
                } else if (entry.getKey().equals("right")) {
                    result[idx++] = budsLocation.getRight();
                }
            }
        } else {
            // Any status other than "L" counts as "R".
            String preferred = currentStatus.equals("L") ? "L" : "R";
            Iterator<Entry<String, Long>> iter = sortedMap.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, Long> entry = iter.next();
                if (entry.getKey().equals("all")) {
                    result[idx++] = budsLocation.getAll();
                    continue;
                }

                // The all entry is always kept; left is kept only when the preferred side is not L
                // and right only when it is not R, so the current side drops out.
                if (!preferred.equals("L") && entry.getKey().equals("left")) {
                    result[idx++] = budsLocation.getLeft();
                } else if (!preferred.equals("R") && entry.getKey().equals("right")) {
                    result[idx++] = budsLocation.getRight();
                }
            }
        }

        return result;
    }

    /**
     * Starts a connected-wearable find task for the operation's data and returns whether it was
     * started, with this task passed inside the LocationListenerAdapter. Returns false when the
     * factory yields no task. It also returns false, setting status 2900 and result 1601, when the
     * task is marked requested, DeviceUtil.isOneConnectInstalled is false and the account is not a
     * child account.
     */
    public final boolean requestBudsLocation() {
        OperationVO operation = this.operation;
        FmmLogger logger = this.logger;
        Context context = this.context;

        try {
            ConnectedWearableLocRequest locationTask = (ConnectedWearableLocRequest)
                    FindTaskFactory.createTask(7, context, new LocationListenerAdapter(3, this));

            if (locationTask == null) {
                logger.logError("can't find buds location Request");
                return false;
            }

            // The requested flag is read only after the task has handled the operation's data.
            locationTask.handleMemberRequest(operation.getData());

            boolean isChild = FmmSettingUtil.isChildAccount(context);

            if (locationTask.requested && !DeviceUtil.isOneConnectInstalled(context) && !isChild) {
                logger.logError("STF Package not exist");
                operation.setOprnStatusCode("2900");
                operation.setOprnResultCode("1601");
                return false;
            }

            // Execution goes through the shared FindTaskExecutor instance.
            FindTaskExecutor.getInstance().executeTask(locationTask);
        } catch (Exception ex) {
            logger.logException(ex);
        }

        return true;
    }

    /**
     * Writes the whole BudsLocation record as JSON into the store row for this wearable's uid,
     * sending empty PartVO objects for left and right; the returned update count is only logged.
     */
    public final void updateLocation(BudsLocation budsLocation) {
        String logMsg = "updateLocation : " + budsLocation.toString();
        this.logger.debug(logMsg);

        WearableStore store = WearableStore.getInstance(context);
        BudsVO vo = new BudsVO();
        vo.setLeft(new PartVO());
        vo.setRight(new PartVO());
        vo.setUid(wearable.getUid());
        vo.setLocation(new JsonMapper().toJson(budsLocation));

        int updated = store.updateLocation(vo);
        logger.debug("update count : " + updated);
    }
}
