// Stand-in for androidx.core's font callback (R8-renamed) that a merged font loader takes; no member is used.
package app.widget;

public class OperationCallbackHolder {
}
