/*
 * Serves several switches and checkboxes on the configuration screen plus a Chip, with caseIndex
 * picking the behavior. The reference is typed as KeyEvent.Callback so one field can hold either
 * the FmmConfigurationActivity, used by cases 0 to 5, or the Chip, used by the default case. Each
 * case casts it to what it needs. Case 0 enables or disables the threshold radio group and
 * refreshes the summary. Cases 1 to 5 write a preference as "Y" or an empty string as soon as the
 * control changes, without waiting for the save dialog.
 */
package app.config.listeners;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import r8.material.chip.Chip;
import com.samsung.android.fme.test.FmmConfigurationActivity;
import com.samsung.android.fme.uta.UtaGeofenceManager;
import com.samsung.android.fmm.common.util.PrefUtil;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final int caseIndex;
   public final KeyEvent.Callback activityRef;

   public SettingToggleListener(KeyEvent.Callback activity, int caseId) {
      this.caseIndex = caseId;
      this.activityRef = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      String emptyValue = "";
      int index = 0;
      KeyEvent.Callback callback = this.activityRef;
      switch(this.caseIndex) {
      case 0:
         {
            FmmConfigurationActivity activity;
            // enables or disables every threshold option together with the switch
            while(true) {
               activity = (FmmConfigurationActivity) callback;
               if (index >= activity.utsLevelGroup.getChildCount()) {
                  break;
               }

               activity.utsLevelGroup.getChildAt(index).setEnabled(isChecked);
               ++index;
            }

            if (!isChecked) {
               activity.summaryText.setText("[Default Setting] UTS : -65dB , UTA : unlimit");
            } else {
               // Turning the switch on restores the summary for the button still checked; with
               // none checked, the id is -1, giving threshold 0 and an empty summary.
               activity.setUtsThreshold(activity.utsLevelGroup.getCheckedRadioButtonId());
            }
            return;
         }
      case 1:
         PrefUtil.setPref(((FmmConfigurationActivity) callback).getApplicationContext(), false, "uta_uts_ignore_online_data", isChecked ? "Y" : emptyValue);
         return;
      case 2:
         PrefUtil.setPref(((FmmConfigurationActivity) callback).getApplicationContext(), false, "uta_short_cool_time", isChecked ? "Y" : emptyValue);
         return;
      case 3:
         {
            Activity activity = (FmmConfigurationActivity) callback;
            PrefUtil.setPref(activity.getApplicationContext(), false, "uta_google_geofence", isChecked ? "Y" : emptyValue);
            // The geofence state is also reset at once, the same call RefreshLongClickListener
            // makes on a long click.
            UtaGeofenceManager.getInstance(activity.getApplicationContext()).resetGeofenceState();
            return;
         }
      case 4:
         PrefUtil.setPref(((FmmConfigurationActivity) callback).getApplicationContext(), false, "uta_developer_notification", isChecked ? "Y" : emptyValue);
         return;
      case 5:
         PrefUtil.setPref(((FmmConfigurationActivity) callback).getApplicationContext(), false, "uta_accelerator_sensor", isChecked ? "Y" : emptyValue);
         return;
      default:
         {
            // When the chip's field k is set, the object in its field b gets b(chip) if checked or
            // l(chip, group.b) if not, and i() runs when that returns true. Afterwards the chip's
            // own listener in j, if any, receives the same event.
            Chip chip = (Chip) callback;
            O1.g_2 internalListener = chip.k;
            if (internalListener != null) {
               O1.a_2 group = (O1.a_2) ((C2.c_2) internalListener).b;
               if (isChecked ? group.b(chip) : group.l(chip, group.b)) {
                  group.i();
               }
            }

            CompoundButton.OnCheckedChangeListener listener = chip.j;
            if (listener != null) {
               listener.onCheckedChanged(buttonView, isChecked);
            }
            return;
         }
      }
   }
}
