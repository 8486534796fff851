package wearable.location;

import android.content.Context;

/**
 * Requests the last known location for a wearable device.
 */
public interface LastLocationRequest {
    /**
     * Fetch the last known location of the wearable.
     *
     * @param context context for location provider access
     */
    void request(Context context);
}
