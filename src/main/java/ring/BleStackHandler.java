package ring;

import android.app.ActivityOptions;
import android.content.Context;
import android.view.Display;

/**
 * Launch options for the ring screen that a service starts.
 */
public final class BleStackHandler {

    private BleStackHandler() {
    }

    /**
     * A service context has no display of its own, so the screen is put on the default display.
     */
    public static ActivityOptions makeActivityOptions(Context context) {
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
        return options;
    }
}
