// Stand-in for datatransport's EncodedPayload under a renamed name.
package app.transport;

import app.logging.PayloadEncoding;

public class EncodedEventData {
    public final PayloadEncoding encoding;
    public final byte[] bytes;

    public EncodedEventData(PayloadEncoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
