// stands for appcompat's AlertController (package-private in the served library): the button fields that its
// button click handler reads; library branch of a merged class, no job runs through it.
package r8.appcompat;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

public class AlertController {
    public Button mButtonPositive;
    public Message mButtonPositiveMessage;
    public Button mButtonNegative;
    public Message mButtonNegativeMessage;
    public Button mButtonNeutral;
    public Message mButtonNeutralMessage;
    public Handler mHandler;
    public Object mDialog;
}
