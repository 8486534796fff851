/*
 * Unchecked exception for a message missing required fields. The no-argument form supplies a fixed
 * default message, and the int form leaves the message null.
 */
package app.json;

public class RequiredFieldsException extends RuntimeException {
    public RequiredFieldsException(String detailMessage) {
        super(detailMessage);
    }

    public RequiredFieldsException(Throwable throwable) {
        super(throwable);
    }

    public RequiredFieldsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequiredFieldsException(int unused) {
    }

    public RequiredFieldsException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }
}
