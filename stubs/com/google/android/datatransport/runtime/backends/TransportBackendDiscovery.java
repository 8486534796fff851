// Stand-in for datatransport's TransportBackendDiscovery service (datatransport is not served): the service
// whose manifest meta-data names the backends; it does nothing itself.
package com.google.android.datatransport.runtime.backends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TransportBackendDiscovery extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
