/*
 * Asks for, or records, the user's agreement when the launching intent's switch_state extra is
 * true, and returns RESULT_OK or RESULT_CANCELED to the caller. onCreate picks one path: it shows
 * a LocationAgreementDialog, requests a parent password check under request code 2109, or records
 * the agreement at once. onActivityResult completes the 2109 path.
 */
package com.sec.dsm.system;

import app.dialog.AgreementDialog;
import app.dialog.LocationAgreementDialog;
import app.dm.DomainUtil;

import account.AccountUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import ui.BaseActionBarActivity;

public class FMMAgreement extends BaseActionBarActivity {
    public final FmmLogger logger = new FmmLogger(FMMAgreement.class.getSimpleName());
    public LocationAgreementDialog agreementView = null;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back cancels and finishes. The method returns true for every key, so no key event
        // reaches the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.logger.debug("RequestCode : " + requestCode + " , Result code : " + resultCode);
        if (requestCode != 2109) return;

        // On approval, this mirrors onCreate: an AgreementDialog when isKoreanAccount is true,
        // otherwise the agreement is recorded with true, not the false used in onCreate.
        if (resultCode == RESULT_OK) {
            if (AccountUtil.isKoreanAccount(this.getApplicationContext())) {
                new AgreementDialog(this, 0).show();
            } else {
                this.agreementView.recordAgreement(true);
            }
        } else {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or false switch_state extra needs no agreement, so the caller gets RESULT_OK
        // at once and no dialog is built.
        if (!getIntent().getBooleanExtra("switch_state", false)) {
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        FMMAgreement.this.agreementView = DomainUtil.isSupportedCsc()
                ? new LocationAgreementDialog(this, 1)
                : new LocationAgreementDialog(this, 0);

        if (AccountUtil.isKoreanAccount(this.getApplicationContext()) || DomainUtil.isSupportedCsc()) {
            this.agreementView.show();
        } else {
            if (FmmSettingUtil.isChildAccount(this.getApplicationContext())) {
                AccountRequestUtil.requestParentConfirmPassword(this, String.valueOf(2131820736), 2109);
            } else {
                this.agreementView.recordAgreement(false);
            }
        }
    }
}
