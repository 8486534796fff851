/*
 * Telemetry API client: the constructor passes everything to ApiClient, and the static API
 * identity pairs a name with a client factory and scan options.
 */
package telemetry;

import api.ApiClient;
import api.ApiOptions;
import api.ApiSettings;

import options.ScanOptions;

import android.content.Context;

import client.ClientIdentity;

public final class TelemetryClient extends ApiClient {
    public static final ClientIdentity API;

    public TelemetryClient(final Context context, final ClientIdentity clientIdentity, final ApiOptions apiOptions, final ApiSettings settings) {
        super(context, clientIdentity, apiOptions, settings);
    }

    static {
        API = new ClientIdentity("ClientTelemetry.API", new TelemetryClientFactory(0), new ScanOptions(9));
    }
}
