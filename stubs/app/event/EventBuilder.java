// Stand-in for datatransport's EventInternal.Builder under a renamed name (fields set directly).
package app.event;

import app.transport.EncodedEventData;
import app.transport.EventRecord;

import java.util.Map;

public class EventBuilder {
    public Map metadata;
    public long eventMillis;
    public long uptimeMillis;
    public String transportName;
    public EncodedEventData encodedPayload;
    public Integer code;

    public EventRecord build() {
        return new EventRecord();
    }
}
