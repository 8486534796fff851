// Stands for volley's ExecutorDelivery response-delivery runnable (renamed); library branch of a merged class (app/receiver/AttestationConstants.enqueueRequest), no job runs through it.
package app.delivery;

import app.http.DeferredCallback;
import app.http.Request;
import app.http.Response;

public class DeliveryTask implements Runnable {
    public final Request request;
    public final Response response;
    public final DeferredCallback callback;
    public final int kind;
    public final boolean flag;

    public DeliveryTask(Request request, Response response, DeferredCallback callback, int kind, boolean flag) {
        this.request = request;
        this.response = response;
        this.callback = callback;
        this.kind = kind;
        this.flag = flag;
    }

    // The served volley queue delivers the app's requests itself; nothing is delivered here.
    @Override
    public void run() {
    }
}
