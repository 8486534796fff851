/*
 * Delivers a location result to the object it was built for, chosen by kind. Kind 1 hands the fix
 * to an ExternalLocationTask and wakes the thread waiting in its run. Kind 0 only logs the fix.
 * Any other kind forwards the fix to a FindTask's request and caches a copy.
 */
package app.selravio;

import app.location.LocationCache;
import app.location.LocationListener;

import app.location.task.FindTask;

import android.location.Location;

import com.samsung.android.fmm.common.util.DebugLogger;

public final class LocationCallback implements LocationListener {
    
    /**
     * Selects the switch branch; target must be an ExternalLocationTask for kinds 0 and 1 and a
     * FindTask for any other value, or the cast throws.
     */
    public final int kind;
    public final Runnable target;
    
    @Override
    public final void onLocationResult(final Location location, final boolean completed) {
        switch (this.kind) {
            default: {
                final FindTask task = (FindTask)this.target;
                task.getRequest(task.context).onLocationResult(location, completed);
                // The copy is made under LocationCache.LOCK and skipped for null, so a failed
                // result keeps the previously cached fix.
                synchronized (LocationCache.LOCK) {
                    if (location != null) {
                        LocationCache.lastLocation = new Location(location);
                    }
                }
                return;
            }
            case 1: {
                final ExternalLocationTask externalLocationTask = (ExternalLocationTask)this.target;
                final DebugLogger log = externalLocationTask.log;
                String locationText;
                if (location == null) {
                    locationText = "Location is null";
                }
                else {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(location.getProvider());
                    sb.append(" , acc : ");
                    sb.append(location.getAccuracy());
                    locationText = sb.toString();
                }
                final StringBuilder sb2 = new StringBuilder("locationOperationResult : ");
                sb2.append(locationText);
                log.info(sb2.toString());
                // Null is stored as well, so a failed find clears any earlier fix, and the report
                // then sees no fix unless processLocateRequest supplies a stored one.
                externalLocationTask.lastLocation = location;
                try {
                    // notify must hold the same monitor that run waits on, and it wakes the run
                    // that started this find.
                    synchronized (externalLocationTask.lock) {
                        externalLocationTask.lock.notify();
                    }
                }
                catch (Exception ex) {
                    externalLocationTask.log.exception(ex);
                }
                return;
            }
            case 0: {
                final ExternalLocationTask externalLocationTask = (ExternalLocationTask)this.target;
                final DebugLogger log = externalLocationTask.log;
                String locationText;
                if (location == null) {
                    locationText = "Location is null";
                }
                else {
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append(location.getProvider());
                    sb3.append(" , acc : ");
                    sb3.append(location.getAccuracy());
                    locationText = sb3.toString();
                }
                final StringBuilder sb4 = new StringBuilder("Near by prediction locationOperationResult : ");
                sb4.append(locationText);
                log.info(sb4.toString());
                return;
            }
        }
    }
    
    public LocationCallback(final Runnable target, final int kind) {
        this.target = target;
        this.kind = kind;
    }
}
