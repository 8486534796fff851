/*
 * FindTask that is always allowed, never marked as a test location, has an empty prepare step, and
 * takes its priority from nlpOnly.
 */
package app.location.task;

import android.content.Context;

import app.location.LocationListener;

public final class NlpOnlyRequest extends FindTask {

    public final boolean nlpOnly;
    public final LocationListener listener;

    public NlpOnlyRequest(Context context, LocationListener listener, boolean nlpOnly) {
        super(context);
        this.nlpOnly = nlpOnly;
        this.listener = listener;
    }

    @Override
    public boolean isTestLocation() {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean isLocationTaskAllowed() {
        return true;
    }

    @Override
    public int getPriority() {
        // For example, nlpOnly true gives priority 2 and false gives 3.
        return nlpOnly ? 2 : 3;
    }

    @Override
    public LocationListener getRequest(Context context) {
        return listener;
    }

    @Override
    public String getName() {
        return "NlpOnlyRequest";
    }
}
