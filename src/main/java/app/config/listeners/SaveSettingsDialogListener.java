/*
 * Handles the positive button of the configuration dialogs. With caseIndex 0 it closes the dialog
 * and activity without writing anything. Any other value persists the settings held in
 * FmmConfigurationActivity's fields and then finishes the activity. The save branch reads the
 * widget and selection fields filled by ConfigRadioListener and SettingToggleListener, and writes
 * them as preferences through PrefUtil. It also clears the cached offline policy and sends service
 * intents, the last of which goes out only after every preference write.
 */
package app.config.listeners;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.welmenix.WelmeNixUtil;
import com.samsung.android.fme.plugin.UnknownTagDbHandler;
import com.samsung.android.fme.test.FmmConfigurationActivity;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import org.json.JSONObject;

public final class SaveSettingsDialogListener implements DialogInterface.OnClickListener {
   public final int caseIndex;
   public final FmmConfigurationActivity activity;

   public SaveSettingsDialogListener(FmmConfigurationActivity activity, int caseId) {
      this.caseIndex = caseId;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // ActionClickListener passes 1 for its register dialog, which lands in the default branch;
      // only 0 takes the close-only path.
      switch(this.caseIndex) {
      case 0:
         {
            Activity activity = this.activity;
            dialog.dismiss();
            activity.finish();
            return;
         }
      default:
         {
            FmmConfigurationActivity activity = this.activity;
            // The lost interval and expire values are written only when either selection differs
            // from its saved index, and then both are written together and the offline service
            // gets its init action. Changing only the server, for example, leaves both preferences
            // untouched.
            if (activity.lostIntervalIndex != activity.savedLostIntervalIndex || activity.expireIndex != activity.savedExpireIndex) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "of_prop_lost_itv", activity.lostIntervalValue);
               PrefUtil.setPref(activity.getApplicationContext(), false, "of_prop_dvc_expire_time", activity.expireTimeValue);

               // A failure to start the offline service is logged, and the rest of the save
               // continues.
               try {
                  Intent intent = new Intent("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION");
                  intent.setClassName(activity.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                  activity.startService(intent);
               } catch (Exception e) {
                  activity.logger.logException(e);
               }
            }

            OfflinePolicyManager policyManager = OfflinePolicyManager.getInstance();
            Context applicationContext = activity.getApplicationContext();
            // drops the cached offline policy and its persisted copy
            synchronized (policyManager) {
               // These steps run while holding the manager's monitor, so code synchronized on the
               // same instance sees either the old policy or a fully cleared one. commit writes
               // the removal synchronously rather than in the background.
               policyManager.policy = null;
               policyManager.loaded = false;
               DeviceContextUtil.getStorageContext(applicationContext).getSharedPreferences("com.sec.pcw.device.persist", Context.MODE_PRIVATE).edit().remove("offlinePolicyV2").commit();
               PrefUtil.logger.debug("Delete Persistent preference : offlinePolicyV2");
               OfflinePolicyManager.logger.debug("clearPolicy.");
            }

            // The server-provided UTS config is removed on every save, whatever was changed.
            PrefUtil.removePref(activity.getApplicationContext(), "uts_config_from_server");
            // Turning reminders on also resets both notification tic preferences to "0". Turning
            // them off only writes "N" and leaves the tics as they were.
            if (activity.reminderSwitch.isChecked()) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "reminder_noti_tic.3", "0");
               PrefUtil.setPref(activity.getApplicationContext(), false, "offline_notification_tic_p2.3", "0");
               PrefUtil.setPref(activity.getApplicationContext(), false, "of_prop_dvc_noti_test", "Y");
            } else {
               PrefUtil.setPref(activity.getApplicationContext(), false, "of_prop_dvc_noti_test", "N");
            }

