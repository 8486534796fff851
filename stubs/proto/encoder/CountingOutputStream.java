// Stand-in for firebase-encoders-proto's LengthCountingOutputStream under the renamed package: counts the
// bytes written and keeps none.
package proto.encoder;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {

    public long length;

    @Override
    public void write(int b) {
        this.length++;
    }

    @Override
    public void write(byte[] b) {
        this.length += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        this.length += len;
    }
}
