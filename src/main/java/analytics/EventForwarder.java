/*
 * Forwards analytics events to the measurement client under the origin "fcm", unless the sets in
 * EventRules block them. logEvent drops every event while the "fcm" origin is blocked. It also
 * drops blocked event names and any event whose bundle holds a blocked parameter key. A "_cmp"
 * event also gets "_cis" set to "fcm_integration" before it is sent.
 */
package analytics;

import com.google.android.gms.common.internal.Preconditions;

import android.os.Bundle;

import app.analytics.EventRules;

import com.google.android.gms.internal.measurement.V_2;
import com.google.android.gms.internal.measurement.h0_2;

import measurement.MeasurementApi;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class EventForwarder
        implements
        AnalyticsListener {
    public static volatile EventForwarder instance;
    public final MeasurementApi measurement;

    public EventForwarder(MeasurementApi measurement) {
        // A null measurement fails here, at construction, rather than at the first logged event.
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        new ConcurrentHashMap();
    }

    public final void logEvent(String eventName, Bundle bundle) {

        if (EventRules.blockedOrigins.contains("fcm")) {
            return;
        }

        if (EventRules.blockedEvents.contains(eventName)) {

        } else {
            // Finding a blocked key in the bundle ends the loop with break, and the method then
            // returns without sending.
            Iterator<String> iterator = EventRules.blockedParams.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    if ("_cmp".equals(eventName)) {
                        if (EventRules.blockedOrigins.contains("fcm")) {
                            return;
                        }
                        Iterator<String> iterator2 = EventRules.blockedParams.iterator();
                        while (true) {
                            if (!iterator2.hasNext()) {
                                // This writes into the caller's bundle, so the caller sees the
                                // added "_cis" entry.
                                bundle.putString("_cis", "fcm_integration");
                                break;
                            }
                            if (bundle.containsKey(iterator2.next())) {
                                return;
                            }
                        }
                    }
                    h0_2 service2 = (h0_2) this.measurement.client;
                    // getClass() throws NullPointerException here if the client is null, before
                    // the V_2 object is built.
                    service2.getClass();
                    service2.b(new V_2(service2, "fcm", eventName, bundle, 1));
                    return;
                } else if (bundle.containsKey(iterator.next())) {
                    break;
                }
            }
        }
    }
}
