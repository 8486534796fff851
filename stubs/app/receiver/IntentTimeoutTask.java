// Stand-in for firebase-messaging's WithinAppServiceConnection.BindRequest (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package app.receiver;

import android.content.Intent;
import tasks.ResultHolder;

public class IntentTimeoutTask {
    public Intent intent;
    public ResultHolder completion;
}
