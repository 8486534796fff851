/*
 * Runs the agent's UI event loop on its own thread and turns engine message items into actions.
 * The constructor starts a thread that prepares a Looper, publishes its Handler in g_hDmUiTask and
 * loops; each message's XDMMsgItem is then dispatched by type in xdmUIEvent. Depending on the type
 * and on UI mode 1, events are forwarded as empty messages to XDMService.g_hDmHandler, and the UI
 * adapter's init type and mode and the push notification state are reset.
 */
package com.fenneren.dm.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMUic;
import com.fenneren.dm.eng.core.XDMUicOption;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.noti.XNOTIAdapter;
import com.fenneren.dm.tp.XTPAdapter;
import com.fenneren.dm.ui.XUIAdapter;
import com.fenneren.dm.ui.XUIDialogActivity;

public class XDMUITask implements Runnable, XDMInterface, XUIInterface
{
    /**
     * Stays null until the thread started by the constructor creates the handler inside run.
     */
    public static Handler g_hDmUiTask;
    private static boolean g_IsSyncUiTaskInit = false;

    private static final String hDmHandler = " XDMService.g_hDmHandler is null !!";;

    /**
     * Starts a new looper thread only while g_IsSyncUiTaskInit is false; the constructor never
     * sets that flag itself, so each construction before xdmAgentUITaskInit starts another thread.
     */
    public XDMUITask() {

        if( g_IsSyncUiTaskInit == false ) {
            new Thread( this ).start();
        }
    }

    @Override
    public void run() {

        // Looper.prepare must come before the Handler is created so it binds to this thread's
        // queue; Looper.loop then blocks, handling messages on this thread.
        Looper.prepare( );
        g_hDmUiTask = new Handler( ) {
            @Override
            public void handleMessage( Message msg ) {
                xdmUIEvent(msg);
            }
        };

        Looper.loop( );

    }

    public static void xdmAgentUITaskInit() {
        if( g_IsSyncUiTaskInit == false ) {
            g_IsSyncUiTaskInit = true;
        }
    }

