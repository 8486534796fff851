/*
 * Dispatches tracker operations chosen by an operation type. After checking the network and the
 * type, each branch fetches an auth token for a region and, when it gets one, hands the work on.
 * Type 1 groups devices by version and vendor id and queues a TrackerLocationReportTask per group;
 * type 2 broadcasts an external-location request inside the app; type 3 queues an anonymous
 * session task; type 4 only fetches tokens for a list of regions; type 6 queues a periodic report
 * task with the stored callback. The callback constructor sets type 6, the device-list constructor
 * sets type 1, and the third takes any value.
 */
package app.lba;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

import activation.NmsAuthManager;
import app.ble.ReportTask;
import app.location.CallbackDispatcher;
import location.LocationProvider;
import task.TaskBase;
import app.json.JsonBuilder;
import app.tag.TagHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackerOperationTask extends TaskBase {

	public final int operationType;
	public ArrayList devices;
	public final Context context;
	public final Bundle extras;
	/**
	 * Set only by the callback constructor and used only by type 6.
	 */
	public CallbackDispatcher deviceGroup;

	public final DebugLogger logger = new DebugLogger("TrackerAuthTask");
	public final NmsAuthManager tokenProvider;

	public TrackerOperationTask(Context context, Bundle extras, CallbackDispatcher callback) {
		this.context = context;
		this.operationType = 6;
		this.extras = extras;
		deviceGroup = callback;
		this.tokenProvider = new NmsAuthManager(context, 10);
	}

	public TrackerOperationTask(Context context, ArrayList devices, Bundle extras) {
		this.context = context;
		operationType = 1;
		this.devices = devices;
		this.extras = extras;
		this.tokenProvider = new NmsAuthManager(context, 10);
	}

	public TrackerOperationTask(int operationType, Context context, Bundle extras) {
		this.context = context;
		this.operationType = operationType;
		this.extras = extras;
		this.tokenProvider = new NmsAuthManager(context, 10);
	}

	@Override
	public final void run() {
		Context context = this.context;
		boolean validCondition = DeviceUtil.isAnyNetworkConnected(context);
		ArrayList devices = this.devices;
		int type = operationType;
		DebugLogger logger = this.logger;
		// Only types 1 to 6 pass, and type 1 also needs a non-empty device list; with no network
		// connected, every type fails.
		if (type > 0 && type <= 6) {
			if (type == 1) {
				if (devices == null || devices.isEmpty()) {
					validCondition = false;
					logger.logError("Invalid tracker device group");
				}
			}
		} else {
			validCondition = false;
			logger.logError("Invalid operation type : " + type);
		}
		if (!validCondition) {
			logger.warn("checkCondition was failed.");
			return;
		}
		Bundle extras = this.extras;
		NmsAuthManager tokenProvider = this.tokenProvider;
		switch (type) {
			case 1:
				try {
					Location location = (Location) extras.getParcelable("HELPER_LOCATE");
					// Report devices in groups of the same version and vendor region
					for (int i = 0; i < 3; i++) {
						// Versions 0 to 2 and vendor ids 0 to 15 are scanned, so a device outside
						// those ranges is never reported. Two version-1 devices with vendor id 3
						// and one version-2 device with vendor id 5 form two groups, and so two
						// report tasks, each needing its own token.
						for (int j = 0; j < 16; j++) {
							ArrayList list = new ArrayList();
							Iterator iterator = devices.iterator();
							while (iterator.hasNext()) {
								CFDevice device = (CFDevice) iterator.next();
								if (device.getVenderId() == j && device.getVersion() == i) {
									list.add(device);
								}
							}
							if (!list.isEmpty()) {
								if (!TextUtils.isEmpty(tokenProvider.fetchAuthToken(1000, ((CFDevice) list.get(0)).getVenderId(), location))) {
									reportLocation(list, location);
								} else {
									logger.logError("get Token failed : 1");
								}
							}
						}
					}
				} catch (Exception e) {
					logger.logException(e);
				}
				break;
			case 2:
				// -1 marks a missing region.
				int region = extras.getInt("region", -1);
				try {
					if (region == -1) {
						logger.logError("Invalid region info  : " + 2);
					} else {
						Location location = new LocationProvider(false).getLastLocation(context);
						if (!TextUtils.isEmpty(tokenProvider.fetchAuthToken(1000, region, location))) {
							String currentLocation = extras.getString("currentLocation");
							if (TextUtils.isEmpty(currentLocation)) {
								logger.logError("Current location info is empty");
							} else {
								try {
									Intent intent = new Intent("com.samsung.android.fmm.PluginServiceReceiver_Action");
									intent.setPackage(context.getPackageName());
									// The caller's extras bundle itself gains current_location and
									// the action name before it is copied into the broadcast,
									// which is limited to this app's package.
									extras.putSerializable("current_location", currentLocation);
									extras.putString("action", "com.samsung.android.fme.FME_RUN_FMEExternalLocationTask_ACTION");
									intent.putExtras(extras);
									context.sendBroadcast(intent);
								} catch (Exception e) {
									logger.logException(e);
								}
							}
						} else {
							logger.logError("get Token failed : " + 2);
						}
					}
				} catch (Exception e) {
					logger.logException(e);
				}
				break;
			case 3:
				region = extras.getInt("region", -1);
				try {
					if (region == -1) {
						logger.logError("Invalid region info  : " + 2);
					} else {
						Location location = new LocationProvider(false).getLastLocation(context);
						if (!TextUtils.isEmpty(tokenProvider.fetchAuthToken(1000, region, location))) {
							TaskManager.getInstance().reportPool.execute(new AnonymousSessionTask(context, extras));
						} else {
							logger.logError("get Token failed : " + 2);
						}
					}
				} catch (Exception e) {
					logger.logException(e);
				}
				break;
			case 4:
				// Tokens are fetched for each listed region in turn; a failure is logged and the
				// loop goes on.
				ArrayList regions = extras.getIntegerArrayList("region");
				Location location = new LocationProvider(false).getLastLocation(context);
				if (regions != null && !regions.isEmpty()) {
					for (int k = 0, regionsSize = regions.size(); k < regionsSize; k++) {
						if (TextUtils.isEmpty(tokenProvider.fetchAuthToken(1000, (Integer) regions.get(k), location))) {
							logger.info("get Token failed : " + regions.get(k));
						}
					}
				}
				break;
			case 6:
				// Unlike types 2 and 3, a missing region reads as 0 here instead of being
				// rejected.
				int region2 = extras.getInt("region");
				location = new LocationProvider(false).getLastLocation(context);
				if (!TextUtils.isEmpty(tokenProvider.fetchAuthToken(1000, region2, location))) {
					TaskManager taskManager = TaskManager.getInstance();
					ReportTask reportTask = new ReportTask();
					reportTask.logger = new DebugLogger("TrackerPeriodReportTask");
					reportTask.context = context;
					reportTask.payload = extras;
					reportTask.callback = deviceGroup;
					taskManager.reportPool.execute(reportTask);
				} else {
					logger.logError("Get token failed : " + region2);
				}
				break;
		}
	}

	/**
	 * Each group gets its own report task with a fresh key map and mapper, so public keys are not
	 * shared between groups; the task runs on the report pool.
	 */
	public final void reportLocation(ArrayList devices, Location location) {
		Context context = this.context;
		TrackerLocationReportTask reportTask = new TrackerLocationReportTask();
		reportTask.logger = new DebugLogger("TrackerReportLocationTask");
		try {
			reportTask.context = context;
			reportTask.serverApi = new TagHandler(context, 28);
			reportTask.devices = devices;
			reportTask.pubKeys = new ConcurrentHashMap<>();
			JsonBuilder builder = new JsonBuilder();
			builder.typeInfoEnabled = true;
			reportTask.jsonMapper = builder.build();
			reportTask.location = location;
		} catch (Exception e) {
			reportTask.logger.logException(e);
		}
		TaskManager.getInstance().reportPool.execute(reportTask);
	}

}
