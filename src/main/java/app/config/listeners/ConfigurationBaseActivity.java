/*
 * Holds the configuration screen's widgets and pending settings as public fields, which the
 * listener classes in this package read and write directly. Radio listeners put the current
 * selection into fields such as serverDomainIndex, scanRate and scanTimeValue.
 * SaveSettingsDialogListener then compares current indexes and switch states with the saved ones
 * before persisting them. setUtsThreshold keeps utsThreshold and the summary text in step for the
 * RSSI level group.
 */
package app.config.listeners;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public abstract class ConfigurationBaseActivity extends AppCompatActivity {
   public static final int $stable;
   public Switch geofenceSwitch;
   public EditText geofenceRadiusInput;
   public FmmLogger logger;
   /**
    * When true, saving with scan simulation on skips adding a startTime to the stored simulation
    * data.
    */
   public boolean startTimeSet;
   public Switch offlineTestSwitch;
   public RadioGroup serverGroup;
   public Switch debugSwitch;
   public RadioGroup lostIntervalGroup;
   public RadioGroup expireGroup;
   public Button registerButton;
   public Button locationTestButton;
   public String serverDomain;
   public String lostIntervalValue;
   public String expireTimeValue;
   /**
    * SaveSettingsDialogListener compares savedLostIntervalIndex and savedExpireIndex with
    * lostIntervalIndex and expireIndex, and rewrites the two values only when either differs.
    */
   public int savedServerDomainIndex;
   public int savedLostIntervalIndex;
   public int savedExpireIndex;
   public int serverDomainIndex;
   public int lostIntervalIndex;
   public int expireIndex;
   public Switch helperLoggingSwitch;
   public Switch reminderSwitch;
   public Switch locationTestSwitch;
   public Switch scanSimulationSwitch;
   public Button helperMonitorButton;
   public EditText mccInput;
   public Switch qaStoreSwitch;
   /**
    * On save, a difference between this and the QA store switch clears WelmeNixUtil status.
    */
   public boolean savedQaStore;
   public Switch pluginSwitch;
   public Switch rssiFilterSwitch;
   public CheckBox ignore_online_data_Check;
   public CheckBox shortCoolTimeCheck;
   public CheckBox googleGeofenceCheck;
   public EditText utaGeofenceRadiusInput;
   public EditText findingCountInput;
   public Button scanStartButton;
   public Button scanStopButton;
   public Button locationMapButton;
   public Button unknownTagTestButton;
   public RadioGroup scanRateGroup;
   public RadioGroup scanTimeGroup;
   public RadioGroup utsLevelGroup;
   public TextView summaryText;
   /**
    * Set by ConfigRadioListener case 4, with 5 for any unlisted id, and saved as JSON under
    * uta_scan_rate.
    */
   public int scanRate;
   /**
    * Written to uta_rssi_value on save only when the stored RSSI filter reads "Y".
    */
   public int utsThreshold;
   public String scanTimeValue;

   static {
      $stable = 0;
      new Random();
   }

   // Maps the selected RSSI option to its threshold and shows it in the summary.
   public final void setUtsThreshold(int checkedId) {
      // Each option sets the same value for UTS and UTA in the summary. For example,
      // level_medium_low stores -70 and shows "UTS : -70dB , UTA : -70dB".
      if (checkedId == R.id.level_low) {
         this.utsThreshold = -65;
         this.summaryText.setText("[Custom Setting] UTS : -65dB , UTA : -65dB");
      } else if (checkedId == R.id.level_medium_low) {
         this.utsThreshold = -70;
         this.summaryText.setText("[Custom Setting] UTS : -70dB , UTA : -70dB");
      } else if (checkedId == R.id.level_medium) {
         this.utsThreshold = -75;
         this.summaryText.setText("[Custom Setting] UTS : -75dB , UTA : -75dB");
      } else if (checkedId == R.id.level_medium_heigh) {
         this.utsThreshold = -80;
         this.summaryText.setText("[Custom Setting] UTS : -80dB , UTA : -80dB");
      } else if (checkedId == R.id.level_high) {
         this.utsThreshold = -85;
         this.summaryText.setText("[Custom Setting] UTS : -85dB , UTA : -85dB");
      } else {
         // Any other id, including -1 when the group has no selection, gives 0 and an empty
         // summary.
         this.utsThreshold = 0;
         this.summaryText.setText("");
      }

   }
}
