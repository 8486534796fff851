package fmm.handler;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.samsung.android.fmm.application.FmmService;

import server.SignedRequest;
import server.TestDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in phone with FmmService running and the DM server stand-in: pushes go in through the FCM
 * service, the intents the app starts for FmmService are delivered to it, the others are kept.
 */
final class Phone extends TestDevice {
    static final String IMEI = "IMEI-356938035643809";
    static final String USER = "user-1";

    /** Runs once a location request is registered (the device finding its position). */
    Runnable onLocationRequest;
    /** Runs once a network callback is registered (the network coming up). */
    Runnable onNetworkCallback;

    Phone() throws Exception {
        super(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c1d2e4b50617");
        addAccount(new String[][] {{"user_id", USER}, {"device_physical_address_text", IMEI}, {"access_token", "token-1"},
                {"api_server_url", server.domain()}, {"auth_server_url", server.domain()}});
        bindAccountApp();
        setAccountInfo(IMEI, USER);
        service();
    }

    /** An FCM push of this message id. */
    void push(String msgId) throws Exception {
        push(message(msgId));
    }

    @Override
    protected void beforeDelivery() {
        if (onLocationRequest != null && !shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
            onLocationRequest.run();
            onLocationRequest = null;
        }
        if (onNetworkCallback != null && !shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().isEmpty()) {
            onNetworkCallback.run();
            onNetworkCallback = null;
        }
    }

    /** The first operation result (not an alert) to this path the server received, waiting (and pumping) up to 20 s. */
    SignedRequest await(String path) throws InterruptedException {
        return await(path, false);
    }

    /** The first request to this path the server received, an alert or not, waiting (and pumping) up to 20 s. */
    SignedRequest await(String path, boolean alert) throws InterruptedException {
        return awaitRequest(path, r -> r.payload == null || r.payload.has("alerts") == alert);
    }

    /** The last broadcast of this action, or null. */
    Intent broadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    /** The broadcast of this action, waiting (and pumping) up to 10 s. */
    Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 200 && broadcast(action) == null; i++) {
            pump();
            Thread.sleep(50);
        }
        return broadcast(action);
    }

    /** True once the app started (or bound) a service this intent matches, waiting (and pumping) up to 10 s. */
    boolean awaitStarted(java.util.function.Predicate<Intent> match) throws InterruptedException {
        for (int i = 0; i < 200 && started.stream().noneMatch(match); i++) {
            pump();
            Thread.sleep(50);
        }
        return started.stream().anyMatch(match);
    }

    /** Queues the operation, pushes, and returns the updateResult the phone sent for it. */
    SignedRequest run(String operation, JSONObject data) throws Exception {
        queue(IMEI, operation, data);
        push("m-" + operation);
        return await("/v2/sdm/engine/updateResult/" + operation.toLowerCase());
    }

    /** An intent for FmmService, as a receiver of the app starts it. */
    @Override
    public void start(Intent intent) {
        intent.setClassName(app.getPackageName(), FmmService.class.getName());
        app.startService(intent);
        pump();
    }

    /** FmmService stopped and created again (the idle life cycle, a process restart). */
    void restartService() {
        controller.destroy();
        controller = Robolectric.buildService(FmmService.class);
        service = controller.create().get();
        pump();
    }
}
