package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.fmm.application.AccessoryService;

/**
 * Handler behind AccessoryService's Messenger (kind 4). The app defines no request of its own for
 * accessories on this channel (they ask AccessoryProvider), so each message is logged with its
 * what and sender and left unanswered.
 */
public final class IncomingHandler extends Handler {
    public final Object owner;
    public final int kind;

    public IncomingHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message message) {
        AccessoryService.logger.debug("handleMessage(" + this.kind + ") : " + message.what + ", uid " + message.sendingUid);
    }
}
