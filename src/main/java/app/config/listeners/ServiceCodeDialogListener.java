/*
 * Checks the code typed into a dialog field when the dialog button is pressed. An exact,
 * case-sensitive match sets FmmConfigurationActivity.passwordBypassed and leaves the activity
 * open; any other text finishes the activity.
 */
package app.config.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.samsung.android.fme.test.FmmConfigurationActivity;

public final class ServiceCodeDialogListener implements DialogInterface.OnClickListener {
   public final FmmConfigurationActivity activity;
   public final EditText codeInput;

   public ServiceCodeDialogListener(FmmConfigurationActivity activity, EditText codeInput) {
      this.activity = activity;
      this.codeInput = codeInput;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Activity activity = this.activity;
      // only the matching service code unlocks the screen, anything else closes it
      if (this.codeInput.getText().toString().equals("SERVICE_CODE_PLACEHOLDER")) {
         // The flag is static, so it belongs to the class rather than this activity instance and
         // stays set for later instances in the same process.
         FmmConfigurationActivity.passwordBypassed = true;
      } else {
         activity.finish();
      }
   }
}
