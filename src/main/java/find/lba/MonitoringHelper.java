package find.lba;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.UserHandle;
import android.util.Base64;

import app.tag.TagHandler;

import com.google.android.gms.internal.measurement.i1_2;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.ObfuscationInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * notifiedTimes is concurrent. All locate calls through findingServiceUtil share one instance,
 * so they run one at a time per helper.
 */
public final class MonitoringHelper {
    public static final DebugLogger LOG = new DebugLogger("MonitoringHelper");
    public int requestSource;
    public final ConcurrentHashMap notifiedTimes = new ConcurrentHashMap();
    public final FindingServiceUtil findingServiceUtil = new FindingServiceUtil();

    // Input is either a single token or "key:iv:count"; the latter yields one derived token per index.
    public static ArrayList generateTokens(Context context, TagHandler tagHandler, String tokenSpec) {
        // A spec with two parts, or more than three, returns null rather than an empty list.
        String[] split = tokenSpec.split(":");
        if (split.length == 1) {
            ArrayList arrayList = new ArrayList(1);
            arrayList.add(tokenSpec);
            return arrayList;
        } else if (split.length != 3) {
            return null;
        } else {
            // A non-numeric count makes parseInt throw out of the method, and a negative count
            // makes the ArrayList constructor throw. Counts above 10000 are lowered to 9999.
            int count = Integer.parseInt(split[2]);
            if (count > 10000) {
                count = 9999;
            }
            ArrayList arrayList2 = new ArrayList(count);
            ObfuscationInfo obfuscation = OfflinePolicyManager.getInstance().getPolicy(context).getObfuscation();
            for (int i = 0; i < count; i++) {
                String key = split[0];
                String iv = split[1];
                i1_2 loggerHolder = (i1_2) tagHandler.secondary;
                String token;
                try {
                    // Block layout for a 16-byte key: index high byte, index low byte, the 16 key
                    // bytes, then the index bytes again, filling all 20 bytes. Example: i = 258
                    // puts 0x01, 0x02 at both ends. A longer key overruns the array and, like any
                    // other failure, leaves a null token for that index, so each index still gets
                    // one slot.
                    byte[] bArr = new byte[20];
                    byte[] decode = Base64.decode(key, Base64.NO_WRAP);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(decode, "AES");
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP));
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                    byte high = bArr[0] = (byte) ((i >> 8) & 255);
                    byte low = bArr[1] = (byte) (i & 255);
                    System.arraycopy(decode, 0, bArr, 2, decode.length);
                    bArr[decode.length + 2] = high;
                    bArr[decode.length + 3] = low;
                    // PKCS5 padding turns the 20-byte block into 32 bytes of ciphertext.
                    byte[] encrypted = cipher.doFinal(bArr);
                    // Only the first 12 ciphertext bytes are kept. With NO_WRAP each token is 16
                    // characters.
                    byte[] truncated = new byte[12];
                    System.arraycopy(encrypted, 0, truncated, 0, 12);
                    token = new String(Base64.encode(truncated, Base64.NO_WRAP), "utf-8");
                } catch (Exception e) {
                    ((DebugLogger) loggerHolder.b).logException(e);
                    token = null;
                }
                arrayList2.add(token);
                if (obfuscation != null && obfuscation.isValid()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long previousRound = currentTimeMillis - obfuscation.getRound() * 1000L;
                    int round = obfuscation.getRound();
                    arrayList2.add(TagHandler.decryptData(token, obfuscation, previousRound));
                    arrayList2.add(TagHandler.decryptData(token, obfuscation, currentTimeMillis));
                    arrayList2.add(TagHandler.decryptData(token, obfuscation, round * 1000L + currentTimeMillis));
                }
            }
            return arrayList2;
        }
    }

    /**
     * setPackage limits the broadcast to this app's own package, it is sent as the current user,
     * and the scan data travel as bundle extras.
     */
    public static void reportMonitoringDevice(Context context, BluetoothDevice bluetoothDevice, Parcelable parcelable, String token, int rssi, int gattType) {
        Intent intent = new Intent("com.samsung.android.fme.MONITORING_DEVICE_EVENT");
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("bleDevice", bluetoothDevice);
        bundle.putParcelable("monitoringDevice", parcelable);
        bundle.putString("token", token);
        bundle.putInt("rssi", rssi);
        bundle.putInt("gattType", gattType);
        intent.putExtras(bundle);
        context.sendBroadcastAsUser(intent, vendor.Sem.currentUser());
        LOG.debug("reportMonitoringDevice");
    }

    /**
     * Window devices advertising with a type other than 6 are looked up by their stored address
     * and may come back null. All other devices, and any failure, fall back to the device from the
     * scan result.
     */
    public final BluetoothDevice resolveDevice(CFDevice cFDevice, ScanResult scanResult) {
        BluetoothDevice device = scanResult.getDevice();
        try {
            LOG.debug("Found : " + LogUtils.maskValue(cFDevice.getPrivId()));
            if (cFDevice.getType().equals("Window")) {
                if (cFDevice.getAdvtType() != 6) {
                    return FindingServiceUtil.getWindowBluetoothDevice(cFDevice);
                }
            }
            return device;
        } catch (Exception e) {
            LOG.logException(e);
            return device;
        }
    }
}
