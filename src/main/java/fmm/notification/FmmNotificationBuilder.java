/*
 * Builds one Android Notification whose kind is picked by the integer type given to the
 * constructor. The constructor prepares a default click broadcast aimed at the app's own
 * FmmExtraEventReceiver. buildNotification then fills the NotificationBuilder carried in
 * NotificationData with icon, title, text, big-text style, click and delete PendingIntents, action
 * buttons and timestamp, and returns the result or null. Most branches write into this instance's
 * fields and into the shared data.builder, so each call appends its action buttons to that
 * builder's action list again.
 */
package fmm.notification;

import androidx.core.app.NotificationCompat.Action;
import compat.BigTextStyle;
import compat.NotificationBuilder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import org.json.JSONObject;

public final class FmmNotificationBuilder {
    /**
     * Supplies string resources, the package name for explicit intents, and the ContentResolver
     * used to read the device name.
     */
    public final Context context;
    /**
     * Holds the resource ids, the free-form payload string data, the event time when and the
     * builder that most branches fill; case 2 ignores that builder and makes its own.
     */
    public final NotificationData data;
    public final BigTextStyle style;
    public final FmmLogger logger;
    /**
     * Chooses the branch in buildNotification: 0 through 5 have their own layouts, and every other
     * value takes the default branch.
     */
    public final int type;
    /**
     * Built once in the constructor; case 4 rewrites its action, so after that call this Intent no
     * longer carries the settings action.
     */
    public final Intent clickIntent;
    /**
     * Starts as the broadcast built from clickIntent; cases 0 and default use it unchanged as the
     * click action, and case 4 replaces it.
     */
    public PendingIntent contentIntent;
    /**
     * Set only by branches that attach a dismiss broadcast (0, 4, 5 and default), each built from
     * operationIntent.
     */
    public PendingIntent deleteIntent;
    /**
     * Last body text formatted by a branch; the dvcName path of case 3 and cases 2 and 5 keep
     * their text in locals and leave this untouched.
     */
    public String text;
    /**
     * Only cases 1, 3 and 4 assign it, so cases 0 and default pass whatever value it already
     * holds, null on a fresh instance.
     */
    public String title;
    /**
     * Shared dismiss broadcast; branches set its action and an integer "operation" extra (1004,
     * 1010 or 1012) so the receiver can tell which notification was cleared.
     */
    public final Intent operationIntent;

