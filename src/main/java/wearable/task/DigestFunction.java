/*
 * A Function whose behaviour is picked by type. Type 0 feeds the bytes of a Signature into the
 * MessageDigest held in target and returns the result as a hex string; digest() also resets that
 * digest for reuse. Type 1 parses a tag type from a string, and any other type Base64-decodes a
 * string with the decoder in target.
 */
package wearable.task;

import app.tag.TagHandler;

import android.content.pm.Signature;

import com.samsung.android.fmm.common.util.DeviceUtil;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.Function;

public final class DigestFunction implements Function {
    public final int type;
    public final Object target;

    public DigestFunction(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object input) {
        switch (type) {
            case 0: {
                byte[] bytes = ((Signature) input).toByteArray();
                MessageDigest digest = (MessageDigest) target;
                digest.update(bytes);
                return DeviceUtil.toHexString(digest.digest());
            }
            case 1:
                return TagHandler.parseTagType((String) input);
            default:
                return ((Base64.Decoder) target).decode((String) input);
        }
    }

}
