package app.compat;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * AES helpers shared by the BLE ring connections, the policy store, the tag key wrapping and the
 * server-reply decryption. All use AES/CBC/PKCS5Padding; failures are logged and give null. Two
 * small checks of the widget helpers sit beside them.
 */
public final class CompatUtils {
    public static final FmmLogger LOG = new FmmLogger("CompatUtils");
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CompatUtils() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Throws IllegalArgumentException for a negative value, else returns it. */
    public static int checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    /** True when a theme package is active (the system setting names it). */
    public static boolean isOpenThemeEnabled(android.content.Context context) {
        return android.provider.Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage") != null;
    }

    /** An AES key made from a password or seed: the SHA-256 of its UTF-8 bytes. */
    public static SecretKeySpec createAesKey(String seed) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    public static byte[] encryptBytes(byte[] key, byte[] data, byte[] iv) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data, iv);
    }

    public static byte[] decryptBytes(byte[] key, byte[] data, byte[] iv) {
        return doFinal(Cipher.DECRYPT_MODE, key, data, iv);
    }

    /** Decrypts Base64 text with the given key and IV; null on failure. */
    public static String decryptAes(String data, byte[] key, byte[] iv) {
        if (data == null) {
            return null;
        }
        byte[] plain = decryptBytes(key, Base64.decode(data, Base64.NO_WRAP), iv);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /** Like decryptAes, with the key and IV also given as Base64 text. */
    public static String decryptWithKey(String key, String data, String iv) {
        if (key == null || iv == null) {
            return null;
        }
        try {
            return decryptAes(data, Base64.decode(key, Base64.NO_WRAP), Base64.decode(iv, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            LOG.logException(e);
            return null;
        }
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] data, byte[] iv) {
        if (key == null || data == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LOG.logException(e);
            return null;
        }
    }
}
