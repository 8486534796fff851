package validation;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Checks the trusted number that lock and unlock texts are sent to (setting lock_fmm_phone).
 */
public final class FmmRecipientValidator {

    private FmmRecipientValidator() {
    }

    /** True for a phone number an SMS can be sent to; separators such as spaces and dashes are allowed. */
    public static boolean isValid(String recipient) {
        if (TextUtils.isEmpty(recipient)) {
            return false;
        }
        return PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(recipient));
    }
}
