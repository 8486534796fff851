/*
 * Declares how a caller obtains an Activity and receives its result code and Intent.
 */
package mcf.api;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {
    Activity getActivity();
    void handleActivityResult(int resultCode, Intent intent);
}
