// Stand-in for an androidx.activity result contract under a renamed package (kind 2: start an activity for
// its result): hands on to the served StartActivityForResult contract.
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public class ActivityResultContractInput extends ActivityResultContract<Intent, ActivityResult> {

    public final int kind;
    private final ActivityResultContracts.StartActivityForResult served = new ActivityResultContracts.StartActivityForResult();

    public ActivityResultContractInput(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return this.served.createIntent(context, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return this.served.parseResult(resultCode, intent);
    }
}
