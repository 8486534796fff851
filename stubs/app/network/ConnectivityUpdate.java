// Stand-in for material's sheet settling runnable under the renamed name that the merged
// app.sheet.SheetSettleScheduler posts (kind 2); it lets the next state request post again.
package app.network;

import app.sheet.SheetSettleScheduler;

public class ConnectivityUpdate implements Runnable {

    public final int kind;
    public final Object target;

    public ConnectivityUpdate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.target instanceof SheetSettleScheduler) {
            ((SheetSettleScheduler) this.target).posted = false;
        }
    }
}
