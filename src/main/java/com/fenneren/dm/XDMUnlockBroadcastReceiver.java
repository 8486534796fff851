package com.fenneren.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.ui.XUIAdapter;

public class XDMUnlockBroadcastReceiver extends BroadcastReceiver
    implements XDMDefInterface, XDMInterface, XCommonInterface, XLAWMOInterface, XNOTIInterface {

    public static final String XCOMMON_INTENT_UNLOCK_ALERT = "com.samsung.Keyguard.UNLOCK_FMM_ALERT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(XCOMMON_INTENT_UNLOCK_ALERT)) {
            XDMDebug.XDM_DEBUG(XCOMMON_INTENT_UNLOCK_ALERT);
            if (false == XDMTask.g_IsDMInitialized) {
                XDMDebug.XDM_DEBUG("!XDMTask.g_IsDMInitialized");
                XLAWMOAdapter.xlawmoSetUserAlertStateSave(1);
            } else {
                XUIAdapter.xuiUnlockAlertReport();
            }
        }
    }

    public static void xdmBroadCastNotInitHandle(int nResumeIntent) {
        XDMDebug.XDM_DEBUG_EXCEPTION("DM Not Init");
        XDMTask.xdmAgentSetNotiResumeCase(nResumeIntent);
    }
}
