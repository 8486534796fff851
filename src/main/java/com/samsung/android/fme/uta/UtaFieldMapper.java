/*
 * Maps an item to one of its identifiers or to a converted form, with kind choosing the
 * conversion. Kinds 0 to 5 read fields or turn bytes into a hex string, and the default turns a
 * hex string into Base64.
 */
package com.samsung.android.fme.uta;

import android.util.Base64;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fmm.common.util.DeviceUtil;

import java.util.function.Function;

public final class UtaFieldMapper implements Function {

    public final int kind;

    public UtaFieldMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((UnknownTagSearchVO) obj).getServiceData();
            case 1:
                return ((UnknownTagSearchVO) obj).getPrivateId();
            case 2:
                UnknownTagSearchVO unknownTagSearchVO = (UnknownTagSearchVO) obj;
                // Identity mapping: the entry is returned unchanged.
                return unknownTagSearchVO;
            case 3:
                return DeviceUtil.toHexString((byte[]) obj);
            case 4:
                return ((UtaDevice) obj).getPrivacyId();
            case 5:
                return ((UtaDevice) obj).getServiceData();
            case 6:
                String str2 = (String) obj;
                return 0;
            default:
                // Each pair of hex characters becomes one byte, and the length must be even or
                // charAt throws StringIndexOutOfBoundsException. For example, "1aff" gives
                // (1<<4)+10 = 26 and (15<<4)+15 = 255 (byte -1), which encodes to "Gv8=". NO_WRAP
                // keeps the output on one line.
                String hex = (String) obj;
                int length = hex.length();
                byte[] bytes = new byte[length / 2];
                for (int i = 0; i < length; i += 2) {
                    bytes[i / 2] = (byte)
                            ((Character.digit(hex.charAt(i), 16) << 4)
                                    + Character.digit(hex.charAt(i + 1), 16));
                }
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }
}
