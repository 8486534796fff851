package registry;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import app.ble4.BleConnection;
import com.samsung.android.fmm.common.util.FmmLogger;
import db.helpers.LocalStoreDbHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Offline-finding registry with three roles, each set up by its user:
 * - the GATT sessions opened through the finder binder ("FmeGattManager": instance, connections);
 * - the helper's scan and advertising record (getInstance(Context): times, values, records);
 * - the left-behind-alert table helper of LbaDbHandler (dbHelper);
 * - textWatcher and editText, read only by an emoji library branch merged into
 *   uta/UnknownTagDbHandler (no job runs through it).
 */
public final class BleDeviceRegistry {
    public static BleDeviceRegistry instance;
    private static BleDeviceRegistry store;

    public FmmLogger logger;
    public ConcurrentHashMap<BluetoothDevice, BleConnection> connections;
    public LocalStoreDbHelper dbHelper;
    private SharedPreferences prefs;
    // emoji edit-text helper: only the library branch of uta/UnknownTagDbHandler reads these.
    public Object textWatcher;
    public Object editText;

    /**
     * The scan and advertising record, kept in the preferences file "fme_registry".
     */
    public static synchronized BleDeviceRegistry getInstance(Context context) {
        if (store == null) {
            BleDeviceRegistry created = new BleDeviceRegistry();
            created.logger = new FmmLogger("FmeRegistry");
            created.prefs = context.getApplicationContext().getSharedPreferences("fme_registry", Context.MODE_PRIVATE);
            store = created;
        }
        return store;
    }

    // GATT sessions

    public synchronized void disconnect(BluetoothDevice device) {
        BleConnection connection = connections.remove(device);
        if (connection != null) {
            logger.debug("disconnect");
            connection.disconnect();
        }
    }

    /**
     * Runs a command (e.g. "stop_ring") on the open session with the device, without a result
     * callback. False when no session is open or it is not ready.
     */
    public synchronized boolean sendCommand(BluetoothDevice device, String command) {
        BleConnection connection = connections.get(device);
        if (connection == null) {
            logger.warn("sendCommand : no connection");
            return false;
        }
        return connection.doCommand(command, null, null);
    }

    /**
     * Drops every open session, as when the binder's last client unbinds.
     */
    public synchronized void release() {
        logger.debug("release : " + connections.size());
        Iterator<Map.Entry<BluetoothDevice, BleConnection>> it = connections.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().disconnect();
            it.remove();
        }
    }

    // scan and advertising record

    public void saveCurrentTime(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public void setValue(int index, String value) {
        prefs.edit().putString("value_" + index, value).apply();
    }

    /**
     * Appends the entry, with its time, to the record kept under the index.
     */
    public synchronized void record(int index, String entry) {
        String key = "record_" + index;
        String previous = prefs.getString(key, "");
        String line = System.currentTimeMillis() + " " + entry;
        prefs.edit().putString(key, previous.isEmpty() ? line : previous + "\n" + line).apply();
    }

    /**
     * Clears the saved times, values and records.
     */
    public void reset() {
        prefs.edit().clear().apply();
    }

    // left-behind-alert tables

    /**
     * Empties lbaTrustedLocation before the full list of trusted locations is inserted again.
     */
    public void prepare() {
        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
            int deleted = db.delete("lbaTrustedLocation", null, null);
            logger.debug("prepare : " + deleted);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public ContentValues buildRecommendValues(String deviceId, Location location) {
        ContentValues values = new ContentValues();
        values.put("saveTime", (double) System.currentTimeMillis());
        values.put("deviceId", deviceId);
        values.put("longitude", location.getLongitude());
        values.put("latitude", location.getLatitude());
        values.put("radiusHorizontal", (double) location.getAccuracy());
        values.put("radiusVertical", location.hasVerticalAccuracy() ? (double) location.getVerticalAccuracyMeters() : 0.0d);
        return values;
    }

    public boolean hasNotifiedRecord(LocalStoreDbHelper helper, String deviceId) {
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor cursor = db.query("notifiedLbaRecommend", null, "deviceId=?", new String[]{deviceId}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            logger.logException(e);
            return false;
        }
    }

    public ContentValues buildNotifiedValues(String deviceId, boolean isNotified) {
        ContentValues values = new ContentValues();
        values.put("deviceId", deviceId);
        values.put("isNotified", isNotified ? 1 : 0);
        values.put("saveTime", (double) System.currentTimeMillis());
        return values;
    }
}
