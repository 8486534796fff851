/*
 * Posts a status-bar notification for one of several remote device operations, chosen by an
 * integer code, and records in a private SharedPreferences file that the operation's indicator is
 * on and when it was raised. A caller builds the manager with a Context and then calls dsmNotify.
 * Each known case fills a new Notification.Builder, attaches broadcasts to DSMReceiver for tap and
 * dismiss, writes a flag and a timestamp, and posts under a fixed notification id. The requester
 * nickname is held in a static field, so it carries over between calls and between instances.
 */
package com.sec.dsm.system.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenneren.dm.R;
import com.sec.dsm.system.DSMReceiver;
import com.sec.dsm.system.Util;

/**
 * <p/>
 * This class is able to notify that this device is in critical situation (Lock, UPSM Mode, Call Log, etc..)
 */
public class DSMNotificationManager {

    /**
     * Static, so every instance shares it. It is set only when dsmNotify gets a non-empty nickname
     * and read only by the emergency-mode case. If no call has supplied one yet, it is still null
     * when that case formats it.
     */
    private static String mRequestor;//request user nick name
    private Context mContext;
    /**
     * This field and the ones after it are overwritten on each dsmNotify call and hold only the
     * values of the last notification built; being private, they are read nowhere outside that
     * method.
     */
    private PendingIntent pendingIntent;
    private int icon;
    private String ticker;
    private String text;
    /**
     * Name of the private preferences file that holds one flag per operation (emergency, calllog,
     * location, unlock, UPSM, RLon, RLoff) and a matching *_time timestamp for each.
     */
    private static final String indi_Prefs = "indiPrefs";
    private Notification notification;


    private Notification.Builder m_Builder;


    /**
     * The context is used for the notification service, the preferences file, string lookups and
     * the explicit intents, so it must stay valid for as long as dsmNotify is called.
     */
    public DSMNotificationManager(Context context) {
        this.mContext = context;
    }

