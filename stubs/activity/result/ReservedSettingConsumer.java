// Stand-in for androidx.activity's ActivityResultLauncher under the renamed name that the merged
// activity.result.ActivityResultLauncherImpl extends: it is a served ActivityResultLauncher whose launch
// goes to launch2.
package activity.result;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;

public abstract class ReservedSettingConsumer extends ActivityResultLauncher<Intent> {

    public abstract void launch2(Intent input);

    @Override
    public void launch(Intent input, ActivityOptionsCompat options) {
        launch2(input);
    }
}
