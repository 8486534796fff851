/*
 * Singleton adapter whose one method passes the given TagGeofenceController to
 * AnalyticsConnectorRegistrar._lambda$getComponents$0 and returns that call's result unchanged.
 */
package app.analytics;

import app.receiver.TagGeofenceController;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import i2.e;

public final class AnalyticsComponentFactory implements e {
    public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

    @Override
    public final Object a(TagGeofenceController foreground) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(foreground);
    }
}
