// Stands for the vendor diagnostic-log SDK's send task (run on its sender thread, then asked for the result code).
package task;

public interface SendTask extends Runnable {
    int processSendResult();
}
