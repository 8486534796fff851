package com.samsung.android.fme.service;

import android.os.Bundle;

import ui.BaseActionBarActivity;

/**
 * Activity that closes itself right after creation.
 */
public class KidsPNAgreement extends BaseActionBarActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() runs after super.onCreate, so the base class setup still happens.
        finish();
    }
}
