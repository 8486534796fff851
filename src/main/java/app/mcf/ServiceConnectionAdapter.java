/*
 * Platform ServiceConnection shared by two bindings, told apart by type. Type 0 turns the bound
 * binder into a Command and stores it on its McfContext target. It then posts message 1 on
 * connect, or 2 on disconnect, to that context's handler. Any other type turns the binder into an
 * FmeSupport for its activity target, logs the remote device info and only logs on disconnect.
 */
package app.mcf;

import handler.StateHandler;

import core.McfContext;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.samsung.android.fme.plugin.FmeSupport;
import com.samsung.android.fme.plugin.FmeSupportProxy;
import com.samsung.android.fme.plugin.FmmServerInfo;
import com.samsung.android.fme.uta.UnknownTagMonitoringActivity;
import mcf.support.McfLogger;

public final class ServiceConnectionAdapter implements ServiceConnection {

    public final int type;

    public ServiceConnectionAdapter(final int type, final Object master) {
        this.type = type;
        this.target = master;
    }

    /**
     * Cast to McfContext for type 0 and to UnknownTagMonitoringActivity otherwise, so the type
     * must match the object passed in.
     */
    public final Object target;

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder serviceBinder) {
        Object service;

        // Type 0 serves the MCF service and reports to a McfContext. Any other type serves the
        // plugin support service for the activity.
        switch (type) {
            case 0: {
                McfLogger.logInfo("McfContext", "onServiceConnected", "-");

                // A null binder is stored as a null service, and the handler is still told of the
                // connection.
                if (serviceBinder == null) {
                    service = null;
                } else {
                    // queryLocalInterface returns the local object when the service runs in this
                    // process; otherwise a proxy wraps the binder for cross-process calls.
                    final IInterface iInterface = serviceBinder.queryLocalInterface("com.samsung.android.mcf.IMcfService");
                    if (iInterface != null && iInterface instanceof Command) {
                        service = (Command) iInterface;
                    } else {
                        service = new McfServiceProxy();
                        ((McfServiceProxy) service).remote = serviceBinder;
                    }
                }

                final McfContext serviceHolder = ((McfContext) target);
                // The service is stored before the message is posted, so the handler sees it when
                // it runs.
                serviceHolder.service = service;
                ((StateHandler) serviceHolder.handler).sendEmptyMessage(1);
                break;
            }

            default: {
                final UnknownTagMonitoringActivity activity = ((UnknownTagMonitoringActivity) target);

                try {
                    activity.logger.log("onServiceConnected");

                    if (serviceBinder == null) {
                        service = null;
                    } else {
                        final IInterface iInterface = serviceBinder.queryLocalInterface("com.samsung.android.fme.plugin.IFmeSupport");
                        if (iInterface != null && iInterface instanceof FmeSupport) {
                            service = (FmeSupport) iInterface;
                        } else {
                            service = new FmeSupportProxy();
                            ((FmeSupportProxy) service).remote = serviceBinder;
                        }
                    }

                    // Stored before the info call, so a failure there leaves the service in place.
                    activity.supportService = (FmeSupport) service;
                    if (service != null) {
                        // A remote call; any exception from it or from the field reads is caught
                        // below and logged.
                        final FmmServerInfo fmeInfo = ((FmeSupport) service).getFmeInfo();
                        activity.logger.log("FmeInfo : " + fmeInfo.deviceId);
                        activity.logger.log("FmeInfo : " + fmeInfo.compatibleVersion);
                        activity.logger.log("FmeInfo : " + fmeInfo.region);
                        activity.logger.log("FmeInfo : " + fmeInfo.supported);
                    }
                } catch (final Exception e) {
                    activity.logger.log("onServiceConnected");
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        switch (type) {
            case 0:
                McfLogger.logInfo("McfContext", "onServiceDisconnected", "-");
                final McfContext serviceHolder = ((McfContext) target);
                // Mirrors connect: the service is cleared first, then message 2 is posted.
                serviceHolder.service = null;
                ((StateHandler) serviceHolder.handler).sendEmptyMessage(2);
                break;

            default:
                final UnknownTagMonitoringActivity activity = ((UnknownTagMonitoringActivity) target);
                // For the activity binding the stored service is not cleared here.
                activity.logger.log("onServiceDisconnected");
                break;
        }
    }
}
