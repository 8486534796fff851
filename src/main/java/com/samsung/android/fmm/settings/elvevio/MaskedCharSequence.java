/*
 * Presents a wrapped character sequence with its real length but with every character shown as a
 * black circle, so a field shows how many characters were typed without showing them.
 * privateCharSeq must be set before length is called.
 */
package com.samsung.android.fmm.settings.elvevio;

public final class MaskedCharSequence implements CharSequence {

    public CharSequence privateCharSeq;

    @Override
    public final char charAt(int index) {
        return '●';
    }

    @Override
    public final int length() {
        return this.privateCharSeq.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        // Like charAt, this keeps the wrapped characters masked.
        MaskedCharSequence masked = new MaskedCharSequence();
        masked.privateCharSeq = this.privateCharSeq.subSequence(start, end);
        return masked;
    }
}
