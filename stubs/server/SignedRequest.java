// Stands in for the app's servers (which command devices and are not rebuilt): one request as the local
// server stand-in (AppServer) received it, with its envelope {certs, signature, data} read and checked.
package server;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SignedRequest {
    public final String method;
    public final String path;
    public final String query;
    /** The host the client named: the "X-Standin-Host" AppServer's routing adds, else the Host header. */
    public final String host;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    /** The body after un-gzipping. */
    public final String body;
    /** The envelope, or null when the body is not a signed envelope. */
    public final JSONObject envelope;
    /** The certificates of "certs" in the order sent (issuer first, then the signing key's certificate). */
    public final List<X509Certificate> chain = new ArrayList<>();
    /** True when the chain verifies and "signature" is SHA256withRSA over "data" by the last certificate's key. */
    public final boolean signatureValid;
    /** The JSON the envelope's "data" carries (plain or Base64 JSON), or the body itself when unsigned. */
    public final JSONObject payload;

    SignedRequest(String method, String path, String query, Map<String, String> headers, String body) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.host = headers.containsKey("x-standin-host") ? headers.get("x-standin-host") : headers.get("host");
        this.body = body;
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            // not JSON: neither envelope nor payload
        }
        boolean signed = json != null && json.has("certs") && json.has("signature") && json.has("data");
        envelope = signed ? json : null;
        boolean valid = false;
        JSONObject data = signed ? null : json;
        if (signed) {
            String text = json.optString("data");
            valid = verify(json.optString("certs"), json.optString("signature"), text);
            data = parsePayload(text);
        }
        signatureValid = valid;
        payload = data;
    }

    private boolean verify(String certs, String signature, String data) {
        List<X509Certificate> certificates = chainOf(certs);
        if (certificates == null) {
            return false;
        }
        chain.addAll(certificates);
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(chain.get(chain.size() - 1).getPublicKey());
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** The certificates of a Base64 "certs" value (issuer first), or null unless there are two or more, each signed by the one before. */
    static List<X509Certificate> chainOf(String certs) {
        try {
            List<X509Certificate> list = new ArrayList<>();
            for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(
                    new ByteArrayInputStream(Base64.decode(certs, Base64.DEFAULT)))) {
                list.add((X509Certificate) c);
            }
            for (int i = 1; i < list.size(); i++) {
                list.get(i).verify(list.get(i - 1).getPublicKey());
            }
            return list.size() >= 2 ? list : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** "data" is plain JSON for MG/UP and Base64 JSON for the DM engine routes. */
    static JSONObject parsePayload(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception plain) {
            try {
                return new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query != null ? "?" + query : "") + " signed=" + (envelope != null) + " valid=" + signatureValid
                + " payload=" + payload;
    }
}
