/*
 * Serves both buttons of a UserVerifyDialog. Selector 0 forwards the dialog's extras to
 * UserVerificationResultHandler with action VERIFY_GUARDIAN_FROM_SA, then finishes the dialog. Any
 * other selector only finishes it.
 */
package com.samsung.android.fmm.application;

import android.content.DialogInterface;
import android.content.Intent;

public final class UserVerifyClickListener implements DialogInterface.OnClickListener
{
  public final int selector;
  public final UserVerifyDialog dialog;

  public UserVerifyClickListener(UserVerifyDialog dialog, int selector) {
    this.selector = selector;
    this.dialog = dialog;
  }


  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    switch ( this.selector )
    {
      case 0:
        UserVerifyDialog dialog = this.dialog;
        dialog.log.info("Authenticate");
        Intent intent = new Intent(dialog.getApplicationContext(), UserVerificationResultHandler.class);
        // The new-task flag is needed because the activity is started from the application context
        // rather than from the dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("VERIFY_GUARDIAN_FROM_SA");
        intent.setPackage(dialog.getPackageName());
        intent.putExtras(dialog.extras);
        dialog.getApplicationContext().startActivity(intent);
        // The dialog finishes right after startActivity, so the handler activity takes over the
        // task.
        dialog.finish();
        break;
      default:
        dialog = this.dialog;
        dialog.log.info("Cancel user verify dialog");
        dialog.finish();
        break;
    }
  }
}
