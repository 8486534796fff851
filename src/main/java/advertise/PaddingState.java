package advertise;

/**
 * Settings of one MCF BLE advertisement: the tx power level, the timeout in ms (0 to 86400000)
 * and the custom tx power, sent as "ble_AdvTxPower", "timeout" and "customTxPower".
 */
public final class PaddingState {
    public final int txPower;
    public final int timeout;
    public final int customTxPower;

    public PaddingState(int txPower, int timeout, int customTxPower) {
        this.txPower = txPower;
        this.timeout = timeout;
        this.customTxPower = customTxPower;
    }
}
