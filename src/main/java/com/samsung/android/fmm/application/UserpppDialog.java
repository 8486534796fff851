/*
 * An Activity that only logs the "type" extra from its intent and then finishes during onCreate.
 * It finishes whatever the type value or account state.
 */
package com.samsung.android.fmm.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public class UserpppDialog extends Activity {
  public final FmmLogger log = new FmmLogger("UserpppDialog");
  public String requestType = "";

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log.debug("Remote unlock not supports anymore");
    Intent i = getIntent();
    // Assumes getIntent returns an intent; a missing "type" extra gives null, which the check
    // below treats as empty.
    requestType = i.getStringExtra("type");
    log.info("Requestor type : " + requestType);
    if (TextUtils.isEmpty(requestType) || !requestType.equalsIgnoreCase("setting") || !DeviceUtil.hasSamsungAccount(getApplicationContext())) {
      finish();
    }
    finish();
  }
}
