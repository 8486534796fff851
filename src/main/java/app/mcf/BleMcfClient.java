/*
 * BLE flavour of the client: it registers a callback binder whose shutdown check is wired to this
 * client's dispatcher, and it tracks scan and advertise requests in two maps. closeResources stops
 * every tracked entry through the two controllers, empties both maps, unregisters the callback
 * with the service and then drops the service reference. Two static helpers classify UUIDs against
 * the Bluetooth base UUID.
 */
package app.mcf;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelUuid;

import app.fmm.ui.TaggedDelegate;
import app.mcf.binder.CallbackStub;
import app.receiver.AttestationConstants;
import config.McfConfig;
import mcf.AdvertiseRequest;
import mcf.ScanRequestKey;
import mcf.support.McfLogger;

import com.samsung.android.fmm.common.util.FmmDeviceInfo;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BleMcfClient extends BaseMcfClient {

    public static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");

    public final FmmDeviceInfo rangingController = new FmmDeviceInfo(13, this);

    public final AttestationConstants connectionController = new AttestationConstants(12, this);

    public final CallbackStub callbackStub;

    public final ConcurrentHashMap<ScanRequestKey, Object> deviceSessions;

    public final ConcurrentHashMap<AdvertiseRequest, Object> uwbSessions;

    public BleMcfClient(final Context context, final McfConfig config, final Command service, final TaggedDelegate clientSettings) {
        super(context, service, clientSettings);

        final ShutdownPredicate shutdown = new ShutdownPredicate(callbackHolder);
        callbackStub = new CallbackStub(config, shutdown);

        deviceSessions = new ConcurrentHashMap<>();

        uwbSessions = new ConcurrentHashMap<>(5);
    }

    /**
     * Whether the UUID is a 16-bit UUID on the Bluetooth base UUID.
     */
    public static boolean isStandard16BitUuid(final ParcelUuid parcelUuid) {
        final UUID uuid = parcelUuid.getUuid();

        // The low 64 bits must match the base UUID's low 64 bits.
        if (uuid.getLeastSignificantBits() != BASE_UUID.getUuid().getLeastSignificantBits()) {
            return false;
        }

        // The mask clears bits 32 to 47, so only a value of the form 0x0000XXXX00001000 passes;
        // 0000180D-0000-1000-... gives high bits 0x0000180D00001000, which mask to 0x1000, so the
        // result is true.
        return (uuid.getMostSignificantBits() & ~0xFFFF00000000L) == 0x1000L;
    }

    /**
     * Whether the UUID is a 32-bit (and not 16-bit) UUID on the Bluetooth base UUID.
     */
    public static boolean isStandard32BitUuid(final ParcelUuid parcelUuid) {
        final UUID uuid = parcelUuid.getUuid();

        if (uuid.getLeastSignificantBits() != BASE_UUID.getUuid().getLeastSignificantBits()) {
            return false;
        }

        if (isStandard16BitUuid(parcelUuid)) {
            return false;
        }

        // Here the upper 32 bits are free and the low 32 must be 0x00001000;
        // 12345678-0000-1000-... passes, while the 16-bit forms were already rejected above.
        return (uuid.getMostSignificantBits() & 0xFFFFFFFFL) == 0x1000L;
    }

    public final void closeResources() {
        final String tag = this.tag;
        McfLogger.logInfo(tag, "closeInternal", "");

        final ConcurrentHashMap<ScanRequestKey, Object> deviceMap = deviceSessions;
        // Each tracked scan key is stopped through connectionController before the map is emptied;
        // advertisements follow the same pattern below.
        for (final ScanRequestKey key : deviceMap.keySet()) {
            connectionController.stopScan(key);
        }
        deviceMap.clear();

        final ConcurrentHashMap<AdvertiseRequest, Object> uwbMap = uwbSessions;
        for (final AdvertiseRequest key : uwbMap.keySet()) {
            rangingController.stopAdvertise(key);
        }
        uwbMap.clear();

        Bundle data = new Bundle();
        data.putBinder("callback", callbackStub);

        // Unregisters callbackStub; a non-zero result is only logged, and cleanup continues.
        int ret = sendMessage(7, -999, data);
        if (ret != 0) {
            McfLogger.logWarning(tag, "closeInternal", "failed");
        }

        // Cleared last so the unregister message above still has a service; later sends return -1.
        service = null;
    }

    @Override
    public final String toString() {
        return describe(callbackStub.toString());
    }
}
