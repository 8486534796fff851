package app.policy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import java.util.UUID;

/**
 * 블루투스 스캔에 관한 유틸리티 클래스
 */

public abstract class BleScanUtil {
    public static final ParcelUuid findServiceUuid = new ParcelUuid(UUID.fromString("0000FD69-0000-1000-8000-00805F9B34FB"));
    public static final ParcelUuid trackingServiceUuid = new ParcelUuid(UUID.fromString("0000FD5A-0000-1000-8000-00805F9B34FB"));

    /**
     * 주어진 지속 시간 및 인터벌을 기반으로 블루투스 스캔에 사용할 설정을 생성한다.
     * @param duration 지속 시간
     * @param interval 인터벌
     * @param platformVersion 12일 경우 레거시 스캔을 사용한다.
     * @return 스캔 설정
     */
    public static ScanSettings createScanSettings(int duration, int interval, int platformVersion) {
        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(100);
        // Legacy scanning is used only when platformVersion is exactly 12; every other value
        // allows extended scans.
        settingsBuilder.setLegacy(platformVersion == 12);
        // Duration and interval are passed through unchanged, with no range check here.
        vendor.Sem.setCustomScanParams(settingsBuilder, duration, interval);
        return settingsBuilder.build();
    }

    /**
     * 블루투스를 키지 않은 채 BLE 스캔을 가능하게 한다
     */
    public static void enableStandAloneBle() {
        // Requires a Bluetooth adapter, since getDefaultAdapter returns null on devices without
        // one. Standalone mode is requested only while BLE is off.
        if (!vendor.Sem.isBleEnabled(BluetoothAdapter.getDefaultAdapter())) {
            vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), true);
        }
    }
}
