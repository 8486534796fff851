package app.chip.support;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.samsung.android.fme.uta.FmeSupportUnknownTagService;
import com.samsung.android.fme.uta.UnknownTagMonitoringActivity;

/**
 * Countdown of one unknown-tag search. Kind 1 drives FmeSupportUnknownTagService: the search runs
 * numOfScanTimes steps of scanDuration seconds; every step start queues "startSearching" on the
 * worker, scanState holds the current step, and the end finishes the search. Kind 2 drives the
 * progress text of UnknownTagMonitoringActivity and resets its buttons at the end.
 */
public final class ChipCountdownTimer extends CountDownTimer {
    public final Object owner;
    public final int kind;
    public final long totalMillis;

    public ChipCountdownTimer(Object owner, long millisInFuture, int kind) {
        super(millisInFuture, 1000L);
        this.owner = owner;
        this.kind = kind;
        this.totalMillis = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long elapsed = this.totalMillis - millisUntilFinished;
        if (this.kind == 1) {
            FmeSupportUnknownTagService service = (FmeSupportUnknownTagService) this.owner;
            synchronized (service) {
                if (service.stopRequested || service.scanDuration <= 0) {
                    return;
                }
                int step = (int) (elapsed / (service.scanDuration * 1000L));
                if (step >= service.scanTimes) {
                    return;
                }
                // The first tick of a step (re)starts the scan for that step.
                if (elapsed < 1000L || step != service.scanState) {
                    service.scanState = step;
                    FmeSupportUnknownTagService.LOG.debug("UTS_ scan step : " + (step + 1) + "/" + service.scanTimes);
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("FMM_EVENT_ACTION", "fmmOperation");
                    data.putString("action", "startSearching");
                    message.setData(data);
                    service.workerHandler.sendMessage(message);
                }
            }
        } else {
            UnknownTagMonitoringActivity activity = (UnknownTagMonitoringActivity) this.owner;
            if (activity.statusText != null) {
                activity.statusText.setText("Searching... " + (millisUntilFinished / 1000L) + " sec");
            }
        }
    }

    @Override
    public void onFinish() {
        if (this.kind == 1) {
            FmeSupportUnknownTagService service = (FmeSupportUnknownTagService) this.owner;
            synchronized (service) {
                if (service.stopRequested) {
                    return;
                }
                service.finishSearch(service.hasScanCountAtLeast(1) ? "normal" : "no_result_end_process");
            }
        } else {
            UnknownTagMonitoringActivity activity = (UnknownTagMonitoringActivity) this.owner;
            if (activity.statusText != null) {
                activity.statusText.setText("Finished");
            }
            if (activity.startButton != null) {
                activity.startButton.setText("Start");
                activity.stopButton.setText("GenDevice");
            }
            activity.stopScanning();
        }
    }
}
