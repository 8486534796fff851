/*
 * A BaseServerClient whose signature check depends on mode. addHeaders returns the map unchanged
 * for every mode, so its requests carry no extra headers. In mode 0, verifySignature checks an RSA
 * SHA-256 signature against the stored server certificate. Every other mode accepts any response.
 */
package fmm.server;

import android.content.Context;
import android.util.Base64;

import com.samsung.android.fmm.common.util.Constants;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.RsaUtils;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LegacyServerClient extends BaseServerClient {
    /**
     * Selects the verification path; only 0 performs a check.
     */
    public final int mode;

    public LegacyServerClient(Context context, FmmLogger logger, int certResId, int mode) {
        super(context, logger, certResId);
        this.mode = mode;
    }

    @Override
    public final Map addHeaders(HashMap headers) {
        int i = mode;
        return headers;
    }

    @Override
    public final boolean verifySignature(JSONObject response) {
        boolean valid = true;
        switch (mode) {
            case 0:
                try {
                    if (response.has("signature")) {
                        byte[] signatureBytes = response.getString("signature").trim().getBytes(StandardCharsets.UTF_8);
                        String data = response.getString("data").trim();
                        // serverCert is Base64-decoded with flag 2 (NO_WRAP) before parsing; a
                        // null serverCert throws here and ends in the catch.
                        Certificate cert = RsaUtils.parseCertificate(Base64.decode(serverCert.getBytes(StandardCharsets.UTF_8), 2));
                        if (cert == null) {
                            valid = false;
                        } else {
                            PublicKey publicKey = cert.getPublicKey();
                            byte[] decodedSignature = Base64.decode(signatureBytes, 2);
                            int i = Constants.DEFAULT_FLAG;
                            byte[] dataBytes = data.getBytes("UTF-8");
                            Signature sig = Signature.getInstance("SHA256withRSA");
                            sig.initVerify(publicKey);
                            sig.update(dataBytes);
                            valid = sig.verify(decodedSignature);
                        }
                    }
                } catch (Exception e) {
                    logger.logException(e);
                    valid = false;
                }
                return valid;
            default:
                return true;
        }
    }
}
