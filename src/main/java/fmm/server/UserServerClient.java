/*
 * A BaseServerClient that stamps each request with a user id and two fixed identity headers. It
 * checks every signed reply against the stored server certificate. The id header prefers usrId
 * when it is set and otherwise uses the userId given at construction.
 */
package fmm.server;

import android.content.Context;
import android.text.TextUtils;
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

public final class UserServerClient extends BaseServerClient {
    /**
     * Read on every request, so a value assigned later applies to requests built after it.
     */
    public String usrId;
    public final String userId;

    public UserServerClient(Context context, FmmLogger logger, String userId, int certResId) {
        super(context, logger, certResId);
        this.userId = userId;
    }

    @Override
    public final Map addHeaders(HashMap headers) {
        String idHeader;
        // An empty or null usrId falls back to userId.
        if (TextUtils.isEmpty(this.usrId)) {
            idHeader = this.userId;
        } else {
            idHeader = this.usrId;
        }
        headers.put("x-osp-usrId", idHeader);
        headers.put("x-osp-appId", "YOUR_APP_ID");
        headers.put("fmm-token", "SAK");
        return headers;
    }

    @Override
    public final boolean verifySignature(JSONObject response) {
        boolean valid = true;
        try {
            if (response.has("signature")) {
                byte[] signatureBytes = response.getString("signature").trim().getBytes(StandardCharsets.UTF_8);
                String data = response.getString("data").trim();
                Certificate cert = RsaUtils.parseCertificate(Base64.decode(serverCert.getBytes(StandardCharsets.UTF_8), 2));
                if (cert == null) {
                    // A certificate that cannot be parsed rejects the response outright.
                    return false;
                }
                PublicKey publicKey = cert.getPublicKey();
                byte[] decodedSignature = Base64.decode(signatureBytes, 2);
                int i = Constants.DEFAULT_FLAG;
                byte[] dataBytes = data.getBytes("UTF-8");
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initVerify(publicKey);
                sig.update(dataBytes);
                valid = sig.verify(decodedSignature);
            }
        } catch (Exception e) {
            // Any exception, such as a null serverCert or a missing data field, rejects the
            // response.
            this.logger.logException(e);
            valid = false;
        }
        return valid;
    }
}
