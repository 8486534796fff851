package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.sec.dsm.system.FMMAgreementDetail;

/**
 * Shows the legal text that the agreement detail screen downloaded: message 1 puts the text into
 * the content view and hides the progress bar shown while loading.
 */
public final class CallbackHandler extends Handler {
    public final FMMAgreementDetail detail;
    public final int kind;

    public CallbackHandler(FMMAgreementDetail detail, Looper looper, int kind) {
        super(looper);
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || detail.isFinishing()) {
            return;
        }
        if (detail.contentView != null) {
            detail.contentView.setText(detail.url);
        }
        View progress = detail.findViewById(2131231382);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
