package server;

import com.samsung.android.fmm.maze.FmmFontJNI;

import com.samsung.android.fmm.common.security.AttestationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import vendor.keystore.AndroidKeyStoreProvider;

/**
 * Test shadow: the device's native library (libfmm_ct) is absent in a JVM, and loading it throws from
 * AttestationManager's constructor: here it loads nothing and gives no values, so the Maze backend holds no key and
 * the SAK backend (the AttestationUtils stand-in) signs.
 */
@Implements(FmmFontJNI.class)
public class NoNativeLibrary {
    /** The keystore stand-in installed and chosen (key type "sak"), the attestation singleton made again: requests are signed. */
    public static void useKeystoreStandIn() {
        AndroidKeyStoreProvider.install();
        ShadowSystemProperties.override("ro.security.keystore.keytype", "sak");
        AttestationManager.instance = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String font1() {
        return null;
    }

    @Implementation
    protected String font2(Object context) {
        return null;
    }

    @Implementation
    protected String font3() {
        return null;
    }

    @Implementation
    protected String font4() {
        return null;
    }
}
