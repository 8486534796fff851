// Stand-in for firebase-encoders' EncodingException (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package io.json.writer;

public class JsonEncodeException extends RuntimeException {
    public JsonEncodeException(String message) {
        super(message);
    }
}
