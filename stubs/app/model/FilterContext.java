// Stand-in for play-services-measurement's audience filter context (R8-renamed): its logger.
package app.model;

public class FilterContext {

    public EventLogger.Channel logger = new EventLogger().warnLog;
}
