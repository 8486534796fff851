// Stand-in for the analytics SDK's log-sender configuration under a renamed name.
package app.logsender;

public class LogSenderInfo {
    public String appId;
}
