// Stand-in for the vendor platform's VaultKeeperManager: small protected slots of bytes per owner, kept in
// the global settings "vaultkeeper_<owner>_<slot>" (Base64), which a run can set.
package com.samsung.android.service.vaultkeeper;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Base64;

public class VaultKeeperManager {

    private final String owner;

    private VaultKeeperManager(String owner) {
        this.owner = owner;
    }

    public static VaultKeeperManager getInstance(String owner) {
        return ActivityThread.currentApplication() == null ? null : new VaultKeeperManager(owner);
    }

    private static ContentResolver resolver() {
        return ActivityThread.currentApplication().getContentResolver();
    }

    /** The bytes of the slot, or null when it holds none. */
    public byte[] read(int slot) {
        String value = Settings.Global.getString(resolver(), "vaultkeeper_" + this.owner + "_" + slot);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    /** Writes the slot; 0 on success. */
    public int write(int slot, byte[] data) {
        boolean written = Settings.Global.putString(resolver(), "vaultkeeper_" + this.owner + "_" + slot,
                data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP));
        return written ? 0 : -1;
    }
}
