/*
 * Updates FmmConfigurationActivity's pending settings when a radio selection changes, with
 * caseIndex naming which of six groups the listener serves: server, UTS threshold, lost interval,
 * expire time, scan rate or scan time. It only changes fields on the activity, and nothing is
 * persisted until SaveSettingsDialogListener runs. Cases 0, 2 and 3 also record the checked id in
 * an index field. The save step compares the lost interval and expire indexes with their saved
 * values to decide whether to rewrite them.
 */
package app.config.listeners;

import android.widget.RadioGroup;

import com.samsung.android.fme.test.FmmConfigurationActivity;
import com.samsung.android.fmm.R;
import findmy.ble.ServerUrls;

public final class ConfigRadioListener implements RadioGroup.OnCheckedChangeListener {
   public final int caseIndex;
   public final FmmConfigurationActivity activity;

   public ConfigRadioListener(FmmConfigurationActivity activity, int caseId) {
      this.caseIndex = caseId;
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      switch(this.caseIndex) {
      case 0:
         // The last two options take their hosts from ServerUrls instead of literals. An id
         // outside the list leaves serverDomain unchanged, while serverDomainIndex still takes the
         // id.
         if (checkedId == R.id.server_dev) {
            this.activity.serverDomain = "dev-mg.service.example";
         } else if (checkedId == R.id.server_dev_us) {
            this.activity.serverDomain = "dev-us-mg.service.example";
         } else if (checkedId == R.id.server_stg) {
            this.activity.serverDomain = "stg-mg.service.example";
         } else if (checkedId == R.id.server_stg_us) {
            this.activity.serverDomain = "stg-us-mg.service.example";
         } else if (checkedId == R.id.server_live) {
            this.activity.serverDomain = "mg.service.example";
         } else if (checkedId == R.id.server_live_us) {
            this.activity.serverDomain = "us.mg.service.example";
         } else if (checkedId == R.id.server_dev_dive) {
            this.activity.serverDomain = ServerUrls.devDiveHost;
         } else if (checkedId == R.id.server_live_dive) {
            this.activity.serverDomain = ServerUrls.diveHost;
         }

         this.activity.serverDomainIndex = checkedId;
         return;
      case 1:
         // The threshold group is handed to setUtsThreshold, which sets utsThreshold and refreshes
         // the summary text together.
         this.activity.setUtsThreshold(checkedId);
         return;
      case 2:
         // Values are stored as decimal strings; for example, gen_interval_15_sec stores "15000".
         // An unlisted id keeps the previous value but still updates lostIntervalIndex.
         if (checkedId == R.id.gen_interval_30) {
            this.activity.lostIntervalValue = String.valueOf(1800000);
         } else if (checkedId == R.id.gen_interval_1) {
            this.activity.lostIntervalValue = String.valueOf(60000);
         } else if (checkedId == R.id.gen_interval_15_sec) {
            this.activity.lostIntervalValue = String.valueOf(15000);
         }

         this.activity.lostIntervalIndex = checkedId;
         return;
      case 3:
         // This follows the lost interval pattern: expire_time_30 stores "3600000". An unlisted id
         // leaves expireTimeValue unchanged, while expireIndex still takes the id.
         if (checkedId == R.id.expire_time_180) {
            this.activity.expireTimeValue = String.valueOf(10800000);
         } else if (checkedId == R.id.expire_time_30) {
            this.activity.expireTimeValue = String.valueOf(3600000);
         } else if (checkedId == R.id.expire_time_60) {
            this.activity.expireTimeValue = String.valueOf(60000);
         } else if (checkedId == R.id.expire_time_180s_5sec_loc) {
            this.activity.expireTimeValue = String.valueOf(30000);
         }

         this.activity.expireIndex = checkedId;
         return;
      case 4:
         // Unlike the groups above, any unlisted id sets 5 rather than keeping the old rate. That
         // includes the -1 a RadioGroup reports when it is cleared. No index field is recorded for
         // this group.
         if (checkedId == R.id.scan_rate_10) {
            this.activity.scanRate = 10;
         } else if (checkedId == R.id.scan_rate_20) {
            this.activity.scanRate = 20;
         } else if (checkedId == R.id.scan_rate_50) {
            this.activity.scanRate = 50;
         } else if (checkedId == R.id.scan_rate_100) {
            this.activity.scanRate = 100;
         } else {
            this.activity.scanRate = 5;
         }

         return;
      default:
         if (checkedId == R.id.scan_time_1) {
            this.activity.scanTimeValue = "1";
         } else if (checkedId == R.id.scan_time_2_5) {
            this.activity.scanTimeValue = "2.5";
         } else if (checkedId == R.id.scan_time_3) {
            this.activity.scanTimeValue = "3";
         } else if (checkedId == R.id.scan_time_4) {
            this.activity.scanTimeValue = "4";
         } else {
            // Unlisted ids fall back to "2". scan_time_2_5 maps to "2.5", so the value is a decimal
            // string rather than an integer.
            this.activity.scanTimeValue = "2";
         }

         return;
      }
   }
}
