/*
 * Writes a one-byte flag into slot 1 of the "FMM" vault-keeper store, creating the manager on
 * first use and caching it in a static field.
 */
package com.samsung.android.fmm.common.util;

import com.samsung.android.service.vaultkeeper.VaultKeeperManager;

public abstract class VaultKeeperUtil {
    public static final FmmLogger log = new FmmLogger("FmmVaultKeeperManager");
    public static VaultKeeperManager vaultKeeperManager;

    public static void setSecureFlag2(int value) {
        try {
            log.debug("setSecureFlag(index,value) : 0 , " + value);
            if (vaultKeeperManager == null) {
                vaultKeeperManager = VaultKeeperManager.getInstance("FMM");
            }
            if (vaultKeeperManager == null) {
                return;
            }
            int readIndex = 1;
            // The slot is read first so that only its first byte changes; an empty slot starts as
            // 32 zero bytes. The cast keeps the low eight bits, so 300 is stored as 44.
            byte[] byteValues = vaultKeeperManager.read(readIndex);
            if (byteValues == null) {
                byteValues = new byte[32];
            }
            byteValues[0] = (byte) value;
            int result = vaultKeeperManager.write(readIndex, byteValues);
            if (result == 0) {
                log.debug("setSecureFlag success");
            } else {
                log.logError("setSecureFlag error code : " + result);
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }
}
