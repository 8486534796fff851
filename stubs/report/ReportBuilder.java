// Stand-in for datatransport's ClientMetrics.Builder (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package report;

import java.util.List;

public class ReportBuilder {
    public Object window;
    public List sourceMetrics;
    public Object globalMetrics;
    public String appNamespace;
}
