// Stand-in for an analytics SDK's event store and its event-name helper (renamed library classes; only the library branch of com/samsung/android/fmm/operation/wearable/WearableResponseHandler uses it; fewest members, no job runs through it).
package event;

import android.content.Context;

import api.ApiClient;

import findmy.model.DeviceInfo;

import java.util.Map;

public final class EventStore {
    public boolean enabled;
    public Object store;
    public Object queue;

    private EventStore() {
    }

    public static EventStore create(Context context, ApiClient apiClient) {
        return new EventStore();
    }

    // The analytics SDK is not served, so events are not stored anywhere.
    public void insert(DeviceInfo event) {
    }

    public static String extractName(Map params, int index) {
        return null;
    }
}
