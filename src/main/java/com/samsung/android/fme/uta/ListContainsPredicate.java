/*
 * Tests whether one identifier of an item appears in the allowed list. kind 0 checks an
 * unknown-tag search entry's service data, kind 1 its private id, and any other kind a UtaDevice's
 * privacy id.
 */
package com.samsung.android.fme.uta;

import android.text.TextUtils;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UtaDevice;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class ListContainsPredicate implements Predicate {

    public final int kind;
    public final ArrayList allowed;

    /**
     * The items passed to test must match kind, otherwise the cast throws ClassCastException.
     */
    public ListContainsPredicate(ArrayList allowed, int kind) {
        this.kind = kind;
        this.allowed = allowed;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                UnknownTagSearchVO unknownTagSearchVO = (UnknownTagSearchVO) obj;
                // Null or empty service data is rejected before the lookup, so it never matches.
                // Kinds 1 and default have no such check, and a null id matches if the list holds
                // null.
                return (!TextUtils.isEmpty(unknownTagSearchVO.getServiceData())
                        && this.allowed.contains(unknownTagSearchVO.getServiceData()));
            case 1:
                UnknownTagSearchVO unknownTagSearchVO2 = (UnknownTagSearchVO) obj;
                return this.allowed.contains(unknownTagSearchVO2.getPrivateId());
            default:
                UtaDevice utaDevice = (UtaDevice) obj;
                return this.allowed.contains(utaDevice.getPrivacyId());
        }
    }
}
