/*
 * Shows helper tracking events in a list, with a filter spinner and an export button. onCreate
 * builds a list adapter over eventList and explains an empty list when offline finding or the
 * helper_logging option is off. It also registers a receiver for helper-history broadcasts and
 * starts a worker HandlerThread. The receiver and the worker's message handler are given this
 * activity, so they share its public lists and selectedFilter. onResume switches b_2.helperLogging
 * on, and onDestroy unregisters the receiver, resets that flag from the preference and stops the
 * worker.
 */
package com.samsung.android.fmm.settings.elvevio;

import app.receiver.MultiplexReceiver;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.fme.uta.DeviceListAdapter;
import com.samsung.android.fme.uta.EventMessageHandler;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.util.ArrayList;

public class ElveVioHelperMonitorActivity extends Activity {
    public static final int DEFAULT_FILTER_INDEX = 0;
    public DeviceListAdapter eventAdapter;
    /**
     * The adapter's items field points at this same list, so whatever is put here is what the
     * ListView shows.
     */
    public ArrayList eventList;
    public ArrayList<HelperEventVO> historyList;
    public final FmmLogger logger = new FmmLogger("ElveVioHelperMonitorActivity");
    public MultiplexReceiver historyReceiver;
    /**
     * The current spinner choice. It starts as "All", the only item present when the screen opens.
     */
    public String selectedFilter;
    public ArrayList spinnerItems;
    public HandlerThread workerThread;
    /**
     * Runs on workerThread's looper, so messages sent to it are handled off the main thread by
     * EventMessageHandler.
     */
    public Handler workerHandler;

    /**
     * Registers on the application context, so the registration outlives this activity unless
     * onDestroy removes it. Only senders holding the DSMLAWMO permission get through. A failure is
     * logged and onCreate carries on.
     */
    public final void registerHistoryReceiver() {
        try {
            this.logger.debug("setEventReceiver");
            this.historyReceiver = new MultiplexReceiver(12, this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.fme.FME_HELPER_HISTORY_ACTION");
            if (Build.VERSION.SDK_INT >= 31) {
                // flag 4: receiver is not exported
                getApplicationContext().registerReceiver(this.historyReceiver, intentFilter, "com.sec.android.permission.DSMLAWMO", null, 4);
            } else {
                // The flags overload is not used below API 31, so the four-argument form registers
                // without flags there.
                getApplicationContext().registerReceiver(this.historyReceiver, intentFilter, "com.sec.android.permission.DSMLAWMO", null);
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logger.debug("Start ElveVioHelperMonitorActivity");
        setContentView(R.layout.elvevio_helper_monitor);
        this.eventList = new ArrayList<>();
        this.historyList = new ArrayList<>();
        this.spinnerItems = new ArrayList<>();
        Context applicationContext = getApplicationContext();
        // The adapter's fields are set directly after construction. items shares eventList, and
        // the inflater comes from the application context.
        DeviceListAdapter adapter = new DeviceListAdapter(1);
        adapter.logger = new FmmLogger("ElveVioHelperMonitorActivity");
        adapter.inflater = null;
        adapter.items = this.eventList;
        adapter.inflater = LayoutInflater.from(applicationContext);
        this.eventAdapter = adapter;
        ((ListView) findViewById(R.id.helper_tracking_event_list)).setAdapter(this.eventAdapter);
        boolean isElveVioEnabled = FmmSettingUtil.isElveVioEnabled(applicationContext);
        // Logging counts as on only when the stored value is exactly "Y".
        boolean equals = PrefUtil.getPrefString(applicationContext, "helper_logging", false).equals("Y");
        // The offline-finding-off message takes precedence. When both are on, the empty-state text
        // keeps the layout's own value.
        if (!isElveVioEnabled) {
            ((TextView) findViewById(R.id.tracking_history_empty_description)).setText("offline finding was OFF");
        } else if (!equals) {
            ((TextView) findViewById(R.id.tracking_history_empty_description)).setText("Log option was off");
        }
        // "All" sits at index 0, the spinner's default selection, which DEFAULT_FILTER_INDEX
        // names.
        this.spinnerItems.add("All");
        this.selectedFilter = "All";
        // Broadcasts are delivered on the main thread, so none reach the receiver before onCreate
        // returns and workerHandler is set.
        registerHistoryReceiver();
        findViewById(R.id.export_button).setOnClickListener(new DatabaseExporter(0));
        Spinner spinner = (Spinner) findViewById(R.id.spinner_check);
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.spinnerItems));
        spinner.setOnItemSelectedListener(new SelectionListener(0, this));
        HandlerThread handlerThread = new HandlerThread("helper monitor");
        this.workerThread = handlerThread;
        handlerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper(), new EventMessageHandler(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.logger.debug("onDestroy");
        try {
            // If this throws, the flag reset and quitSafely below are skipped, because they share
            // the same try block.
            getApplicationContext().unregisterReceiver(this.historyReceiver);
            Context applicationContext = getApplicationContext();
            // Sets b_2.helperLogging from the helper_logging preference, where "Y" gives true. onResume sets
            // it to true on every resume.
            android.support.v4.media.session.b_2.helperLogging = PrefUtil.getPrefString(applicationContext, "helper_logging", false).equals("Y");
            // quitSafely lets messages already due in the queue run before the worker looper
            // stops.
            this.workerThread.quitSafely();
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.logger.debug("onResume");
        try {
            // This sets the flag to true regardless of the preference, so logging is on while the
            // screen is showing.
            android.support.v4.media.session.b_2.helperLogging = true;
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
