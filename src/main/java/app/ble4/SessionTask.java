/*
 * Runnable that, depending on mode, advances the session's command queue or polls RSSI. It works
 * on BleConnection's connected flag, commandQueue, lastCommand, gatt and handler.
 */
package app.ble4;

public final class SessionTask
        implements
        Runnable {

    public final int mode;
    public final BleConnection session;

    public SessionTask(BleConnection session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    // Mode 0 runs the next queued command; any other mode reads the RSSI and schedules the next read.
    @Override
    public final void run() {

        switch (this.mode) {
            case 0:
                // lastCommand is cleared first, so a late write callback finds nothing to
                // complete.
                this.session.lastCommand = null;
                if (!this.session.connected) {
                    // When disconnected, queued commands are dropped without their callbacks being
                    // called.
                    this.session.commandQueue.clear();
                } else {
                    PendingCommand pendingCommand2 = this.session.commandQueue.poll();
                    if (pendingCommand2 != null) {

                        this.session.lastCommand = pendingCommand2;
                        // The next step is posted again, either from the write callback or from
                        // executeCommand's failure path.
                        this.session.executeCommand(pendingCommand2);
                    }
                }
                return;
            default:
                if (this.session.connected) {

                    this.session.gatt.readRemoteRssi();
                    // Removing before posting leaves one pending read of this runner. Once
                    // disconnected nothing is rescheduled, so polling stops.
                    this.session.handler.removeCallbacks(this.session.rssiRunner);
                    this.session.handler.postDelayed(this.session.rssiRunner, this.session.rssiInterval);
                }
        }
    }
}
