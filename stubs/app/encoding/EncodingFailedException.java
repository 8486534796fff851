// Stand-in for firebase-encoders' EncodingException under a renamed name.
package app.encoding;

public class EncodingFailedException extends RuntimeException {
    public EncodingFailedException(String message) {
        super(message);
    }
}
