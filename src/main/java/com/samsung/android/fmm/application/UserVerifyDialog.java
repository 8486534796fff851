/*
 * An Activity that shows a sheet dialog asking whether to verify the user. The positive and
 * negative buttons are both handled by UserVerifyClickListener, constructed with 0 and 1, and
 * cancelling goes to UpdateCancelListener, constructed with 4. The intent must carry an int "type"
 * extra, or the activity finishes at once. The intent, its extras and the inflated view are kept
 * in fields set during onCreate.
 */
package com.samsung.android.fmm.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.sheet.SheetDialogBuilder;
import ui.SheetDialog;
import app.welmenix.UpdateCancelListener;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;

public class UserVerifyDialog extends Activity {
  public final FmmLogger log = new FmmLogger("UserVerifyDialog");
  public Intent intent = null;
  public View dialogView = null;
  public Bundle extras = null;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    intent = getIntent();
    // getIntExtra returns -1 when "type" is missing, so a missing type and an explicit -1 are both
    // rejected with the same log.
    if (intent == null || intent.getIntExtra("type", -1) == -1) {
      log.logError("Intent is null");
      finish();
      return;
    }
    extras = intent.getExtras();
    try {
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater == null) {
        log.logError("LayoutInflater is null");
        // Returns without finishing, so the activity stays open with no dialog.
        return;
      }
      dialogView = inflater.inflate(R.layout.user_verification_dialog, null);
      final SheetDialogBuilder builder = new SheetDialogBuilder(this).setTitle(getString(R.string.user_verify_title));
      TextView textView = dialogView.findViewById(R.id.user_verify_desc);
      textView.setText(getString(R.string.user_verify_desc));
      builder.setView(dialogView);
      builder.setNegativeButton(R.string.dont_verify_option, new UserVerifyClickListener(this, 1));
      builder.setPositiveButton(getString(R.string.verify_user), new UserVerifyClickListener(this, 0));
      UpdateCancelListener updateCancelListener = new UpdateCancelListener(4, this);
      builder.setOnCancelListener(updateCancelListener);
      SheetDialog sheetDialog = builder.create();
      // prepare is called on the created sheet before show.
      sheetDialog.prepare();
      sheetDialog.show();
    } catch (Exception e) {
      log.logException(e);
    }
  }
}
