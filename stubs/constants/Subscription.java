// Stand-in for kotlin-reflect's annotation-argument holder under a renamed name (argument-visitor
// branch of app/receiver/TagGeofenceController only).
package constants;

import values.ArgumentValue;

public class Subscription {
    public final ArgumentValue value;

    public Subscription(ArgumentValue value) {
        this.value = value;
    }
}
