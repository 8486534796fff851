/*
 * One click listener class shared by several buttons of the location simulation activity, with the
 * action code fixed at construction deciding what a click does. Code 0 shares the log text, code 1
 * starts a location find task, and any other value posts message 3 to the activity's handler.
 */
package fmm.operation;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;

import com.samsung.android.fmm.common.util.UiUtil;
import com.samsung.android.fmm.operation.LocationSimulationActivity;

public final class LocationSimulationClickListener implements View.OnClickListener {
    public final  int action;
    public final LocationSimulationActivity activity;

    public LocationSimulationClickListener(LocationSimulationActivity locationSimulationActivity, int actionType) {
        action = actionType;
        activity = locationSimulationActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = action;
        LocationSimulationActivity activity1 = activity;
        // Listing the default label first does not change matching; codes 0 and 1 still take their
        // own cases.
        switch (i) {
            default:
                activity1.logger.info("elveVioScanSimulationBtn");
                try {
                    Message message = new Message();
                    message.what = 3;
                    activity1.handler.sendMessage(message);
                } catch (Exception e) {
                    activity1.logger.logException(e);
                }
                break;

            case 0:
                try {
                    String logText = String.valueOf(activity1.logView.getText());
                    activity1.logger.info("locSimulationTestResultShareBtn : " + logText);
                    // An empty log shows a toast instead of opening a share chooser with no text.
                    if (TextUtils.isEmpty(logText)) {
                        UiUtil.showToast(0, activity1.getApplicationContext(), "Text is empty");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, logText);
                        intent.setType("text/plain");
                        activity1.startActivity(Intent.createChooser(intent, "Share location test result"));
                    }
                } catch (Exception e) {
                    activity1.logger.logException(e);
                }
                break;

            case 1:
                try {
                    // The result arrives later through LocationResultListener, which posts message
                    // 1 to the same handler. Each branch catches and logs its own exceptions, so
                    // they stay inside the click handler.
                    FindTask findTask = FindTaskFactory.createTask(13, activity1.getApplicationContext(), new LocationResultListener(this));
                    FindTaskExecutor.getInstance().executeTask(findTask);
                } catch (Exception e) {
                    activity1.logger.logException(e);
                }
                break;
        }
    }
}
