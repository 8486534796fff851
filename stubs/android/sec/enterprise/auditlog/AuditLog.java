// Stand-in for the vendor enterprise SDK's AuditLog: writes audit entries to the system log (tag "AuditLog").
package android.sec.enterprise.auditlog;

import android.util.Log;

public class AuditLog {

    public static void log(int severity, int group, boolean outcome, int pid, String component, String message) {
        Log.i("AuditLog", "severity=" + severity + " group=" + group + " outcome=" + outcome + " pid=" + pid
                + " component=" + component + " : " + message);
    }
}
