// Stand-in for firebase-iid's MessengerIpcClient request failure (library not served; only the library branch of app/fold/MessageHandler uses it).
package app.receiver;

public class IpcRequestException extends Exception {
    public IpcRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
