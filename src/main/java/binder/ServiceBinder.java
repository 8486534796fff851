package binder;

import android.os.Binder;

import com.samsung.android.fmm.application.FmmService2;

/**
 * The binder FmmService.onBind hands to clients in this process: it gives them the running
 * service.
 */
public final class ServiceBinder extends Binder {

    public final FmmService2 service;

    public ServiceBinder(FmmService2 service) {
        this.service = service;
    }
}
