/*
 * Tests items against state held by an owner whose type depends on kind. Kind 0 treats the owner
 * as the unknown-tag service and keeps search entries that are not yet scanned enough for its
 * scanTimes. Any other kind treats it as UtaGeofenceManager and checks candidateTags.
 */
package com.samsung.android.fme.uta;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UtaDevice;

import java.util.function.Predicate;

public final class ScanOwnerPredicate implements Predicate {

    public final int kind;
    public final Object owner;

    /**
     * The owner must be of the type its kind expects, or test throws ClassCastException.
     */
    public ScanOwnerPredicate(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean test(Object obj) {
        boolean contains;
        switch (this.kind) {
            case 0:
                UnknownTagSearchVO unknownTagSearchVO = (UnknownTagSearchVO) obj;
                FmeSupportUnknownTagService service = (FmeSupportUnknownTagService) this.owner;
                // scanTimes is read from the service on every call, so a change made after
                // construction takes effect immediately.
                return !unknownTagSearchVO.isScannedEnough(service.scanTimes);
            default:
                UtaDevice utaDevice = (UtaDevice) obj;
                // True for devices whose service data is listed in candidateTags (the safe tags the server matched).
                contains = ((UtaGeofenceManager) this.owner).candidateTags.contains(utaDevice.getServiceData());
                return contains;
        }
    }
}
