/*
 * Runs one of seven test actions on the configuration screen when a view is clicked, chosen by the
 * caseIndex fixed at construction. Cases 0 and 1 send start and stop scan actions to
 * UnknownTagAlertService. Case 2 reports the stored geofence and opens it on a map. Case 4 asks
 * for confirmation before SaveSettingsDialogListener saves everything. The other cases open test
 * activities by class name inside the app's own package. Shared state such as serverDomain and
 * logger is read directly from FmmConfigurationActivity's public fields.
 */
package app.config.listeners;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.samsung.android.fme.test.FmmConfigurationActivity;
import com.samsung.android.fme.uta.UnknownTagAlertService;
import com.samsung.android.fme.uta.UnknownTagDbHandler;
import com.samsung.android.fmm.common.util.UiUtil;

import java.util.Locale;

public final class ActionClickListener implements View.OnClickListener {
   public final int caseIndex;
   public final FmmConfigurationActivity activity;

   public ActionClickListener(FmmConfigurationActivity activity, int caseId) {
      this.caseIndex = caseId;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      FmmConfigurationActivity activity = this.activity;
      // Any index other than 0 to 5 falls to the default branch, which opens the unknown tag
      // monitoring screen.
      switch(this.caseIndex) {
      case 0:
         try {
            // The start and stop cases differ only in the action string. A failure to start the
            // service is logged, and the click returns normally.
            Intent intent = new Intent(activity.getApplicationContext(), UnknownTagAlertService.class);
            intent.setAction("com.samsung.android.fme.FME_UTA_SCAN_START_ACTION");
            intent.setPackage(activity.getPackageName());
            activity.startService(intent);
         } catch (Exception e) {
            activity.logger.logException(e);
         }
         return;
      case 1:
         try {
            Intent intent = new Intent(activity.getApplicationContext(), UnknownTagAlertService.class);
            intent.setAction("com.samsung.android.fme.FME_UTA_SCAN_STOP_ACTION");
            intent.setPackage(activity.getPackageName());
            activity.startService(intent);
         } catch (Exception e) {
            activity.logger.logException(e);
         }
         return;
      case 2:
         {
            UnknownTagDbHandler dbHandler = UnknownTagDbHandler.getInstance(activity.getApplicationContext());
            Location location = dbHandler.getGeofence();
            String geofence = dbHandler.getExistGeofence();
            String geofenceName = dbHandler.getExistGeofenceName();
            // There are three outcomes. With no stored geofence the toast shows "nothing". A
            // geofence without a Location shows only its text. With both, the toast adds the name
            // and coordinates, and a map view is opened.
            if (TextUtils.isEmpty(geofence)) {
               UiUtil.showToast(1, activity.getApplicationContext(), "nothing");
            } else if (location == null) {
               UiUtil.showToast(1, activity.getApplicationContext(), geofence);
            } else {
               UiUtil.showToast(1, activity.getApplicationContext(), geofenceName + ", " + geofence + "\n(" + location.getLatitude() + "," + location.getLongitude() + ")");
               // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale, and
               // %f prints six decimals, so latitude 37.5 appears as "37.500000" in the query.
               String mapUrl = String.format(Locale.ENGLISH, "https://maps.google.com/maps?q=loc:%f,%f", location.getLatitude(), location.getLongitude());
               activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mapUrl)));
            }
            return;
         }
      case 3:
         {
            activity.logger.info("Start location test");
            // Test screens are started by class name within the app's package, so their classes
            // are not referenced directly here.
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "com.samsung.android.fmm.operation.LocationSimulationActivity");
            activity.startActivity(intent);
            return;
         }
      case 4:
         {
            String message = "Start register : " + activity.savedServerDomainIndex + ", " + activity.serverDomainIndex;
            activity.logger.debug(message);
            // When no server domain has been chosen, nothing happens beyond the debug log line.
            if (!TextUtils.isEmpty(activity.serverDomain)) {
               String title;
               String text;
               // Devices whose default language is Korean get a Korean title and message; every
               // other language gets the English text.
               if (Locale.getDefault().getLanguage().equals("ko")) {
                  title = "\uc54c\ub9bc";
                  text = "\uc218\uc815 \uc0ac\ud56d\uc774 \ubc18\uc601 \ub429\ub2c8\ub2e4.";
               } else {
                  title = "Information";
                  text = "This change will be applied. ";
               }

               // confirmation dialog; its positive button saves the settings
               MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
               builder.setTitle(title);
               builder.setMessage(text);
               // Passing 1 makes the OK button take SaveSettingsDialogListener's save branch
               // rather than its close-only case 0.
               builder.setPositiveButton("OK", new SaveSettingsDialogListener(activity, 1));
               AlertDialog dialog = builder.create();
               dialog.create();
               dialog.show();
            }
            return;
         }
      case 5:
         {
            activity.logger.debug("start helper monitoring");
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "com.samsung.android.fmm.settings.elvevio.ElveVioHelperMonitorActivity");
            activity.startActivity(intent);
            return;
         }
      default:
         {
            activity.logger.debug("start Unknown Tag Test");
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "com.samsung.android.fme.uta.UnknownTagMonitoringActivity");
            activity.startActivity(intent);
            return;
         }
      }
   }
}
