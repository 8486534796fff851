package com.fenneren.dm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenneren.dm.adapter.XDMFeature;
import com.fenneren.dm.adapter.XDMInitAdapter;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.amt.XAMTGpsManager;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.eng.core.XDMBase64;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.noti.XNOTIAdapter;
import com.fenneren.dm.ui.XUIAdapter;
import com.fenneren.dm.ui.XUIMainActivity;

public class XDMBroadcastReceiver extends BroadcastReceiver
    implements XDMDefInterface, XDMInterface, XCommonInterface, XLAWMOInterface, XNOTIInterface, XAMTInterface, XUIInterface {

    public static final String XCOMMON_INTENT_GET_IP_PUSH_NOTI_RECEIVED      = "com.samsung.intent.action.IP_PUSH_DM_NOTI_RECEIVED";
    public static final String XCOMMON_INTENT_UNLOCK_ALERT = "android.intent.action.UNLOCK_FFM_ALERT";
    public static final String XCOMMON_INTENT_UPDATE_DEVICEID = "android.intent.action.pcw.UPDATE_DEVICEID";
    public static final String XCOMMON_INTENT_FMMDM_ADMIN_SETTING = "android.intent.action.FMMDM_ADMIN_SETTING";
    public static final String XCOMMON_INTENT_NOTI_CANCELED = "com.fenneren.intent.action.NOTI_CANCELED";
    public static final String XCOMMON_INTENT_DATA_ROAMING = "android.intent.action.DATA_ROAMING";
    public static final String XCOMMON_INTENT_SIM_STATE_CHANGE = "android.intent.action.SIM_STATE_CHANGED";

    private static int m_InitResumeResult = 0;

    private static Intent m_InitResumeIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            XDMDebug.XDM_DEBUG("intent is null");
            return;
        }
        if(intent.getAction() == null ) {
            XDMDebug.XDM_DEBUG("intent.getAction() is null");
            return;
        }
        XDMDebug.XDM_DEBUG("Start : " + intent.getAction());

        if(intent.getAction().equals(XCOMMON_INTENT_UPDATE_DEVICEID) ||
                intent.getAction().equals(XCOMMON_INTENT_GET_IP_PUSH_NOTI_RECEIVED)){
            if (!(TextUtils.isEmpty(XDBLawmo.xdbLawmoGetPCWDeviceID()))) {
                if (XDMApplication.g_ServiceStartSte == false) {
                    XDMApplication.g_ServiceStartSte = true;
                    XDMDebug.XDM_DEBUG("FMMDM SERVICE START Set!");
                    ComponentName cn = new ComponentName(context.getPackageName(), XDMService.class.getName());
                    context.startService(new Intent().setComponent(cn));
                }
            }
            else
            {
                XDMApplication.xdmSendErrorIntent(XCOMMON_INTENT_DM_ID_FAIL);
            }

            if (XDMApplication.g_ServiceStartSte && !XDMTask.g_IsDMInitialized) {
                XDMDebug.XDM_DEBUG("Reset IsDMInitialized : false");
                XDMDebug.XDM_DEBUG("BroadCast Action Name : " + intent.getAction());
                XDMDebug.XDM_DEBUG("XDMApplicationStartFlag : " + XDMApplication.g_ServiceStartSte);
                XDMApplication.g_ServiceStartSte = true;
                XDMDebug.XDM_DEBUG("FMMDM SERVICE START Set!");
                ComponentName cn = new ComponentName(context.getPackageName(), XDMService.class.getName());
                context.startService(new Intent().setComponent(cn));
            }
        }

        if (intent.getAction().equals(XCOMMON_INTENT_GET_IP_PUSH_NOTI_RECEIVED)) {
            XDMDebug.XDM_DEBUG(XCOMMON_INTENT_GET_IP_PUSH_NOTI_RECEIVED);
            xdmBroadcastIPPushReceived(intent);
        } else if (intent.getAction().equals("com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED")) {
            XDMDebug.XDM_DEBUG("XCOMMON_INTENT_GET_IP_PUSH_DM_AUTH_NOTI_RECEIVED");

            if(XDMFeature.XDM_FEATURE_MQTT_AUTH_MODEL) {
                XUIAdapter.xuiAdpSetMqttAuthIntentCheck(true);

                if (false == XDMTask.g_IsDMInitialized) {
                    XLAWMOAdapter.xlawmoSetUserAlertStateSave(2);
                } else {
                    XUIAdapter.xuiMqttAuthAlert();
                }
            } else {
                XDMDebug.XDM_DEBUG("Not Mqtt Model");
            }
        } else if (intent.getAction().equals("com.android.internal.policy.impl.Keyguard.PCW_UNLOCKED")) {
            XDMDebug.XDM_DEBUG("com.android.internal.policy.impl.Keyguard.PCW_UNLOCKED");
            if (false == XDMTask.g_IsDMInitialized) {
                xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_PCW_UNLOCKED);
            } else {
                XDBLawmo.xdbLawmoSetState(XLAWMO_STATE_UNLOCKED);
            }
        } else if (intent.getAction().equals("android.intent.action.dsm.DM_WIPE_RESULT")) {
            XDMDebug.XDM_DEBUG("android.intent.action.dsm.DM_WIPE_RESULT");
            int nResultReport = intent.getIntExtra("result", -1);
            if (false == XDMTask.g_IsDMInitialized) {
                xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_PCW_WIPE);
                xdmBroadcastSetInitResumeResult(nResultReport);
            } else {
                XLAWMOAdapter.xlawmoAdpReceiveIntentWipeResult(nResultReport);
            }
        } else if (intent.getAction().equals("android.intent.action.dsm.DM_RL_LOCK_RESULT")) {
            XDMDebug.XDM_DEBUG("android.intent.action.dsm.DM_RL_LOCK_RESULT");

            if(XLAWMOAdapter.mXLAWMOWaitTimer!=null){
                XLAWMOAdapter.mXLAWMOWaitTimer.endWaitTimer(XLAWMO_OPERATION_TIMER_ALLOFF);
            }

            int nResultReport = intent.getIntExtra("result", -1);

            if (false == XDMTask.g_IsDMInitialized) {
                xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_REACTIVATIONLOCK);
                xdmBroadcastSetInitResumeResult(nResultReport);
            } else {
                XLAWMOAdapter.xlawmoAdpReceiveIntentReactivationResult(nResultReport);
            }
        } else if (intent.getAction().equals(XCOMMON_INTENT_SIM_STATE_CHANGE)) {
            XDMDebug.XDM_DEBUG(XCOMMON_INTENT_SIM_STATE_CHANGE);
            String szSimState = intent.getStringExtra("ss");
            XDMDebug.XDM_DEBUG_PRIVATE("SIMState : " + szSimState);
            if (false == XDMTask.g_IsDMInitialized) {
                XDMDebug.XDM_DEBUG_EXCEPTION("DM Not Init");
                return;
            }
            if ("LOADED".equals(szSimState)) {
                if (XDMService.xdmGetPinLockState() == true) {
                    xdmBroadcastSimChangeAlertCheck();
                    XDMService.xdmSetPinLockState(false);
                }
            }
        } else if (intent.getAction().equals(XCOMMON_INTENT_UPDATE_DEVICEID)) {
            XDMDebug.XDM_DEBUG(XCOMMON_INTENT_UPDATE_DEVICEID);
        } else if (intent.getAction().equals(XCOMMON_INTENT_FMMDM_ADMIN_SETTING)) {
            XDMDebug.XDM_DEBUG(XCOMMON_INTENT_FMMDM_ADMIN_SETTING);

            Intent i = new Intent(String.valueOf(0), null, context, XUIMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (intent.getAction().equals("com.samsung.intent.action.dsm.DM_CALLLOG_RESULT")) {
            XDMDebug.XDM_DEBUG("com.samsung.intent.action.dsm.DM_CALLLOG_RESULT");
            int nResultReport = intent.getIntExtra("errorcode", -1);

            XLAWMOAdapter.xlawmoAdpSetCallLogList(intent.getStringExtra("data"));
            if (false == XDMTask.g_IsDMInitialized) {
                xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_GETCALLLOG);
                xdmBroadcastSetInitResumeResult(nResultReport);
            } else {
                XLAWMOAdapter.xlawmoAdpReceiveIntentGetCallLogResult(nResultReport);
            }
        } else if (intent.getAction().equals("com.samsung.intent.action.dsm.DM_EMERGENCY_RESULT")) {
            XDMDebug.XDM_DEBUG("com.samsung.intent.action.dsm.DM_EMERGENCY_RESULT");
            int nResultReport = intent.getIntExtra("reason", -1);

            /* these reasons are only logged */
            if(nResultReport == 4 || nResultReport == 2
                    || nResultReport == -10 || nResultReport == -2){
                XDMDebug.XDM_DEBUG("Skp emergency state, nResultReport : " + nResultReport);
            } else {
                XLAWMOAdapter.xlawmoAdpSetEmergencyModeDate(intent.getStringExtra("date"));
                if (false == XDMTask.g_IsDMInitialized) {
                    XDMDebug.XDM_DEBUG("!XDMTask.g_IsDMInitialized");
                    if(XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_EMERGENCY){
                        xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_EMERGENCY_STATE_CHANGED);
                    }
                    else{
                        xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_ULTRASAVINGMODE_STATE_CHANGED);
                    }
                    xdmBroadcastSetInitResumeResult(nResultReport);
                } else {
                    if(XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_EMERGENCY){
                        XLAWMOAdapter.xlawmoAdpReceiveIntentEmergencyModeResult(nResultReport);
                    }
                    else if(XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE){
                        XLAWMOAdapter.xlawmoAdpSetUltraPowerSavingMaxStandByTime();
                        XLAWMOAdapter.xlawmoAdpReceiveIntentUltraPowerSavingModeResult(nResultReport);
                    }
                }
            }
        } else if (intent.getAction().equals("android.intent.action.dsm.DM_LOCATION_RESULT")) {
            XDMDebug.XDM_DEBUG("android.intent.action.dsm.DM_LOCATION_RESULT");
            if (XAMTAdapter.xamtAdpGetLocationProcess()){
                XDMDebug.XDM_DEBUG("GetLocation is Processing");
                return;
            }
            XAMTAdapter.xamtAdpSetLocationProcess(true);

            if(XAMTGpsManager.mXAMTWaitTimer != null){
                XAMTGpsManager.mXAMTWaitTimer.endWaitTimer();
            }
            if (false == XDMTask.g_IsDMInitialized) {
                if(XDBAMT.xdbAmtGetDBOperation() == XAMT_OPERATION_LAST_LOCATION) {
                    xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_LASTLOCATION_ALERT);
                } else {
                    xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_GET_LOCATION);
                }
                xdmBroadcastSetInitIntent(intent);
            } else {
                XLAWMOAdapter.xlawmoAdpReceiveIntentGetLocationResult(intent);
            }
        } else {
            XDMDebug.XDM_DEBUG(intent.getAction());
        }
        return;
    }

    private void xdmBroadcastSimChangeAlertCheck() {
        int nAgentType = 0;
        int nNetworkState = -1;

        nAgentType = XDB.xdbGetDmAgentType();
        nNetworkState = XDMInitAdapter.xdmInitAdpCheckNetworkReady();

        if (nAgentType == 0 && nNetworkState == 0) {
            /* display emergency message on ui */
            XUIAdapter.xuiSimChangeAlertReport();
        } else {
            XDMDebug.XDM_DEBUG_EXCEPTION("cannot process during");
        }
    }

    private void xdmBroadcastIPPushReceived(Intent intent) {
        XDMDebug.XDM_DEBUG("");
        byte[] dmpush = null;
        byte[] dspush = null;
        byte[] inbox = null;
        int nMode = 0;

        if(XDMTask.xdmAgentGetNotiResumeCase() == XCOMMON_INTENT_RESUME_NONE) {
            dmpush = intent.getByteArrayExtra("pdus");
            dspush = intent.getByteArrayExtra("push_message");

            if (dspush != null) {
                XDMDebug.XDM_DEBUG_EXCEPTION("DS PUSH RECEIVED");
                inbox = dspush;
                nMode = 1;
            } else {
                XDMDebug.XDM_DEBUG_EXCEPTION("DM PUSH RECEIVED");
                inbox = dmpush;
            }

            if (inbox == null) {
                XDMDebug.XDM_DEBUG_EXCEPTION("PushData is null.");
                return;
            }
            XDMDebug.XDM_DEBUG_PRIVATE(new String(inbox));

            if ((inbox = XDMBase64.xdmBase64Decode(inbox)) == null) {
                return;
            }

            XNOTIAdapter.xnotiAddPushDataQueue(XNOTI_PUSH_TYPE_IP, inbox,nMode);
            if (false == XDMTask.g_IsDMInitialized) {
                xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_IP_PUSH);
                if(XDMInitAdapter.xdmInitAdpGetNetStatus() == -1) {
                    XDMApplication.xdmSendErrorIntent(XCOMMON_INTENT_DM_NOT_INIT);
                }
            } else {
                if(XNOTIAdapter.xnotiGetNotiProcessing()) {
                    XDMDebug.XDM_DEBUG("Noti Processing...");
                } else {
                    XNOTIAdapter.xnotiPushDataHandling();
                }
            }
        }
    }

    public static int xdmBroadcastGetInitResumeResult() {
        return m_InitResumeResult;
    }

    public static void xdmBroadcastSetInitResumeResult(int nResumeResult) {
        m_InitResumeResult = nResumeResult;
    }

    public static void xdmBroadcastSetInitIntent(Intent mIntent){
        m_InitResumeIntent = mIntent;
    }

    public static Intent xdmBroadcastGetInitIntent(){
        return m_InitResumeIntent;
    }

    public static void xdmBroadcastSetUpdateURL(Intent intent){
        String szUrl;

        if(intent == null){
            intent = m_InitResumeIntent;
        }
        szUrl = intent.getStringExtra("DMServer");

        XDB.xdbChangeLawmoServerInfo(szUrl);
    }

    public static void xdmBroadCastNotInitHandle(int nResumeIntent) {
        XDMDebug.XDM_DEBUG_EXCEPTION("DM Not Init");
        XDMTask.xdmAgentSetNotiResumeCase(nResumeIntent);
    }
}
