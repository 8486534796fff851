// Stand-in for the vendor MCF SDK's BLE adapter state callback type (not served): the listener that app/mcf/binder/CallbackStub wraps; no member is called on it.
package adapter;

public interface AdapterStateListener {
}
