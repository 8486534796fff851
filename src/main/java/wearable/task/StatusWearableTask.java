/*
 * Extends WearableRingTask with a mode fixed at construction. In mode 0, prepareIntent reads the
 * operation's status string, keeps it in the inherited status field and puts a one-character code
 * into the intent's "status" extra. dispatchIntent then logs that string extra and broadcasts the
 * intent itself. In any other mode, both overrides defer entirely to the superclass.
 */
package wearable.task;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;

import org.json.JSONException;

public final class StatusWearableTask extends WearableRingTask {
   /**
    * Set once in the constructor; 0 selects the status path in both overrides and every other
    * value falls through to WearableRingTask.
    */
   public final int mode;
   
   public StatusWearableTask(final Context context, final OperationVO operationVO, final FmmBackupManager fmmBackupManager, final int mode) {
      super(context, operationVO, fmmBackupManager);
      this.mode = mode;
   }
   
   @Override
   public Intent prepareIntent(final Intent intent) {
      switch (this.mode) {
         case 0: {
            // If the status key is missing, getString throws JSONException, which is logged, and
            // the intent is returned without a status extra.
            try {
               final String status = this.operation.getData().getString("status");
               this.status = status;
               final String s;
               // Maps "start" to "1", "on" to "2" and any other string to "0"; matching is
               // case-sensitive, so "Start" becomes "0".
               switch (status) {
                  case "start": {
                     s = "1";
                     break;
                  }
                  case "on": {
                     s = "2";
                     break;
                  }
                  default: {
                     s = "0";
                     break;
                  }
               }
               intent.putExtra("status", s);
            }
            catch (JSONException ex) {
               this.logger.logException(ex);
            }
            return intent;
         }
         default: {
            super.prepareIntent(intent);
            return intent;
         }
      }
   }
   
   @Override
   public void dispatchIntent(final Intent intent) {
      switch (this.mode) {
         default: {
            super.dispatchIntent(intent);
            break;
         }
         case 0: {
            // Reads status as a string extra, unlike the base dispatchIntent, which reads it as a
            // boolean, so the log shows the sent code.
            this.logger.info("startOperation : " + this.operationName + ", status : " + intent.getStringExtra("status") + ",  " + this.wearable);
            this.context.sendBroadcast(intent);
            break;
         }
      }
   }
}
