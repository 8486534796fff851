/*
 * Shows a monitoring screen for unknown tags: a list backed by tags, a scrolling log, scan-info
 * text and start and stop buttons. onCreate sets up the views and the button listeners, then binds
 * to the FMM support service through serviceConnection. supportService stays null until something
 * assigns it, and stopScanning only calls the service when it is set. registerEventReceiver adds
 * the history-action receiver at most once on the application context, and stopScanning removes it
 * there. onDestroy stops scanning and unbinds.
 */
package com.samsung.android.fme.uta;

import app.mcf.ServiceConnectionAdapter;
import app.receiver.MultiplexReceiver;
import app.chip.support.ChipCountdownTimer;

import com.samsung.android.fme.plugin.FmeSupport;
import com.samsung.android.fmm.R;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UnknownTagMonitoringActivity extends Activity {
    public final FmmLogger logger = new FmmLogger("UnknownTagMonitoringActivity");
    /**
     * Runs on the main looper, so the messages it handles can touch the views.
     */
    public Handler uiHandler = null;

    public TextView logView;
    public TextView scanInfoView;

    public TextView statusText;
    public TextView detailText;

    public Button startButton;
    public Button stopButton;

    public static final int defaultMode = 0;
    public ListView tagListView;

    public DeviceListAdapter adapter;
    /**
     * This same list is set as the adapter's items, so entries added here show in tagListView once
     * the adapter is refreshed.
     */
    public ArrayList tags;
    public ArrayList tagHistory;

    /**
     * Used for both bindService and unbindService. It is set to null after unbinding, so it is
     * unbound only once.
     */
    public ServiceConnectionAdapter serviceConnection = new ServiceConnectionAdapter(1, this);

    /**
     * Grows with each appendLog and is never trimmed.
     */
    public String logText = "";

    /**
     * Null means no receiver is registered. registerEventReceiver relies on this to avoid
     * registering twice.
     */
    public MultiplexReceiver eventReceiver;

    public ChipCountdownTimer scanTimer;
    public boolean scanning = false;
    /**
     * Set by updateScanInfo and used by appendLog to work out the stop time.
     */
    public int scanSeconds = 0;
    public int scanTimes = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unknown_tag_main);

        tags = new ArrayList();
        tagHistory = new ArrayList();

        DeviceListAdapter listAdapter = new DeviceListAdapter(0);
        listAdapter.logger = new FmmLogger("UnknownTagSearchAdapter");
        // The inflater is cleared and then set from the application context before the adapter is
        // attached to the list.
        listAdapter.inflater = null;
        listAdapter.items = tags;
        listAdapter.inflater = LayoutInflater.from(getApplicationContext());
        adapter = listAdapter;
        tagListView = (ListView) findViewById(R.id.tag_list);
        tagListView.setAdapter(adapter);

        logView = findViewById(R.id.uta_log);
        logView.setMovementMethod(new ScrollingMovementMethod());

        scanInfoView = findViewById(R.id.scan_info);

        startButton = (Button) findViewById(R.id.start_scan);

        statusText = (TextView) findViewById(R.id.scanning_status);
        detailText = (TextView) findViewById(R.id.scanning_status_detail);

        stopButton = (Button) findViewById(R.id.stop_scan);

        uiHandler = new Handler(getMainLooper(), new EventMessageHandler(this, 0));

        // The stop button's listeners are attached only when the start button is found in the
        // layout.
        if (startButton != null) {
            startButton.setText("Start");
            startButton.setOnClickListener(new SearchClickListener(this, 0));
            stopButton.setOnClickListener(new SearchClickListener(this, 1));
            stopButton.setOnLongClickListener(new CachedResultLongClickListener(this));
        }

        updateScanInfo();

        Intent intent = new Intent();
        // An explicit component, and BIND_AUTO_CREATE creates the service if it is not already
        // running.
        intent.setComponent(new ComponentName("com.samsung.android.fmm", "com.samsung.android.fme.plugin.FmeSupportService"));
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    public FmeSupport supportService = null;

    /**
     * Uses fixed values, 20 s and 3 times, and a 60500 ms timer (60 × 1000 + 500). With the RSSI
     * filter set to "Y" and the rate set to "20", the text reads "Scan : 20 sec / 3 times/ 20%".
     */
    public final void updateScanInfo() {
        scanSeconds = 20;
        scanTimes = 3;

        scanTimer = new ChipCountdownTimer(this, 60 * 1000L + 500L, 2);

        if (scanInfoView != null) {
            StringBuilder sb = new StringBuilder();

            sb.append("Scan : ");
            sb.append(scanSeconds);
            sb.append(" sec / ");
            sb.append(scanTimes);
            sb.append(scanTimes == 1 ? " time" : " times");

            if (TextUtils.equals(PrefUtil.getString(this, "uta_rssi_filter", false), "Y")) {
                String strDutyCycle = PrefUtil.getString(this, "uta_scan_rate", false);
                sb.append("/ ");
                sb.append(strDutyCycle);
                sb.append("%");
            }

            scanInfoView.setText(sb.toString());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy");

        try {
            // stopScanning unregisters the receiver and nulls it, so the receiver check below only
            // runs if stopScanning threw before that.
            stopScanning();

            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceConnection = null;
            }

            if (eventReceiver != null) {
                unregisterReceiver(eventReceiver);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The receiver is registered on the application context, so it must also be unregistered
     * there, as stopScanning does. From SDK 31 on it is registered as not exported, so only
     * broadcasts from this app reach it.
     */
    public final void registerEventReceiver() {
        if (eventReceiver != null) {
            return;
        }

        try {
            logger.debug("setEventReceiver");

            eventReceiver = new MultiplexReceiver(11, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.fme.FME_UNKNOWN_TAG_HISTORY_ACTION");
            if (android.os.Build.VERSION.SDK_INT >= 31)
                getApplicationContext().registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                getApplicationContext().registerReceiver(eventReceiver, filter);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * The receiver is removed first, and is not touched when it is already null. The service call
     * is made only while supportService is set, and it only logs the result for a UtsVO built from
     * fixed values.
     */
    public final void stopScanning() {
        if (eventReceiver != null) {
            getApplicationContext().unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }

        try {
            if (supportService != null) {
                UtsVO vo = new UtsVO("myApp", "myLocation", 0L, 0L);

                logger.debug("stopUnknownTagService : " + supportService.isSupportedVo(vo));
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final void appendLog() {
        // Locale.ENGLISH fixes the digit format. The stop time is now + scanSeconds × 1000, e.g.
        // 20 s later. logText keeps growing and the view is set to it in full on every call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH);

        logText += "\nUTS Start : " + simpleDateFormat.format(System.currentTimeMillis());
        logText += "\nUTS Stop : " + simpleDateFormat.format(System.currentTimeMillis() + (scanSeconds * 1000L));

        logView.setText(logText);
    }
}
