// Stand-in for a play-services measurement scope under a renamed name (library branch of
// app/store/WearableStore only).
package monitor;

public class DvcStatusMonitor {
}
