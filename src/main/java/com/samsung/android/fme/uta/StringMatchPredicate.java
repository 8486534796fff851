/*
 * Matches items against a fixed string. Kind 0 compares an unknown-tag search entry's service data
 * using TextUtils.equals, which counts two nulls as equal. Any other kind compares the item itself
 * as a String.
 */
package com.samsung.android.fme.uta;

import android.text.TextUtils;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;

import java.util.function.Predicate;

public final class StringMatchPredicate implements Predicate {
    public final int kind;

    public final String expected;

    public StringMatchPredicate(String expected, int kind) {
        this.kind = kind;
        this.expected = expected;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return TextUtils.equals(
                        ((UnknownTagSearchVO) obj).getServiceData(),
                        this.expected);
            default:
                // A null item throws NullPointerException here. A null expected simply yields
                // false.
                return ((String) obj).equals(this.expected);
        }
    }
}
