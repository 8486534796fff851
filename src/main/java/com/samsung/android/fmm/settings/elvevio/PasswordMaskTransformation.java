/*
 * Swaps the platform's password masking for MaskedCharSequence, which shows every character as a
 * black circle at once while reading its length from the live text.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class PasswordMaskTransformation extends PasswordTransformationMethod {

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        MaskedCharSequence maskedCharSequence = new MaskedCharSequence();
        maskedCharSequence.privateCharSeq = charSequence;
        return maskedCharSequence;
    }
}
