// Stand-in for firebase-messaging's token runnable (R8-renamed; not served) that app.push.FcmSppRegistrar runs:
// kind 0 gets the app's token (fetching one when none is stored), kind 1 deletes it.
package app.receiver;

import com.google.firebase.messaging.FirebaseMessaging;

import tasks.ResultHolder;

public class MessagingTask implements Runnable {

    public final FirebaseMessaging messaging;
    public final ResultHolder holder;
    public final int kind;

    public MessagingTask(FirebaseMessaging messaging, ResultHolder holder, int kind) {
        this.messaging = messaging;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            // i() queues the fetch on the same single-thread executor, so the read below runs after it.
            this.messaging.i();
            this.messaging.f.execute(() -> this.holder.trySetResult(this.messaging.f()));
            return;
        }
        this.messaging.b.getSharedPreferences("com.google.firebase.messaging", 0).edit().remove("token").apply();
        this.holder.trySetResult(null);
    }
}
