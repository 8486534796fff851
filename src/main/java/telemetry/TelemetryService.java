/*
 * Connects to a telemetry service through ServiceClient by supplying its descriptor, start action,
 * minimum APK version and feature list, and turns the bound binder into a proxy interface.
 */
package telemetry;

import connection.ConnectionListener;

import feature.ApiFeature;

import featurelist.TelemetryFeatures;

import service.ServiceClient;
import service.TelemetryOptions;

import settings.ClientSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.Objects;

public final class TelemetryService extends ServiceClient {
    public final TelemetryOptions options;

    @Override
    public final IInterface createServiceInterface(final IBinder binder) {
        // A null binder yields null. A local interface already of the proxy type is reused;
        // otherwise a new proxy wraps the binder with the same descriptor.
        Object service = null;
        if (binder != null) {
            final IInterface localInterface = binder.queryLocalInterface(this.getServiceDescriptor());
            if (localInterface instanceof TelemetryServiceProxy) {
                service = localInterface;
            }
            else {
                service = new TelemetryServiceProxy(binder, this.getServiceDescriptor(), 1);
            }
        }
        return (IInterface)service;
    }

    @Override
    public final ApiFeature[] getApiFeatures() {
        return TelemetryFeatures.ALL;
    }

    @Override
    public final Bundle connectionOptions() {
        // The options must be non-null but add nothing, so the returned bundle is always empty.
        Objects.requireNonNull(this.options);
        return new Bundle();
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean isTelemetryEnabled() {
        return true;
    }

    public TelemetryService(final Context context, final Looper looper, final ClientSettings settings, final TelemetryOptions options, final ConnectionListener connectionListener, final ConnectionListener failedListener) {
        // The options are kept only for the non-null check in connectionOptions; the settings and
        // both listeners go to the superclass.
        super(context, looper, 270, settings, connectionListener, failedListener);
        this.options = options;
    }
}
