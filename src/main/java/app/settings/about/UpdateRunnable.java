/*
 * Runs the about screen's update flow in two steps chosen by kind, carrying two strings through
 * unchanged. Kind 0 runs the WelmeNixChecker check. On success it posts a kind-1 instance to the
 * activity's handler, which calls doUpdate with the same strings. On failure it calls
 * requestUpdate and opens the store detail page.
 */
package app.settings.about;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;

import app.welmenix.WelmeNixChecker;
import app.welmenix.WelmeNixUtil;

public final class UpdateRunnable implements Runnable {
    /**
     * 0 runs the check; any other value calls doUpdate directly.
     */
    public final int kind;
    public final AboutActivity activity;
    public final String firstText;
    public final String secondText;

    public UpdateRunnable(AboutActivity activity, String firstText, String secondText, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public final void run() {
        String secondText = this.secondText;
        String firstText = this.firstText;
        AboutActivity aboutActivity = this.activity;
        switch (this.kind) {
            case 0:
                FmmLogger logger = AboutActivity.LOG;
                AboutActivity activity = aboutActivity.activity;

                try {
                    WelmeNixChecker checker = new WelmeNixChecker(activity);

                    if (checker.checkForUpdate()) {
                        // Posting a new instance, rather than calling doUpdate here, moves the
                        // update onto the thread of the activity's handler.
                        aboutActivity.handler.post(new UpdateRunnable(aboutActivity, firstText, secondText, 1));
                    } else {
                        logger.debug("doUpdate : check fail, goto Samsung Apps");
                        aboutActivity.requestUpdate(firstText, 55000, secondText);
                        WelmeNixUtil.openStoreDetail(activity);
                    }
                } catch (Exception e) {
                    // Any exception from the check or from the fallback is logged, and no update
                    // follows.
                    logger.logException(e);
                }
                break;
            default:
                logger = AboutActivity.LOG;
                aboutActivity.doUpdate(firstText, secondText);
        }
    }
}
