package com.fenneren.dm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;

public class XDMUpdateURLReceiver extends BroadcastReceiver
    implements XDMDefInterface, XDMInterface, XCommonInterface, XLAWMOInterface, XNOTIInterface {

    public static final String XCOMMON_INTENT_CHANGE_SERVER_INFO = "com.samsung.intent.action.pcw.UPDATE_URL";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(XCOMMON_INTENT_CHANGE_SERVER_INFO)) {
            XDMDebug.XDM_DEBUG(XCOMMON_INTENT_CHANGE_SERVER_INFO);

            if (XDMApplication.g_ServiceStartSte == false) {
                XDMApplication.g_ServiceStartSte = true;
                XDMDebug.XDM_DEBUG("FMMDM SERVICE START Set! : " + context.getPackageName());
                ComponentName cn = new ComponentName(context.getPackageName(), XDMService.class.getName());
                context.startService(new Intent().setComponent(cn));
            }

            if (false == XDMTask.g_IsDMInitialized) {
                XDMBroadcastReceiver.xdmBroadcastSetInitIntent(intent);
                XDMBroadcastReceiver.xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_UPDATE_URL);
            } else {
                XDMBroadcastReceiver.xdmBroadcastSetUpdateURL(intent);
            }

        } else {
            XDMDebug.XDM_DEBUG(intent.getAction());
        }
        return;
    }
}
