/*
 * Tests an object against one of several checks chosen by the kind fixed at construction. Kinds 0
 * and 1 split devices by whether their type equals "tag", ignoring case. Kind 2 accepts integers
 * in a range, kind 4 accepts unknown-tag searches by chaser result, and kind 3 or any other kind
 * accepts non-empty strings. Each case casts the argument to the type it expects, so passing the
 * wrong object type throws ClassCastException.
 */
package app.ble;

import android.text.TextUtils;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fmm.common.vo.CFDevice;

import java.util.function.Predicate;

public final class DeviceFilter implements Predicate {
    public final int filterKind;

    public DeviceFilter(int filterKind) {
        this.filterKind = filterKind;
    }

    @Override
    public final boolean test(Object obj) {
        return switch (this.filterKind) {
            case 0 -> {
                CFDevice device = (CFDevice) obj;
                // A device whose getType() returns null makes this call throw NullPointerException
                // instead of returning false.
                yield !device.getType().equalsIgnoreCase("tag");
            }
            case 1 -> {
                CFDevice device = (CFDevice) obj;
                yield device.getType().equalsIgnoreCase("tag");
            }
            case 2 -> {
                Integer num = (Integer) obj;
                // The range is 1 to 14 inclusive: 1 and 14 pass, while 0, negatives and 15 fail.
                yield num.intValue() > 0 && num.intValue() <= 14;
            }
            case 3 -> {
                String str = (String) obj;
                yield !TextUtils.isEmpty(str);
            }
            case 4 -> {
                UnknownTagSearchVO unknownTagSearchVO = (UnknownTagSearchVO) obj;
                yield !TextUtils.isEmpty(unknownTagSearchVO.getChaserResult())
                        && (TextUtils.equals(unknownTagSearchVO.getChaserResult(), "DEVICE_NOT_FOUND")
                        || TextUtils.equals(unknownTagSearchVO.getChaserResult(), "INVALID_AGING_COUNTER"));
            }
            default -> {
                String str = (String) obj;
                yield !TextUtils.isEmpty(str);
            }
        };
    }
}
