package android.support.v4.media.session;

import android.os.Parcel;
import android.os.Parcelable;

import activity.result.ActivityResult;

import com.samsung.android.fme.common.vo.ChildAccountInfoVO;
import com.samsung.android.fme.plugin.FmmServerInfo;
import com.samsung.android.fme.plugin.KeyPairVO;
import com.samsung.android.fme.plugin.LBAInfoVO;
import com.samsung.android.fme.plugin.LBASPRVO;
import com.samsung.android.fme.plugin.LBAStateVO;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.vo.WearableStatus;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import java.util.HashMap;

/**
 * The Parcelable.Creator shared by the app's parcelable VOs; kind selects the VO (the number each
 * VO's CREATOR passes).
 */
public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 11:
                return new ChildAccountInfoVO(parcel);
            case 12: {
                // Read in the order FmmServerInfo.writeToParcel writes; the URL is not written and
                // follows from the region.
                FmmServerInfo info = new FmmServerInfo();
                info.region = parcel.readString();
                info.deviceId = parcel.readString();
                info.compatibleVersion = parcel.readString();
                int size = parcel.readInt();
                HashMap supported = new HashMap();
                for (int i = 0; i < size; i++) {
                    supported.put(parcel.readString(), parcel.readString());
                }
                info.supported = supported;
                if (info.region != null) {
                    info.fmmServerUrl = FmmServerInfo.getServerUrl(info.region);
                }
                return info;
            }
            case 13:
                return new KeyPairVO(parcel);
            case 14:
                return new LBAInfoVO(parcel);
            case 15:
                return new LBASPRVO(parcel);
            case 16:
                return new LBAStateVO(parcel);
            case 21:
                return new UtsVO(parcel);
            case 23:
                return new WearableStatus(parcel);
            case 24:
                return new ScheduledTaskInfo(parcel);
            case 25:
                return new ActivityResult(parcel);
            default:
                throw new IllegalArgumentException("Unknown parcelable kind " + this.kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 11:
                return new ChildAccountInfoVO[size];
            case 12:
                return new FmmServerInfo[size];
            case 13:
                return new KeyPairVO[size];
            case 14:
                return new LBAInfoVO[size];
            case 15:
                return new LBASPRVO[size];
            case 16:
                return new LBAStateVO[size];
            case 21:
                return new UtsVO[size];
            case 23:
                return new WearableStatus[size];
            case 24:
                return new ScheduledTaskInfo[size];
            case 25:
                return new ActivityResult[size];
            default:
                return new Object[size];
        }
    }
}
