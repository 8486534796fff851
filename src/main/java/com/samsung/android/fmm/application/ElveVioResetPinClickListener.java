/*
 * Serves both buttons of an ElveVioResetPinDialog. Selector 0 is the positive button: it opens the
 * setup activity and closes the dialog. Any other selector is the negative button: it dismisses
 * the dialog and finishes it.
 */
package com.samsung.android.fmm.application;

import android.content.DialogInterface;
import android.content.Intent;

public final class ElveVioResetPinClickListener implements DialogInterface.OnClickListener
{
  public final int selector;
  public final ElveVioResetPinDialog dialog;

  public ElveVioResetPinClickListener(ElveVioResetPinDialog dialog, int selector) {
    this.selector = selector;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    switch ( this.selector )
    {
      case 0:
        ElveVioResetPinDialog dialog = this.dialog;
        dialog.logger.debug("Click positive button");
        try
        {
          Intent intent = new Intent();
          // The activity is named by class within this app's own package. If that class is
          // missing, startActivity throws, and the catch only logs the error.
          intent.setClassName(dialog.context.getPackageName(), "com.samsung.android.fmm.settings.elvevio.ElveVioSetUpActivity");
          // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
          // the application context.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          dialog.getApplicationContext().startActivity(intent);
        }
        catch (Exception e)
        {
          dialog.logger.logException(e);
        }
        // This runs after the try, so the dialog finishes whether or not the launch succeeded.
        dialog.finish();
        break;
      default:
        dialog = this.dialog;
        dialog.logger.debug("Click negative button");
        // The negative path dismisses explicitly before finishing, while the positive path only
        // finishes.
        dialog.dismissDialog();
        dialog.finish();
        break;
    }
  }
}
