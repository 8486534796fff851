/*
 * Wires share, start and reset buttons to LocationSimulationClickListener with indices 0, 1 and 2,
 * and prepares a background HandlerThread whose Handler passes its messages to MessageHandler(9,
 * this). Messages sent to handler are processed on that thread, not the main one, and the log view
 * scrolls so long output stays reachable.
 */
package com.samsung.android.fmm.operation;

import app.fold.MessageHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;

import ui.BaseActionBarActivity;

import fmm.operation.LocationSimulationClickListener;

public class LocationSimulationActivity extends BaseActionBarActivity {
    public final FmmLogger logger = new FmmLogger(LocationSimulationActivity.class.getSimpleName());

    public Button startButton;
    public TextView logView;
    public Button shareButton;
    public Button resetButton;

    public Handler handler;
    public HandlerThread handlerThread;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logger.debug("onCreate");
        setContentView(R.layout.location_simulation);
        if (getActionBarHelper() != null) {
            getActionBarHelper().setDisplayHomeAsUpEnabled(true);
        }
        getActionBarHelper().setTitle(getString(R.string.fmm_app_name));
        // View lookups and listener setup share one try, so a failure stops the remaining setup
        // and is only logged.
        try {
            this.startButton = (Button) findViewById(R.id.location_simulation_start);
            this.logView = (TextView) findViewById(R.id.location_simulation_log);
            this.shareButton = (Button) findViewById(R.id.location_simulation_share);
            this.resetButton = (Button) findViewById(R.id.location_simulation_reset);
            this.logView.setMovementMethod(new ScrollingMovementMethod());
            this.shareButton.setOnClickListener(new LocationSimulationClickListener(this, 0));
            this.startButton.setOnClickListener(new LocationSimulationClickListener(this, 1));
            this.resetButton.setOnClickListener(new LocationSimulationClickListener(this, 2));
        } catch (Exception e) {
            this.logger.logException(e);
        }
        try {
            // The thread is started before getLooper, which waits until the thread's looper
            // exists.
            this.handlerThread = new HandlerThread("LOC_SIMULATION_HANDLER_NAME");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper(), new MessageHandler(9, this));
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    @Override
    public final void onDestroy() {
        this.logger.debug("onDestroy");
        // quitSafely stops the looper after handling messages already due and drops those
        // scheduled later.
        this.handlerThread.quitSafely();
        super.onDestroy();
    }
}
