// Stand-in for the analytics SDK's queued log record under a renamed name (the SDK is not served): only the DMA
// sender branch of app/tag/TagHandler (default kind) reads it; fewest members, no job runs through it.
package app.logsender;

public class LogRecord {
    public long timestamp;
    public Object payload;
    public String extra;
}
