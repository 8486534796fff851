/*
 * Receives a location result and applies it to one of several requesters, chosen by the type
 * field, which also fixes how target is cast. Type 0 records the result in an on-demand operation
 * and reports it. Type 1 merges the location into a buds record. Type 2 and every other value
 * merge it into a watch record, and all wearable paths write through WearableStore. Each branch
 * holds this instance's monitor, so concurrent callbacks to the same listener run one at a time.
 */
package app.location.task;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import app.location.LocationListener;

import account.AccountUtil;
import app.location.LocationPayloadBuilder;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.wearable.common.BudsVO;
import com.samsung.android.fmm.operation.wearable.common.WatchVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import app.store.WearableStore;

import wearable.location.BudsLastLocationRequester;
import wearable.location.WatchLastLocationRequester;

import org.json.JSONObject;

public final class LocationResultListener implements LocationListener {

    /**
     * 0 expects an OnDemandLocationRequest target, 1 a BudsLastLocationRequester and any other
     * value a WatchLastLocationRequester. A mismatch throws ClassCastException out of
     * onLocationResult, because each branch's first cast sits outside any try.
     */
    public final int type;

    public final Context context;

    public final Object target;

    public LocationResultListener(int type, Context context, Object target) {
        this.type = type;
        this.target = target;
        this.context = context;
    }

    @Override
    public void onLocationResult(Location location, boolean success) {
        switch (type) {
            case 0:
                // Result and status codes depend only on success and are set before the location
                // check, so a null location still updates and reports the operation; success picks
                // the first value of each pair.
                synchronized (this) {
                    ((OnDemandLocationRequest) target).log.info("Receive location result : " + success + " , " + hashCode());
                    ((OnDemandLocationRequest) target).operation.setOprnResultCode((success) ? "1200" : "499");
                    ((OnDemandLocationRequest) target).operation.setOprnStatusCode((success) ? "2800" : "2900");
                    // Location set
                    if (location != null) {
                        // The payload uses the requester's context, while the support check reads
                        // the ACC_MCC preference through this listener's context. A build error is
                        // logged, and the operation is still reported without new data.
                        try {
                            ((OnDemandLocationRequest) target).operation.setData(LocationPayloadBuilder.buildPayload(((OnDemandLocationRequest) target).context, location,
                                    AccountUtil.isElveVioSupported(context, PrefUtil.getPref(context, "ACC_MCC", false))));
                        } catch (Exception e) {
                            ((OnDemandLocationRequest) target).log.logException(e);
                        }
                    }
                    // Report the operation result
                    LawmoUtil.reportLawmoOperation(context, ((OnDemandLocationRequest) target).operation);
                }

                break;

            case 1:
                synchronized (this) {
                    ((BudsLastLocationRequester) target).log.info("locationOperationResult : " + success);
                    if (location != null) {
                        // Any failure in building, merging or storing is logged and ends this
                        // branch without rethrowing.
                        try {
                            JSONObject jsonObj = TypedLocationRequest.buildLocationJson(context, location);
                            if (jsonObj != null) {
                                // The stored record starts from the value dummyWearable returns,
                                // with the requester's uid copied onto it.
                                BudsVO tresohold = (BudsVO) ((BudsLastLocationRequester) target).wearable.dummyWearable();
                                tresohold.setUid(((BudsLastLocationRequester) target).wearable.getUid());
                                String paired = null;
                                // If getPairString throws, paired stays null and the JSON lacks
                                // the paired key, but the merge still runs with null.
                                try {
                                    paired = ((BudsLastLocationRequester) target).wearable.getPairString();
                                    jsonObj.put("paired", paired);
                                    ((BudsLastLocationRequester) target).log.debug("makeReportData : " + DeviceUtil.maskSensitiveJson(jsonObj));
                                } catch (Exception e) {
                                    ((BudsLastLocationRequester) target).log.logException(e);
                                }
                                String mergedBudsLoc = BudsLastLocationRequester.mergeBudsLocation(((BudsLastLocationRequester) target), context, ((BudsLastLocationRequester) target).wearable, jsonObj, paired);
                                // A null merge result leaves the store untouched.
                                if (mergedBudsLoc != null) {
                                    tresohold.setLocation(mergedBudsLoc);
                                    int updatedCount = WearableStore.getInstance(context).updateLocation(tresohold);
                                    ((BudsLastLocationRequester) target).log.debug("location updated count : " + updatedCount);
                                }
                            }
                        } catch (Exception e) {
                            ((BudsLastLocationRequester) target).log.logException(e);
                        }
                    }
                }
                break;

            case 2:
                synchronized (this) {
                    ((WatchLastLocationRequester) target).log.info("locationOperationResult : " + success);
                    // Neither watch branch catches exceptions, so a failure in buildLocationJson,
                    // the lookup or the merge propagates to the caller.
                    if (location != null) {
                        JSONObject jSON = TypedLocationRequest.buildLocationJson(context, location);
                        // Location set
                        if (jSON != null) {
                            // Type 2 looks up the stored watch by deviceKey and uid. If none
                            // exists, it stores the merge on a new WatchVO carrying only the uid.
                            WearableStore pscs = WearableStore.getInstance(context);
                            WatchVO gear = (WatchVO) pscs.findWearable(((WatchLastLocationRequester) target).deviceKey,
                                    ((WatchLastLocationRequester) target).wearable.getUid());
                            if (gear == null) {
                                gear = new WatchVO();
                                gear.setUid(((WatchLastLocationRequester) target).wearable.getUid());
                            }
                            String location2 = WatchLastLocationRequester.mergeWatchLocation((WatchLastLocationRequester) target, context, ((WatchLastLocationRequester) target).wearable, jSON);
                            // TextUtils.isEmpty rejects both null and empty merge results, so
                            // neither overwrites the stored location.
                            if (!TextUtils.isEmpty(location2)) {
                                gear.setLocation(location2);
                                int updatedCount = pscs.updateLocation(gear);
                                ((WatchLastLocationRequester) target).log.debug("location updated count : " + updatedCount);
                            }
                        }
                    }
                }
                break;

            default:
                // Unlike type 2, this path never creates a record. A missing wearable is only
                // logged as an error, and the found WearableBase is updated using
                // mergeWatchLocationChecked.
                synchronized (this) {
                    ((WatchLastLocationRequester) target).log.info("locationOperationResult : " + success);
                    if (location != null) {
                        JSONObject jSON = TypedLocationRequest.buildLocationJson(context, location);
                        // Location set
                        if (jSON != null) {
                            WearableStore pscs = WearableStore.getInstance(context);
                            WearableBase gear = pscs.findWearable(((WatchLastLocationRequester) target).deviceKey,
                                    ((WatchLastLocationRequester) target).wearable.getUid());
                            if (gear == null) {
                                ((WatchLastLocationRequester) target).log.logError("can't find wearable : " + ((WatchLastLocationRequester) target).wearable);
                            } else {
                                String location2 = WatchLastLocationRequester.mergeWatchLocationChecked(((WatchLastLocationRequester) target), context, ((WatchLastLocationRequester) target).wearable, jSON);
                                if (!TextUtils.isEmpty(location2)) {
                                    gear.setLocation(location2);
                                    int updatedCount = pscs.updateLocation(gear);
                                    ((WatchLastLocationRequester) target).log.debug("location updated count : " + updatedCount);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