    /**
     * Notifies that this device is in critical situation (Lock, UPSM Mode, Call Log, etc..)
     *
     * @param optionString - Requester's nickname
     */
    public void dsmNotify(int operation, String optionString, long nNowTime) {

        // dsmNotify dispatches on operation. Each recognised code posts one notification stamped
        // with nNowTime and stores the same nNowTime in preferences, so the shown time and the
        // stored time always match.
        Util.Logi("[DSMNotificationManager]");

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences indi_prefs = mContext.getSharedPreferences(indi_Prefs, Context.MODE_PRIVATE);
        // Edits are written only by the apply call inside a case, so an unrecognised operation
        // leaves the preferences untouched.
        SharedPreferences.Editor indiPrefs = indi_prefs.edit();

        // Explicit intent to DSMReceiver. Each case gives it an action, and cases 1002 and 1003
        // share NOTI_CLICK_CALL, so the receiver tells operations apart by action and by the
        // operation extra.
        Intent sub_intent = new Intent(mContext, DSMReceiver.class);
        Intent unlock_intent;

        // optionString must not be null, because equals is called on it. An empty string keeps the
        // previous requester: a call with "A" followed by a call with "" still shows "A".
        if (!optionString.equals("")) {
            mRequestor = optionString;
        }


        // Operation codes double as notification ids, so posting the same code again replaces the
        // earlier notification. Case 1003 is the exception and posts under 1002.
        switch (operation) {

            case 1001://enable Emergency Mode

                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_EM");

                indiPrefs.putInt("emergency", 1);

                icon = R.drawable.indicator_emergency_mode;
                ticker = mContext.getString(R.string.WSS_STR_EmergencyMode_Title);
                // The formatted requester line is the collapsed content text and also the first
                // line of the expanded big text built below.
                text = String.format(mContext.getString(R.string.WSS_STR_Requested_By), mRequestor);

                String requestText = String.format(mContext.getString(R.string.WSS_STR_FindMyMobile_Text), mRequestor);
                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                Notification.BigTextStyle bigText = new Notification.BigTextStyle();
                bigText.bigText(text + "\n" + requestText);
                m_Builder.setStyle(bigText);
                // The builder's ticker is a different string from the ticker field set above; in
                // this case that field is only stored and never handed to the builder.
                m_Builder.setTicker(mContext.getString(com.samsung.android.fmm.R.string.IDS_PB_BODY_EMERGENCY_MODE_ENABLED_M_STATUS_ABB));
                m_Builder.setContentTitle(mContext.getString(R.string.WSS_STR_EmergencyMode_Title));
                m_Builder.setContentText(text);
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);

                sub_intent.putExtra("operation", 1001);
                // With request code 0 and only FLAG_IMMUTABLE, the system matches an existing PendingIntent
                // by action and component, not by extras. So an existing one for this action comes
                // back with the extras it was first made with. Each case uses its own action to
                // keep them apart.
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);
                // The same PendingIntent serves both dismiss and tap, so DSMReceiver gets the
                // emergency action and operation 1001 whichever way the user clears the
                // notification.
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);

                notification = m_Builder.build();
                // Plain assignment replaces any flags that build() set, leaving only auto-cancel,
                // which removes the notification when it is tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                // apply writes in the background; the flag and the timestamp go out together in
                // one edit.
                indiPrefs.putLong("emergency_time", nNowTime);
                indiPrefs.apply();

                nm.notify(1001, notification);
                break;

            case 1002://retrieve call logs
                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_CALL");

                indiPrefs.putInt("calllog", 1);

                icon = com.samsung.android.fmm.R.drawable.stat_sys_log_output;//operation_retrieve_device_call_logs
                ticker = mContext.getString(com.samsung.android.fmm.R.string.WSS_STR_CALLLOG_UPLOAD_ACTIVE);

                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(mContext.getString(com.samsung.android.fmm.R.string.IDS_QP_TPOP_RETRIEVE_CALL_LOG));
                m_Builder.setContentText(mContext.getString(R.string.WSS_STR_FindMyMobile_Text));
                // The title is the upload-in-progress string held in ticker, while the builder's
                // ticker uses a separate string that case 1003 shares.
                m_Builder.setContentTitle(ticker);
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);

                sub_intent.putExtra("operation", 1002);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);

                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);

                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                indiPrefs.putLong("calllog_time", nNowTime);
                indiPrefs.apply();
                nm.notify(1002, notification);

                break;

            case 1003://retrieved done call logs

                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_CALL");

                indiPrefs.putInt("calllog", 1);

                icon = com.samsung.android.fmm.R.drawable.stat_sys_log_output;//operation_retrieve_device_call_logs
                // Apart from this title string, case 1003 matches 1002: same action, icon,
                // preference keys, extra and notification id.
                ticker = mContext.getString(com.samsung.android.fmm.R.string.WSS_STR_CALLLOG_UPLOAD_TITLE);

                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(mContext.getString(com.samsung.android.fmm.R.string.IDS_QP_TPOP_RETRIEVE_CALL_LOG));
                m_Builder.setContentText(mContext.getString(R.string.WSS_STR_FindMyMobile_Text));
                m_Builder.setContentTitle(ticker);
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);

                // reuses the upload notification's operation and id so it replaces it
                sub_intent.putExtra("operation", 1002);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);

                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);

                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                indiPrefs.putLong("calllog_time", nNowTime);
                indiPrefs.apply();
                // Posting under 1002 replaces a showing upload notification, so at most one
                // call-log notification is visible.
                nm.notify(1002, notification);

                break;

            case 1004:
                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_LOC");

                // Location tracking notification: its flag is "location", its timestamp is
                // location_time and it posts under id 1004.
                indiPrefs.putInt("location", 1);
                icon = R.drawable.indicator_find_my_mobile;
                ticker = mContext.getString(R.string.WSS_STR_FindMyMobile_Title);

                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(mContext.getString(R.string.WSS_STR_FindMyMobile_Title));
                m_Builder.setContentText(mContext.getString(R.string.WSS_STR_FindMyMobile_Text));
                m_Builder.setContentTitle(ticker);
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);

                sub_intent.putExtra("operation", 1004);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);
                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);

                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                indiPrefs.putLong("location_time", nNowTime);
                indiPrefs.apply();

                nm.notify(1004, notification);
                break;

            case 1005:

                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_UNLOCK");
                indiPrefs.putInt("unlock", 1);
                icon = com.samsung.android.fmm.R.drawable.icon_unlock;
                ticker = mContext.getString(com.samsung.android.fmm.R.string.IDS_QP_TPOP_UNLOCK_MY_SCREEN_ENABLED);

                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(ticker);
                m_Builder.setContentText(mContext.getString(com.samsung.android.fmm.R.string.str_via_samsungdive));
                m_Builder.setContentTitle(mContext.getString(com.samsung.android.fmm.R.string.str_unlock_title));
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);


                //unlock 카드를 클릭했을 때 처리
                unlock_intent = new Intent(mContext, DSMReceiver.class);
                // The tap goes to a separate intent with its own action and no operation extra,
                // while dismiss still sends NOTI_CLICK_UNLOCK with operation 1005. The two actions
                // differ, so request code 0 still yields two distinct PendingIntents.
                unlock_intent.setAction("com.samsung.intent.action.dsm.UNLOCK_NOTI_CLICK");
                PendingIntent unlockPendingIntent;
                unlockPendingIntent = PendingIntent.getBroadcast(mContext, 0, unlock_intent, PendingIntent.FLAG_IMMUTABLE);
                sub_intent.putExtra("operation", 1005);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);


                // This is the only case whose content intent and delete intent differ.
                m_Builder.setContentIntent(unlockPendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);

                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Written in the same edit as the "unlock" flag set at the top of this case.
                indiPrefs.putLong("unlock_time", nNowTime );
                indiPrefs.apply();

                nm.notify(1005, notification);

                break;

            case 1006:
                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_UPSM");
                indiPrefs.putInt("UPSM", 1);
                // Example trace for operation 1006: the action becomes NOTI_CLICK_UPSM,
                // preferences get UPSM=1 and upsm_time=nNowTime, and the notification is posted
                // under id 1006.
                icon = com.samsung.android.fmm.R.drawable.stat_sys_ultra_powersave_mode;
                ticker = mContext.getString(com.samsung.android.fmm.R.string.IDS_FMD_TPOP_ULTRA_POWER_SAVING_MODE_ENABLED_ABB);

                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(ticker);
                m_Builder.setContentText(mContext.getString(R.string.WSS_STR_FindMyMobile_Text));
                m_Builder.setContentTitle(mContext.getString(com.samsung.android.fmm.R.string.IDS_ST_HEADER_ENABLE_ULTRA_POWER_SAVING_MODE_ABB));
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);

                sub_intent.putExtra("operation", 1006);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);
                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);
                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                indiPrefs.putLong("upsm_time", nNowTime );
                indiPrefs.apply();

                nm.notify(1006, notification);
                break;

            case 1007:
                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_RLON");
                indiPrefs.putInt("RLon", 1);
                icon = com.samsung.android.fmm.R.drawable.stat_sys_security_lock;
                // In this case the same reactivation-lock string serves as ticker and content
                // title.
                ticker = mContext.getString(com.samsung.android.fmm.R.string.IDS_STU_OPT_ENABLE_THE_REACTIVATION_LOCK);
                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(ticker);
                m_Builder.setContentText(mContext.getString(R.string.WSS_STR_FindMyMobile_Text));
                m_Builder.setContentTitle(ticker);

                m_Builder.setPriority(Notification.PRIORITY_MAX);

                m_Builder.setVibrate(new long[0]);
                sub_intent.putExtra("operation", 1007);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);
                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);
                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The key is rl_on_time, paired with the RLon flag set at the top of this case.
                indiPrefs.putLong("rl_on_time", nNowTime );
                indiPrefs.apply();
                nm.notify(1007, notification);
                break;

            case 1008:
                sub_intent.setAction("com.samsung.intent.action.dsm.NOTI_CLICK_RLOFF");

                indiPrefs.putInt("RLoff", 1);

                // Reactivation-lock off reuses the unlock icon from case 1005 but has its own
                // action, preference keys and notification id.
                icon = com.samsung.android.fmm.R.drawable.icon_unlock;

                ticker = mContext.getString(com.samsung.android.fmm.R.string.IDS_ST_HEADER_DISABLE_REACTIVATION_LOCK);

                m_Builder = new Notification.Builder(mContext);
                m_Builder.setSmallIcon(icon);
                m_Builder.setTicker(ticker);
                m_Builder.setContentText(mContext.getString(R.string.WSS_STR_FindMyMobile_Text));
                m_Builder.setContentTitle(ticker);
                m_Builder.setPriority(Notification.PRIORITY_MAX);
                m_Builder.setVibrate(new long[0]);
                sub_intent.putExtra("operation", 1008);
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, sub_intent, PendingIntent.FLAG_IMMUTABLE);
                m_Builder.setContentIntent(pendingIntent);
                m_Builder.setDeleteIntent(pendingIntent);
                m_Builder.setWhen(nNowTime);
                notification = m_Builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The key is rl_off_time, paired with the RLoff flag; the on and off states keep
                // separate keys, so both can be set at once.
                indiPrefs.putLong("rl_off_time", nNowTime );
                indiPrefs.apply();
                nm.notify(1008, notification);
                break;

            // Unknown codes post nothing and write no preferences, but a non-empty optionString
            // has already replaced the stored requester.
            default:
                break;

        }

    }


}
