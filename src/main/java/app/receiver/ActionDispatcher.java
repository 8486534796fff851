/*
 * Routes callbacks from several interfaces to a single target object, and where one method serves
 * several cases, kind chooses the branch. Each method casts target to the type it expects, so an
 * instance only works through the methods that match what it was built with. The paths relay a
 * broadcast intent to a service handler and unwrap a finished registration task. They also handle
 * an agreement activity's result, run event-store maintenance inside SQLite transactions, and
 * complete intents or futures. The rest post a gzip-compressed JSON batch over HTTP and build a
 * wearable from a cursor row.
 */
package app.receiver;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.fold.DispatchTask;
import app.upload.UploadCallbackAdapter;
import backend.HttpBackend;
import backend.HttpRequest;
import backend.HttpResult;
import checks.Conditions;
import com.samsung.android.fme.plugin.FmeSupportFindingService;
import com.samsung.android.fme.plugin.LbaPluginManager;
import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import components.InstanceFactory;
import findmy.model.FontFileReader;
import app.alarm.IntentCallback;
import io.json.writer.JsonEncodeException;
import json.JsonEncoderConfig;
import json.JsonEncoderContext;
import metrics.DropReason;
import metrics.MetricsSnapshot;
import payload.BatchRequest;
import payload.UploadResponse;
import report.ReportBuilder;
import scheduling.StartupWork;
import scheduling.UploadRunner;
import store.EventDatabase;
import store.EventStorage;
import store.HealthMetricsStore;
import sync.GuardedTask;
import tasks.CompletionCallback;
import tasks.CompletionResult;
import tasks.ResultCallback;
import tasks.TaskFailureException;
import transport.TransportTarget;
import wearable.task.WearableManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Every interface method reads the same two final fields, so pairing the wrong kind or target with
 * the called method fails with a ClassCastException at the cast.
 */
public final class ActionDispatcher implements ResultCallback, CompletionCallback, GuardedTask, IntentCallback, d.b_2, InstanceFactory {
    /**
     * Picks the branch in runDatabaseTask and onComplete; other methods ignore it. In
     * runDatabaseTask, 5, 6 and 7 have their own branches and every other value takes the
     * scheduling branch; in onComplete, 1 and 2 do, and every other value cancels a
     * ScheduledFuture.
     */
    public final int kind;
    /**
     * Held untyped and cast per method, so it must be the object the called method expects, such
     * as a FmeSupportFindingService for onReceive or an HttpBackend for postRequest.
     */
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object getTarget(PreferenceWriter preferenceWriter) {
        return this.target;
    }

    @Override
    public void onReceive(Intent intent) {
        // The target's handler must already be set, since sendMessage is called on it directly.
        Handler handler = ((FmeSupportFindingService) this.target).handler;
        String action = intent.getAction();
        Message message = new Message();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("FMM_EVENT_ACTION", "fmmOperation");
        extras.putString("action", action);
        message.setData(extras);
        handler.sendMessage(message);
    }