            if (activity.geofenceSwitch.isChecked()) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "tag_location_geofence", "Y");
               // radius below 100 is raised to 100
               if (!TextUtils.isEmpty(activity.geofenceRadiusInput.getText().toString())
                     && Integer.parseInt(activity.geofenceRadiusInput.getText().toString()) < 100) {
                  PrefUtil.setPref(activity.getApplicationContext(), false, "tag_location_geofence_radius", "100");
               } else {
                  // Otherwise the typed radius is stored as it is, so "250" stays "250" and an
                  // empty field stores an empty string.
                  PrefUtil.setPref(activity.getApplicationContext(), false, "tag_location_geofence_radius",
                        TextUtils.isEmpty(activity.geofenceRadiusInput.getText().toString()) ? "" : activity.geofenceRadiusInput.getText().toString());
               }
            } else {
               PrefUtil.setPref(activity.getApplicationContext(), false, "tag_location_geofence", "N");
            }

            if (activity.locationTestSwitch.isChecked()) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "of_prop_dvc_loc_test", "Y");
            } else {
               PrefUtil.setPref(activity.getApplicationContext(), false, "of_prop_dvc_loc_test", "N");
            }

            // Status is cleared only when the switch's current state differs from savedQaStore.
            if (activity.qaStoreSwitch.isChecked() != activity.savedQaStore) {
               WelmeNixUtil.clearStatus(activity.getApplicationContext());
            }

            if (activity.qaStoreSwitch.isChecked()) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "update_for_QA_store", "Y");
            } else {
               PrefUtil.setPref(activity.getApplicationContext(), false, "update_for_QA_store", "N");
            }

            // The plugin switch sets the state through the plugin package's UnknownTagDbHandler,
            // not the uta package's handler used by ActionClickListener.
            UnknownTagDbHandler.getInstance(activity.getApplicationContext()).setUtaState(activity.pluginSwitch.isChecked());
            boolean radiusEmpty = TextUtils.isEmpty(activity.utaGeofenceRadiusInput.getText().toString());
            String emptyValue = "";
            // This uses the same rule as the tag geofence radius: "40" is stored as "100", while
            // "250" or an empty field is stored as typed.
            if (!radiusEmpty && Integer.parseInt(activity.utaGeofenceRadiusInput.getText().toString()) < 100) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "uta_geofence_radius", "100");
            } else {
               PrefUtil.setPref(activity.getApplicationContext(), false, "uta_geofence_radius",
                     TextUtils.isEmpty(activity.utaGeofenceRadiusInput.getText().toString()) ? "" : activity.utaGeofenceRadiusInput.getText().toString());
            }

            // finding count below 2 is raised to 2
            if (!TextUtils.isEmpty(activity.findingCountInput.getText().toString())
                  && Integer.parseInt(activity.findingCountInput.getText().toString()) < 2) {
               PrefUtil.setPref(activity.getApplicationContext(), false, "uta_finding_count", "2");
            } else {
               PrefUtil.setPref(activity.getApplicationContext(), false, "uta_finding_count",
                     TextUtils.isEmpty(activity.findingCountInput.getText().toString()) ? "" : activity.findingCountInput.getText().toString());
            }

            // The scan rate goes straight to the storage context's "com.sec.pcw.device"
            // preferences as JSON, where Gson turns the Integer 20 into "20". Any failure is
            // logged through PrefUtil.logger, and the save goes on.
            Context scanRateContext = activity.getApplicationContext();
            Integer scanRate = activity.scanRate;
            try {
               SharedPreferences.Editor editor = DeviceContextUtil.getStorageContext(scanRateContext)
                      .getSharedPreferences("com.sec.pcw.device", Context.MODE_PRIVATE).edit();
                editor.putString("uta_scan_rate", new Gson().toJson(scanRate));
               editor.apply();
            } catch (Exception e) {
               PrefUtil.logger.logException(e);
            }

            PrefUtil.setPref(activity.getApplicationContext(), false, "uta_scan_time", activity.scanTimeValue);
            // The RSSI filter stores "Y" or an empty string, never "N".
            PrefUtil.setPref(activity.getApplicationContext(), false, "uta_rssi_filter", activity.rssiFilterSwitch.isChecked() ? "Y" : emptyValue);
            // The threshold is written only when the stored filter value reads back as "Y". With
            // the filter off, the previous uta_rssi_value stays in place.
            if (TextUtils.equals(PrefUtil.getPref(activity.getApplicationContext(), "uta_rssi_filter", false), "Y")) {
               Context rssiContext = activity.getApplicationContext();
               PrefUtil.setIntPref(activity.utsThreshold, rssiContext, "uta_rssi_value");
            }

            FmmLogger logger = activity.logger;
            if (activity.scanSimulationSwitch.isChecked()) {
               // startTime is added only when startTimeSet is false and the stored JSON has none
               // yet, so later saves keep the first timestamp. An empty stored value starts a new
               // object. Unparsable JSON throws, is logged, and leaves the stored data unchanged.
               if (!activity.startTimeSet) {
                  try {
                     logger.logError("Set startTime");
                     String simulationData = PrefUtil.getPref(activity.getApplicationContext(), "scan_simulation_data", false);
                     JSONObject data;
                     if (TextUtils.isEmpty(simulationData)) {
                        data = new JSONObject();
                     } else {
                        data = new JSONObject(simulationData);
                     }

                     if (!data.has("startTime")) {
                        data.put("startTime", System.currentTimeMillis());
                     }

                     PrefUtil.setPref(activity.getApplicationContext(), false, "scan_simulation_data", data.toString());
                  } catch (Exception e) {
                     logger.logException(e);
                  }
               }

               PrefUtil.setPref(activity.getApplicationContext(), false, "offline_scan_test_mode", "Y");
            } else {
               // Turning simulation off empties the stored data, so the next enable records a
               // fresh startTime.
               PrefUtil.setPref(activity.getApplicationContext(), false, "scan_simulation_data", "");
               PrefUtil.setPref(activity.getApplicationContext(), false, "offline_scan_test_mode", "N");
            }

            PrefUtil.setPref(activity.getApplicationContext(), false, "helper_logging", activity.helperLoggingSwitch.isChecked() ? "Y" : "N");
            // Domain and test MCC are written with true as the second argument, unlike the other
            // preferences here; the MCC is stored exactly as typed, including empty.
            PrefUtil.setPref(activity.getApplicationContext(), true, "mg_prop_domain", activity.serverDomain);
            PrefUtil.setPref(activity.getApplicationContext(), true, "of_prop_dvc_test_mcc", activity.mccInput.getText().toString());
            PrefUtil.setPref(activity.getApplicationContext(), false, "setting_dvc_name", "");

            // This intent goes out only after every preference above has been written. A failure
            // to start the service is logged, and the activity still finishes.
            try {
               Intent intent = new Intent("CHANGE_SERVER_DOMAIN");
               intent.setClassName(activity.getPackageName(), "com.samsung.android.fmm.application.FmmService");
               activity.startService(intent);
            } catch (Exception e) {
               activity.logger.logException(e);
            }

            activity.finish();
            return;
         }
      }
   }
}