    /**
     * Returns true for a message without obj and false otherwise, and handleMessage ignores the
     * result; types not listed in the switch are dropped.
     */
    public boolean xdmUIEvent(Message msg) {
        XDMMsg.XDMMsgItem msgItem;

        if (msg.obj == null)
            return true;

        msgItem = (XDMMsg.XDMMsgItem) msg.obj;

        switch( msgItem.type ) {
            case XUI_DM_SYNC_START:
            case XUI_DM_CONNECT: {

                XDMDebug.XDM_DEBUG("XUI_DM_CONNECT");

            }
            break;

            case XUI_DM_UIC_REQUEST: {
                XDMUicOption uicOption;

                XDMDebug.XDM_DEBUG("XUI_DM_UIC_REQUEST");
                uicOption = (XDMUicOption) msgItem.param.param;

                // The dialog activity reads g_UicOption, so it is set before
                // XUI_DM_UIC_REQUEST reaches the service handler.
                XUIDialogActivity.g_UicOption = XDMUic.xdmUicCopyUicOption(
                        XDMUic.xdmUicCreateUicOption(), uicOption);
                // When the service handler is null the request is only logged, and the copied
                // option stays in g_UicOption.
                if (XDMService.g_hDmHandler != null)
                    XDMService.g_hDmHandler.sendEmptyMessage(XUI_DM_UIC_REQUEST);
                else
                    XDMDebug.XDM_DEBUG_EXCEPTION(hDmHandler);

            }
            break;

            case XUI_DM_NOT_INIT: {

                if (XDMService.g_hDmHandler != null)
                    XDMService.g_hDmHandler.sendEmptyMessage(XUI_DM_NOT_INIT);
                else
                    XDMDebug.XDM_DEBUG_EXCEPTION(hDmHandler);
            }
            break;

            // Connect, receive and send failures all reach the service as XUI_DM_CONNECT_FAIL, but
            // only in UI mode 1; init type and UI mode are reset to 0 in either mode.
            case XUI_DM_CONNECT_FAIL:
            case XUI_DM_RECV_FAIL:
            case XUI_DM_SEND_FAIL:
                XDMDebug.XDM_DEBUG(String.valueOf(msgItem.type));
                if (XUIAdapter.xuiAdpGetUiMode() == 1) {
                    if (XDMService.g_hDmHandler != null)
                        XDMService.g_hDmHandler.sendEmptyMessage(XUI_DM_CONNECT_FAIL);
                    else
                        XDMDebug.XDM_DEBUG_EXCEPTION(hDmHandler);
                }
                XUIAdapter.setInitType(0);
                XUIAdapter.xuiAdpSetUiMode(0);
                break;

            // These errors also clear the push session status and process the notification queue
            // with argument 2.
            case XUI_DM_NETWORK_ERR:
            case XUI_DM_HTTP_INTERNAL_ERROR:
            case XUI_DM_SYNC_ERROR:
                XDMDebug.XDM_DEBUG(String.valueOf(msgItem.type));
                if (XUIAdapter.xuiAdpGetUiMode() == 1) {
                    if (XDMService.g_hDmHandler != null)
                        XDMService.g_hDmHandler.sendEmptyMessage(XUI_DM_CONNECT_FAIL);
                    else
                        XDMDebug.XDM_DEBUG_EXCEPTION(hDmHandler);

                }
                XUIAdapter.setInitType(0);
                XUIAdapter.xuiAdpSetUiMode(0);
                XNOTIAdapter.xnotiPushAdpClearSessionStatus(0, 0);
                XNOTIAdapter.xnotiPushAdpHandleNotiQueue(2);

                break;

            // A user abort resets init type and mode without notifying the service, and resets the
            // saved session state instead of clearing the session status.
            case XUI_DM_ABORT_BYUSER:
                XUIAdapter.setInitType(0);
                XUIAdapter.xuiAdpSetUiMode(0);
                XNOTIAdapter.xnotiPushAdpResetSessionSaveState(0);
                XNOTIAdapter.xnotiPushAdpHandleNotiQueue(2);
                break;

            // Unlike the failure cases, finishing resets only the init type and leaves the UI mode
            // unchanged.
            case XUI_DM_FINISH:
                XDMDebug.XDM_DEBUG("XUI_DM_FINISH");
                if (XUIAdapter.xuiAdpGetUiMode() == 1) {
                    if (XDMService.g_hDmHandler != null)
                        XDMService.g_hDmHandler.sendEmptyMessage(XUI_DM_FINISH);
                    else
                        XDMDebug.XDM_DEBUG_EXCEPTION(hDmHandler);
                }

                XUIAdapter.setInitType(0);
                break;

            case XUI_DM_NOTI_NOT_SPECIFIED:
            case XUI_DM_NOTI_BACKGROUND:
            case XUI_DM_NOTI_INFORMATIVE:
            case XUI_DM_NOTI_INTERACTIVE: {

                // Clears HTTP cookies, resets init type and mode, then passes the notification
                // type straight to the UI adapter.
                XTPAdapter.xtpAdpHttpCookieClear();

                XUIAdapter.setInitType(0);
                XUIAdapter.xuiAdpSetUiMode(0);
                XUIAdapter.xuiAdpRequestNoti(msgItem.type);

            }
            break;

            // Resumes the notification action only when the DM task reports it is initialized;
            // otherwise the event is just logged.
            case XUI_DM_IDLE_STATE: {
                boolean bStatus = XDMTask.xdmAgentTaskGetDmInitStatus();
                XDMDebug.XDM_DEBUG("XUI_DM_IDLE_STATE :" + String.valueOf(bStatus));
                if (bStatus) {
                    XNOTIAdapter.xnotiPushAdpResumeNotiAction(0);
                } else {
                    XDMDebug.XDM_DEBUG("DM Not Initialized");
                }
            }
            break;


        }

        return false;
    }
}