    /**
     * Builds the default click broadcast before any branch runs, because cases 0 and default read
     * contentIntent without creating one.
     */
    public FmmNotificationBuilder(Context context, NotificationData data, int type) {
        this.logger = new FmmLogger("FMMNotification");
        this.type = type;
        this.data = data;
        this.context = context;
        this.operationIntent = new Intent();
        this.style = new BigTextStyle();
        this.clickIntent = new Intent("com.samsung.intent.action.dsm.EXCUTE_SETTING_ACTION");
        this.clickIntent.setClassName(context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
        // Request code 0 with FLAG_IMMUTABLE means that if a matching PendingIntent already
        // exists, Android hands back that one unchanged; extras play no part in the match.
        this.contentIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns a built Notification, or null when case 0 has an empty payload, when a JSON or other
     * exception is caught in cases 1, 3 and default, or when default gets no payload. Cases 2, 4
     * and 5 have no catch, so their exceptions reach the caller.
     */
    public final Notification buildNotification() {
        NotificationBuilder builder = null;
        Notification notification = null;
        NotificationBuilder dataBuilder;
        switch (this.type) {
            case 0:
                dataBuilder = this.data.builder;
                // An empty or null payload skips the whole branch, reaches the break and ends in
                // the final return null.
                if (!TextUtils.isEmpty(this.data.data)) {
                    this.operationIntent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_LOC");
                    dataBuilder.notification.icon = R.drawable.fmm_noti_logo_list;
                    // The textId string gets two arguments in order: the payload and the
                    // device_name global setting. For payload "A" and device name "B", its first
                    // specifier receives A and its second B.
                    this.text = String.format(this.context.getString(this.data.textId), new Object[]{this.data.data, Settings.Global.getString(this.context.getContentResolver(), "device_name")});
                    // formatText turns the plain string into the form the big-text style shows
                    // when the notification is expanded; the same step recurs in every branch.
                    this.style.bigText = NotificationBuilder.formatText(this.text);
                    dataBuilder.setStyle(this.style);
                    dataBuilder.setContentText(this.text);
                    dataBuilder.setContentTitle(this.title);
                    this.operationIntent.putExtra("operation", 1004);
                    this.operationIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                    // The "operation" extra is added before the PendingIntent is made so the
                    // dismiss broadcast carries code 1004.
                    PendingIntent deleteIntent = PendingIntent.getBroadcast(this.context, 0, this.operationIntent, PendingIntent.FLAG_IMMUTABLE);
                    this.deleteIntent = deleteIntent;
                    dataBuilder.contentIntent = this.contentIntent;
                    dataBuilder.notification.deleteIntent = deleteIntent;
                    dataBuilder.notification.when = this.data.when;
                    dataBuilder.autoCancel = true;
                    dataBuilder.priority = 10;
                    notification = dataBuilder.build();
                    // Decimal 16 is Notification.FLAG_AUTO_CANCEL; plain assignment drops any
                    // other flag bits that build() set, leaving only auto-cancel.
                    notification.flags = 16;
                    return notification;
                }
                break;
            case 1:
                try {
                    builder = this.data.builder;
                    builder.notification.icon = R.drawable.fmm_noti_logo_list;
                    // Formatting with an empty argument array still runs the string through
                    // String.format, so a resource with a format specifier and no argument throws,
                    // and the catch below then returns null.
                    this.title = String.format(this.context.getString(this.data.titleId), new Object[0]);
                    this.text = String.format(this.context.getString(this.data.textId), new Object[0]);
                    this.style.bigText = NotificationBuilder.formatText(this.text);
                    builder.setStyle(this.style);
                    builder.setContentText(this.text);
                    builder.setContentTitle(this.title);
                    // Child accounts skip this line and keep whatever vibration pattern the
                    // builder already had; all others get an empty pattern.
                    if (!FmmSettingUtil.isChildAccount(this.context)) {
                        builder.notification.vibrate = new long[0];
                    }
                    Intent contentIntent = new Intent("com.samsung.intent.action.dsm.LOST_MODE_NOTI_ACTION");
                    contentIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                    this.logger.debug("lost notification url : " + this.data.data);
                    // The payload here is treated as a URL and handed to the receiver as the "url"
                    // extra of the lost-mode broadcast.
                    contentIntent.putExtra("url", this.data.data);
                    // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
                    PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, contentIntent, 167772160);
                    // The same broadcast serves both the action button and the notification body
                    // click, so either one opens the same url.
                    Action action = new Action(0, this.context.getString(this.data.actionId), broadcast);
                    this.data.builder.actions.add(action);
                    builder.contentIntent = broadcast;
                    builder.notification.when = this.data.when;
                    builder.autoCancel = true;
                    builder.priority = 10;
                    notification = builder.build();
                    return notification;
                } catch (Exception e) {
                    this.logger.logException(e);
                    return null;
                }
            case 2:
                // Unlike other branches, the time shown is the moment of building, not data.when.
                long currentTimeMillis = System.currentTimeMillis();
                BigTextStyle bigTextStyle = new BigTextStyle();
                Intent offlineIntent = new Intent("com.samsung.intent.action.dsm.EXCUTE_OFFLINE_DIALOG_ACTION");
                offlineIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                // A fresh builder on its own channel and group, so this offline notice never
                // shares state with data.builder.
                builder = new NotificationBuilder(this.context, "findMyMobile_cn_02");
                builder.groupKey = "findMyMobile_gr_02";
                String title = this.context.getString(this.data.titleId);
                String offlineText = this.context.getString(this.data.textId);
                builder.notification.icon = R.drawable.fmm_noti_logo_list;
                builder.setContentTitle(title);
                builder.notification.vibrate = new long[0];
                // With only-alert-once, re-posting this notification while it is showing does not
                // sound or vibrate again.
                builder.setOnlyAlertOnce(true);
                PendingIntent offlineContentIntent = PendingIntent.getBroadcast(this.context, 0, offlineIntent, PendingIntent.FLAG_IMMUTABLE);
                bigTextStyle.bigText = NotificationBuilder.formatText(offlineText);
                builder.setStyle(bigTextStyle);
                builder.setContentText(offlineText);
                builder.contentIntent = offlineContentIntent;
                builder.notification.when = currentTimeMillis;
                builder.autoCancel = true;
                builder.priority = 10;
                notification = builder.build();
                // flags is not overwritten here, so the flags from build(), including auto-cancel
                // from the autoCancel setting, stay as they are.
                return notification;
            case 3:
                JSONObject jsonObject = null;
                try {
                    // The payload must be a JSON object; a parse failure or a missing key below
                    // throws JSONException, which the catch turns into null.
                    jsonObject = new JSONObject(this.data.data);
                    String bodyStr;
                    // A dvcName key picks the resource-based layout; otherwise the title and body
                    // come straight from msgTitle and body in the JSON.
                    if (jsonObject.has("dvcName")) {
                        this.title = this.context.getString(this.data.titleId);
                        dataBuilder = this.data.builder;
                        dataBuilder.notification.icon = R.drawable.fmm_noti_logo_list;
                        dataBuilder.setContentTitle(this.title);
                        dataBuilder.notification.vibrate = new long[0];
                        String modelName = jsonObject.getString("dvcName");
                        // An empty dvcName falls back to the defaultTitleId string. For
                        // {"dvcName":""} the text is textId formatted with that default string.
                        if (TextUtils.isEmpty(modelName)) {
                            modelName = this.context.getString(this.data.defaultTitleId);
                        }
                        this.logger.info("Model name :" + modelName);
                        // This path keeps its text in a local, so this.text is not updated here.
                        bodyStr = String.format(this.context.getString(this.data.textId), new Object[]{modelName});
                        dataBuilder = this.data.builder;
                        this.style.bigText = NotificationBuilder.formatText(bodyStr);
                        dataBuilder.setStyle(this.style);
                        this.data.builder.setContentText(bodyStr);
                    } else {
                        this.title = jsonObject.getString("msgTitle");
                        this.text = jsonObject.getString("body");
                        dataBuilder = this.data.builder;
                        dataBuilder.notification.icon = R.drawable.fmm_noti_logo_list;
                        dataBuilder.setContentTitle(this.title);
                        dataBuilder.notification.vibrate = new long[0];
                        this.style.bigText = NotificationBuilder.formatText(this.text);
                        dataBuilder.setStyle(this.style);
                        dataBuilder.setContentText(this.text);
                    }
                    // The steps from here on are common to both JSON layouts.
                    dataBuilder = this.data.builder;
                    dataBuilder.notification.when = this.data.when;
                    dataBuilder.autoCancel = true;
                    dataBuilder.priority = 10;
                    Intent linkIntent = new Intent("com.samsung.intent.action.dsm.ACCESS_FMM_WEB");
                    linkIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                    PendingIntent link = PendingIntent.getBroadcast(this.context, 0, linkIntent, PendingIntent.FLAG_IMMUTABLE);
                    Intent cancelIntent = new Intent("com.samsung.intent.action.dsm.CANCEL_NOTI");
                    cancelIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                    // Unlike the link intent, this one also names the package, though the explicit
                    // class name already targets the same receiver.
                    cancelIntent.setPackage(this.context.getPackageName());
                    PendingIntent cancel = PendingIntent.getBroadcast(this.context, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
                    // The cancel action is added before the link action, so the buttons appear in
                    // that order after any actions already on the builder.
                    Action cancelAction = new Action(0, this.context.getString(this.data.secondActionId), cancel);
                    this.data.builder.actions.add(cancelAction);
                    Action linkAction = new Action(0, this.context.getString(this.data.firstActionId), link);
                    this.data.builder.actions.add(linkAction);
                    // Tapping the body sends the same web-access broadcast as the link button.
                    dataBuilder.contentIntent = link;
                    notification = dataBuilder.build();
                    notification.flags = 16;
                    return notification;
                } catch (Exception e) {
                    this.logger.logException(e);
                    return null;
                }
            case 4:
                // The dismiss broadcast here names only the package, not the receiver class, and
                // carries code 1010.
                this.operationIntent.setAction("com.samsung.intent.action.dsm.NOTI_DELETE_REMIND");
                this.operationIntent.setPackage(this.context.getPackageName());
                this.title = this.context.getString(this.data.titleId);
                this.text = this.context.getString(this.data.textId);
                this.data.builder.notification.icon = R.drawable.fmm_noti_logo_list;
                this.data.builder.setContentTitle(this.title);
                this.data.builder.notification.vibrate = new long[0];
                this.operationIntent.putExtra("operation", 1010);
                this.deleteIntent = PendingIntent.getBroadcast(this.context, 0, this.operationIntent, PendingIntent.FLAG_IMMUTABLE);
                // Rewrites the shared clickIntent, which was built in the constructor, and the new
                // contentIntent below replaces the default one.
                this.clickIntent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_REMIND");
                this.clickIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                this.contentIntent = PendingIntent.getBroadcast(this.context, 0, this.clickIntent, PendingIntent.FLAG_IMMUTABLE);
                this.style.bigText = NotificationBuilder.formatText(this.text);
                this.data.builder.setStyle(this.style);
                this.data.builder.setContentText(this.text);
                this.data.builder.contentIntent = this.contentIntent;
                this.data.builder.notification.deleteIntent = this.deleteIntent;
                this.data.builder.notification.when = this.data.when;
                this.data.builder.autoCancel = true;
                this.data.builder.priority = 10;
                // The button sends its own remind-click broadcast, separate from the body click
                // set above.
                Intent turnOnIntent = new Intent("com.samsung.intent.action.dsm.BUTTON_CLICK_REMIND");
                turnOnIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                PendingIntent turnOn = PendingIntent.getBroadcast(this.context, 0, turnOnIntent, PendingIntent.FLAG_IMMUTABLE);
                Action remindAction = new Action(0, this.context.getString(this.data.actionId), turnOn);
                this.data.builder.actions.add(remindAction);
                notification = this.data.builder.build();
                notification.flags = 16;
                return notification;
            case 5:
                // The action set here is the one the dismiss broadcast carries, with code 1012
                // added below.
                this.operationIntent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_TRACK");
                this.operationIntent.setPackage(this.context.getPackageName());
                // Title and text live in locals, so this.title and this.text stay as they were.
                String trackTitle = this.context.getString(this.data.titleId);
                String trackText = this.context.getString(this.data.textId);
                dataBuilder = this.data.builder;
                dataBuilder.notification.icon = R.drawable.fmm_noti_logo_list;
                dataBuilder.setContentTitle(trackTitle);
                dataBuilder.notification.vibrate = new long[0];
                this.operationIntent.putExtra("operation", 1012);
                this.operationIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                this.deleteIntent = PendingIntent.getBroadcast(this.context, 0, this.operationIntent, PendingIntent.FLAG_IMMUTABLE);
                // This branch sets the style but never calls setContentText, so the collapsed view
                // relies on whatever text the builder already has.
                this.style.bigText = NotificationBuilder.formatText(trackText);
                dataBuilder.setStyle(this.style);
                // The payload string itself is the broadcast action for a body tap, so a null
                // payload gives an Intent with no action.
                Intent linkIntent = new Intent(this.data.data);
                linkIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                PendingIntent link = PendingIntent.getBroadcast(this.context, 0, linkIntent, PendingIntent.FLAG_IMMUTABLE);
                dataBuilder.contentIntent = link;
                dataBuilder.notification.deleteIntent = this.deleteIntent;
                dataBuilder.notification.when = this.data.when;
                dataBuilder.autoCancel = true;
                dataBuilder.priority = 10;
                Intent confirmIntent = new Intent("com.samsung.intent.action.dsm.SA_CONFRIM_PW");
                confirmIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                // The action button sends the password-confirm broadcast, separate from the
                // payload-defined body click.
                PendingIntent confirmPw = PendingIntent.getBroadcast(this.context, 0, confirmIntent, PendingIntent.FLAG_IMMUTABLE);
                Action clickAction = new Action(0, this.context.getString(this.data.actionId), confirmPw);
                this.data.builder.actions.add(clickAction);
                notification = dataBuilder.build();
                notification.flags = 16;
                return notification;
            default:
                // The null checks on data and data.data run before any use, so a missing payload
                // falls through to the final return null instead of throwing.
                if (!(this.data == null || this.data.data == null || TextUtils.isEmpty(this.data.data))) {
                    try {
                        JSONObject requestJson = new JSONObject(this.data.data);
                        this.operationIntent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_LOC");
                        this.operationIntent.setPackage(this.context.getPackageName());
                        this.data.builder.notification.icon = R.drawable.fmm_noti_logo_list;
                        // requestorName and deviceName fill the textId string in that order; if
                        // either key is missing, getString throws and the catch below returns
                        // null.
                        this.text = String.format(this.context.getString(this.data.textId), new Object[]{requestJson.getString("requestorName"), requestJson.getString("deviceName")});
                        dataBuilder = this.data.builder;
                        this.style.bigText = NotificationBuilder.formatText(this.text);
                        dataBuilder.setStyle(this.style);
                        this.data.builder.setContentText(this.text);
                        this.data.builder.setContentTitle(this.title);
                        // Same rule as case 1: only non-child accounts get the empty vibration
                        // pattern.
                        if (!FmmSettingUtil.isChildAccount(this.context)) {
                            this.data.builder.notification.vibrate = new long[0];
                        }
                        this.operationIntent.putExtra("operation", 1004);
                        this.operationIntent.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
                        this.deleteIntent = PendingIntent.getBroadcast(this.context, 0, this.operationIntent, PendingIntent.FLAG_IMMUTABLE);
                        // Reuses the default click broadcast from the constructor, as case 0 does.
                        this.data.builder.contentIntent = this.contentIntent;
                        this.data.builder.notification.deleteIntent = this.deleteIntent;
                        this.data.builder.notification.when = this.data.when;
                        this.data.builder.autoCancel = true;
                        this.data.builder.priority = 10;
                        notification = this.data.builder.build();
                        notification.flags = 16;
                        return notification;
                    } catch (Exception e) {
                        this.logger.logException(e);
                        // The break leaves the switch, and the final line then returns null.
                        break;
                    }
                }
        }
        // Reached only from case 0 with an empty payload or from the default branch after a
        // missing payload or a caught exception.
        return null;
    }
}
