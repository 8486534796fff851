/*
 * Routes a dialog button click by selector: 0 finishes the UnlockEosDialog target, and any other
 * value stores the clicked index on the target and dismisses the dialog.
 */
package com.samsung.android.fmm.application;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
  public final int selector;
  public final Object target;

  public DialogClickListener(int selector, Object target) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // Each branch casts target to its own type, so a selector paired with the wrong target throws
    // ClassCastException.
    switch ( this.selector )
    {
      default:
          j0.f_2 fragment = (j0.f_2)this.target;
          fragment.K0 = which;
          fragment.J0 = -1;
          dialogInterface.dismiss();
        break;
      case 0:
        ((UnlockEosDialog)this.target).finish();
        break;
    }

  }
}
