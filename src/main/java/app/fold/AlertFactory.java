/*
 * Maps a numeric alert id to a configured alert object, passing the context, backup manager and
 * raw contents string to each constructor. Ids 3, 4, 9, 10, 11, 12, 13 and 16 each select a class
 * and label. Any other id yields null. An exception thrown while constructing also yields null and
 * is logged through the static logger.
 */
package app.fold;

import android.content.Context;
import android.text.TextUtils;

import app.alert.AlertTask;
import app.alert.LastLocationAlert;
import app.alert.OptionStatusAlert;
import app.alert.SimChangeAlert;
import app.alert.BaseAlert;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONObject;

public abstract class AlertFactory {

    public static final FmmLogger logger = new FmmLogger("FMMAlertFactory");

    /**
     * Ids 3, 4 and 16 are handled by the nested checks before the switch. For example, id 12
     * passes all three checks and builds a SimChangeAlert labelled RingStatusAlert with mode 1,
     * while id 5 falls through the switch and returns the still-null alert.
     */
    public static BaseAlert createAlert(int id, Context context, FmmBackupManager manager, String contents) {
        BaseAlert alert = null;

        try {
            if (id != 3) {
                if (id != 4) {
                    if (id != 16) {
                        switch (id) {
                            case 9:
                                return new AlertTask(0, context, manager, contents);
                            case 10:
                                return new SimChangeAlert(context, "UnlockAlert", manager, contents, 2);
                            case 11:
                                // For id 11 the data field holds the Context itself rather than
                                // parsed JSON.
                                alert = new OptionStatusAlert(context, "OptionStatusChangeAlert", manager, contents, 0);
                                ((OptionStatusAlert) alert).data = context;
                                return alert;
                            case 12:
                                return new SimChangeAlert(context, "RingStatusAlert", manager, contents, 1);
                            case 13:
                                return new AlertTask(1, context, manager, contents);
                        }
                        return alert;
                    }
                    alert = new OptionStatusAlert(context, "UPUserVerifyResultUpdateAlert", manager, contents, 1);
                    // Only id 16 parses contents as JSON into data, and null or empty contents
                    // skip the parse. A parse failure is logged on the alert's own logger and the
                    // alert is still returned without the parsed data.
                    if (!TextUtils.isEmpty(contents)) {
                        try {
                            ((OptionStatusAlert) alert).data = new JSONObject(contents);
                        } catch (Exception e) {
                            alert.logger.logException(e);
                        }
                    }
                    return alert;
                }
                return new SimChangeAlert(context, "SimChangeAlert", manager, contents, 0);
            }
            return new LastLocationAlert(manager, context, contents);
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }
}
