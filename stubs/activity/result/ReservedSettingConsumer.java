// Stand-in for androidx.activity's ActivityResultLauncher under the renamed name that the merged
// activity.result.ActivityResultLauncherImpl extends: launches with an input.
package activity.result;

import android.content.Intent;

public abstract class ReservedSettingConsumer {

    public abstract void launch2(Intent input);
}
