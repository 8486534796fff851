// Stand-in for datatransport's Event under a renamed name: its payload.
package app.logging;

import app.metrics.ClientEvent;

public class LogEvent {
    public ClientEvent payload;
}