    @Override
    public Object then(CompletionResult completionResult) throws IOException {
        LbaPluginManager lbaPluginManager = (LbaPluginManager) this.target;
        // getClass() is called only for the NullPointerException it throws when the target is
        // null.
        lbaPluginManager.getClass();
        // The task has finished here: unwrap its result or rethrow its failure.
        Object result;
        // Holding the result's lock keeps complete, canceled, exception and result consistent
        // while they are read; checkState fails if the task has not completed.
        synchronized (completionResult.lock) {
            Conditions.checkState("Task is not yet complete", completionResult.complete);
            if (completionResult.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            // Checked before the general case so IOException subclasses keep their type for
            // callers that catch IOException.
            if (IOException.class.isInstance(completionResult.exception)) {
                throw IOException.class.cast(completionResult.exception);
            }
            Exception exception = completionResult.exception;
            if (exception != null) {
                throw new TaskFailureException(exception);
            }
            result = completionResult.result;
        }
        // A null Bundle is treated the same as an unreachable service.
        Bundle bundle = (Bundle) result;
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // registration_id is tried first and unregistered only when it is absent; either one found
        // is returned. With neither, the error key decides: RST maps to INSTANCE_ID_RESET and any
        // other error text becomes the message itself. With no error either, the whole bundle is
        // logged before failing as SERVICE_NOT_AVAILABLE.
        String string = bundle.getString("registration_id");
        if (string == null && (string = bundle.getString("unregistered")) == null) {
            String error = bundle.getString("error");
            if ("RST".equals(error)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (error != null) {
                throw new IOException(error);
            }
            Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return string;
    }

    @Override
    public void d(Object obj) {
        d.a_2 activityResult = (d.a_2) obj;
        int requestCode = ElveVioMainActivity.DEFAULT_FLAG;
        ElveVioMainActivity elveVioMainActivity = (ElveVioMainActivity) this.target;
        elveVioMainActivity.getClass();
        int resultCode = activityResult.a;
        String resultMessage = EnumNameUtil.concatIntString(resultCode, "onActivityResult requestCode : 1009, ");
        FmmLogger fmmLogger = elveVioMainActivity.logger;
        fmmLogger.debug(resultMessage);
        fmmLogger.debug("ElveVioAgreement activity result : " + resultCode);
        // The flag is cleared first, so only a result code of RESULT_OK leaves it set.
        elveVioMainActivity.suppressSwitchUpdate = false;
        // On RESULT_OK the app is launched, and a launch failure is only logged. With network
        // available, a DispatchTask of kind 5 then runs once after one second on a new Timer.
        // Without network nothing more happens and the switch bar is left as it was.
        if (resultCode == Activity.RESULT_OK) {
            elveVioMainActivity.suppressSwitchUpdate = true;
            try {
                AppLauncher.launch(elveVioMainActivity.appContext, "fmm");
            } catch (Exception e) {
                fmmLogger.logException(e);
            }
            if (DeviceUtil.isNetworkAvailable(elveVioMainActivity.appContext)) {
                new Timer().schedule(new DispatchTask(5, elveVioMainActivity), 1000L);
                return;
            }
            return;
        }
        // Any other result code, such as RESULT_CANCELED, re-enables the switch and hides its
        // progress bar.
        elveVioMainActivity.switchBar.setEnabled(true);
        elveVioMainActivity.switchBar.setProgressBarVisible(false);
    }

    @Override
    public Object runDatabaseTask() {
        switch (this.kind) {
            case 5: {
                // Reads every row of log_event_dropped and lets a RowCollector, given the map and
                // report builder, build the MetricsSnapshot from them.
                EventDatabase eventDatabase = (EventDatabase) ((HealthMetricsStore) this.target);
                eventDatabase.getClass();
                int defaultCount = MetricsSnapshot.DEFAULT_COUNT;
                ReportBuilder reportBuilder = new ReportBuilder();
                reportBuilder.window = null;
                reportBuilder.sourceMetrics = new ArrayList<>();
                reportBuilder.globalMetrics = null;
                reportBuilder.appNamespace = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = eventDatabase.getDatabase();
                database.beginTransaction();
                MetricsSnapshot snapshot;
                try {
                    snapshot = (MetricsSnapshot) EventDatabase.readCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new RowCollector(eventDatabase, hashMap, reportBuilder, 4));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return snapshot;
            }
            case 6: {
                EventDatabase eventDatabase = (EventDatabase) ((EventStorage) this.target);
                // The cutoff is the current clock time minus the maximum event age. With now at
                // 10,000,000 ms and a maximum age of 3,600,000 ms the cutoff is 6,400,000, so an
                // event stamped 6,399,999 is dropped and one stamped 6,400,000 is kept.
                long cutoff = eventDatabase.clock.now() - eventDatabase.config.eventMaxAgeMs;
                SQLiteDatabase database = eventDatabase.getDatabase();
                database.beginTransaction();
                int deleted;
                try {
                    // Events older than the cutoff are recorded as dropped, then deleted.
                    String[] args = {String.valueOf(cutoff)};
                    // The counting query and the delete share the same argument, so the
                    // per-transport drop counts match exactly the rows removed. Counting must come
                    // first, because the rows are gone afterwards.
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            eventDatabase.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // Returns the number of deleted event rows, which is 0 when none were older
                    // than the cutoff.
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Integer.valueOf(deleted);
            }
            case 7: {
                // Clearing the dropped counts and stamping the last metrics upload time share one
                // transaction, so neither change is kept without the other.
                EventDatabase eventDatabase = (EventDatabase) ((UploadRunner) this.target).metricsStore;
                SQLiteDatabase database = eventDatabase.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventDatabase.clock.now()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                // Fetches the transport targets inside a transaction through DeviceIdResolver(8)
                // and passes each to the scheduler with the arguments 1 and false; an empty result
                // schedules nothing.
                StartupWork startupWork = (StartupWork) this.target;
                for (TransportTarget transportTarget : (Iterable<TransportTarget>) ((EventDatabase) startupWork.eventStore).runInTransaction(new DeviceIdResolver(8))) {
                    startupWork.scheduler.schedule(transportTarget, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onComplete(CompletionResult completionResult) {
        switch (this.kind) {
            case 1:
                // Kind 1 finishes a wakeful intent.
                WakefulIntentHelper.completeIntent((Intent) this.target);
                break;
            case 2:
                ((IntentTimeoutTask) this.target).completion.trySetResult(null);
                break;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                break;
        }
    }

    /**
     * Sends one batch and maps each outcome to an HttpResult instead of throwing on connection or
     * encoding failures. It returns 500 when the host cannot be reached and 400 when writing the
     * body fails. A 301, 302 or 307 returns the redirect location, a 200 the server's wait time,
     * and anything else just the status code. Only getResponseCode, reading a 200 body and
     * building the redirect URL can still throw IOException.
     */
    public HttpResult postRequest(Object request) throws IOException {
        HttpRequest httpRequest = (HttpRequest) request;
        HttpBackend httpBackend = (HttpBackend) this.target;
        URL url = httpRequest.url;
        String runtimeTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(runtimeTag, Log.INFO)) {
            Log.i(runtimeTag, String.format("Making request to: %s", new Object[]{url}));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) httpRequest.url.openConnection();
        // The connection timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(httpBackend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so the caller receives the Location and
        // decides where to resend.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.9"}));
        // The body is gzip-compressed JSON and these headers tell the server so; the API key
        // header is added only when the request carries a key.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = httpRequest.apiKey;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // getOutputStream is where the connection is actually opened, which is why connection
        // errors are caught around the body write. The try-with-resources closes the gzip stream,
        // writing its trailer, before the response code is read.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            UploadCallbackAdapter uploadCallbackAdapter = httpBackend.encoder;
            BatchRequest batchRequest = httpRequest.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            JsonEncoderConfig encoderConfig = (JsonEncoderConfig) uploadCallbackAdapter.delegate;
            // Encodes the batch as JSON straight into the gzip stream with the configuration's
            // encoder maps and settings. closeNesting and flush push the buffered text down before
            // the streams close.
            JsonEncoderContext encoderContext = new JsonEncoderContext(bufferedWriter, encoderConfig.objectEncoders, encoderConfig.valueEncoders,
                    encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
            encoderContext.add(batchRequest);
            encoderContext.closeNesting();
            encoderContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            FontFileReader.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResult(500, (URL) null, 0L);
        } catch (JsonEncodeException | IOException e) {
            FontFileReader.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResult(400, (URL) null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = "TRuntime.".concat("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", new Object[]{Integer.valueOf(responseCode)}));
        }
        FontFileReader.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        FontFileReader.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // For example, a 404 returns HttpResult(404, null, 0) without reading the body, while a
        // 200 parses the response for its wait time.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new HttpResult(responseCode, (URL) null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                long waitMillis = UploadResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis;
                return new HttpResult(responseCode, (URL) null, waitMillis);
            }
        }
        // Redirect: hand the new location back to the caller.
        return new HttpResult(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }

    /**
     * The cursor must be positioned on a row that has a type column. That value chooses the
     * WearableBase subclass, which then fills itself from the same row.
     */
    public WearableBase loadWearable(Cursor cursor) {
        WearableManager wearableManager = (WearableManager) this.target;
        wearableManager.getClass();
        WearableBase wearableBase = WearableManager.createWearable(cursor.getString(cursor.getColumnIndex("type")));
        wearableBase.loadFromCursor(cursor);
        return wearableBase;
    }
}
