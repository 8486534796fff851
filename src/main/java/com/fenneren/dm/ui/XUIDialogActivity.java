/*
 * Shows the engine's connecting, connection-failure, finish and UIC dialogs, and sends the user's
 * UIC answers back to the engine as XEVENT_UIC_RESPONSE messages. The dialog id comes in as the
 * intent action: onCreate parses it into m_DialogId, and the first onResume passes it to
 * xuiDlgShow. For a UIC request, xuiDlgUICRequest reads the static g_UicOption, builds the static
 * result buffer m_UicResult, seeds the defaults and shows dialog id UICType + 104 through
 * showDialog and onCreateDialog. The OK, No or cancel handlers, or the optional close timer, then
 * call one of the *Result methods, which send a copy of the buffer, free it and finish the
 * activity.
 */
package com.fenneren.dm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenneren.dm.R;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.eng.core.XDMAbortMsgParam;
import com.fenneren.dm.eng.core.XDMList;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMUic;
import com.fenneren.dm.eng.core.XDMUicOption;
import com.fenneren.dm.eng.core.XDMUicResult;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.interfaces.XUICInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.tp.XTPAdapter;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each id that onCreateDialog handles builds a single dialog, and every handler ends by finishing
 * the activity, so one activity instance serves one request. The XUI_DM_*, XEVENT_* and related
 * constants used here come from the implemented interfaces.
 */
public class XUIDialogActivity extends Activity implements XEventInterface,
        XUIInterface, XUICInterface, XNOTIInterface {

    /**
     * The pending UIC option, of type XDMUicOption, shared statically with the code that starts
     * this activity. It is read for the timeout, the dialog titles and the menu data, and is freed
     * by the confirm, input, choice and progress result paths. The input and choice paths also set
     * it back to null.
     */
    public static Object g_UicOption = null;

    /**
     * Dialog id parsed from the intent action in onCreate. It is static, so the last started
     * instance overwrites it.
     */
    public static int m_DialogId = 0;

    /**
     * Result buffer of type XDMUicResult. It is created only for UIC types 1 to 5, so a progress
     * request (type 6) has none. The choice list listeners fill SingleSelected and MultiSelected
     * in it directly.
     */
    private static Object m_UicResult = null;

    /**
     * Progress dialog built for id 110. The type 6 branch of xuiDlgUICRequest updates its bar, so
     * it must exist before any update other than progrType 0 or 2 arrives.
     */
    private ProgressDialog m_UicPrgDialog;

    /**
     * At most one close timer runs at a time. xuiDlgPopup schedules one only while this is null,
     * and xuiDlgCPopupKillTimer cancels it and sets it back to null.
     */
    private Timer m_UicTimer = null;

    /**
     * Initial check state for the multi-choice list (id 109), indexed from 0. A null array means
     * no item starts checked.
     */
    private boolean[] m_bDRMultiSelected;
    /**
     * Zero-based preselected item for the single-choice list (id 108), or -1 when there is no
     * default.
     */
    private int m_nDRSingleSelected;

    /**
     * Set once xuiDlgShow has run, so that later resumes do not show the request again.
     */
    private boolean m_bDialogShown = false;

    /**
     * Menu labels for ids 108 and 109. Null or empty entries are replaced with "".
     */
    private String m_szUicMenuList[];

    /**
     * Message shown above the edit field of the input dialog (id 107). It is assigned only when
     * maxLen > 0.
     */
    private String m_szUicConformText;
    /**
     * Current text of the input field. It is seeded from the default response and updated after
     * every edit. On OK it is appended to the result text.
     */
    private String m_szResponseText;
    /**
     * Default response text, copied from the option in xuiDlgPopup before the dialog is created.
     */
    private String m_szDefaultResponseText;

    /**
     * For UIC types 1 to 5 this first creates the result buffer, tagged with the option's appId
     * and UICType. When bDisplay is false it stops there. Otherwise it prepares the state for that
     * type and calls xuiDlgPopup, except for progress updates and the end of progress, which act
     * on the existing dialog. A type outside 1 to 6 creates nothing and shows nothing.
     */
    protected void xuiDlgUICRequest(Object uicOption, boolean bDisplay) {

        XDMUicOption pUicOption;
        XDMUicResult pUicResult = null;

        if (uicOption != null) {

            pUicOption = (XDMUicOption)uicOption;

            XDMDebug.XDM_DEBUG("");

            // For setUicResultBuffer
            if ((pUicOption.UICType >= 1) && (pUicOption.UICType <= 5)) {
                // m_UicResult is the single pending result. Every *Result method below reads it,
                // sends a copy under XEVENT_UIC_RESPONSE and then clears it.
                pUicResult = XDMUic.xdmUicCreateResult();
                pUicResult.appId = pUicOption.appId;
                pUicResult.UICType = pUicOption.UICType;
                m_UicResult = pUicResult;

            }

            // With bDisplay false, only the result buffer is prepared and no dialog is shown.
            if (bDisplay == true) {
                switch (pUicOption.UICType) {
                    case 1:
                    case 2:
                        xuiDlgPopup(pUicOption.UICType);
                        break;
                    case 3:
                        // Type 3 is the text input. With maxLen 20 and default text "abc", the
                        // message becomes "Max Len :20\nabc".
                        if (((XDMUicOption)g_UicOption).maxLen > 0)
                            m_szUicConformText = "Max Len :"
                                    + ((XDMUicOption)g_UicOption).maxLen + "\n"
                                    + ((XDMUicOption)g_UicOption).defaultResponse.text;

                        xuiDlgPopup(3);
                        break;
                    case 4:
                        // Only the first uicMenuNumbers entries are copied. The source list must
                        // hold at least that many.
                        m_szUicMenuList = new String[pUicOption.uicMenuNumbers];

                        for (int i = 0; i < pUicOption.uicMenuNumbers; i++) {
                            m_szUicMenuList[i] = pUicOption.uicMenuList[i];
                            if (TextUtils.isEmpty(m_szUicMenuList[i])) {
                                m_szUicMenuList[i] = "";
                            }
                        }

                        // A default that is empty or exactly "0" means nothing is preselected.
                        // Otherwise the text is read as a 1-based number: "3" gives index 2. Text
                        // that is not a number makes Integer.valueOf throw NumberFormatException,
                        // which the try in onResume catches and logs.
                        if ((pUicOption.defaultResponse.len == 0)
                                || (0 == "0".compareTo(pUicOption.defaultResponse.text))) {
                            m_nDRSingleSelected = -1;
                        } else {
                            m_nDRSingleSelected = (Integer
                                    .valueOf(pUicOption.defaultResponse.text)) - 1;
                        }

                        xuiDlgPopup(4);
                        break;
                    case 5:
                        m_szUicMenuList = new String[pUicOption.uicMenuNumbers];
                        m_bDRMultiSelected = new boolean[pUicOption.uicMenuNumbers];

                        for (int i = 0; i < pUicOption.uicMenuNumbers; i++) {
                            m_szUicMenuList[i] = pUicOption.uicMenuList[i];
                            if (TextUtils.isEmpty(m_szUicMenuList[i])) {
                                m_szUicMenuList[i] = "";
                            }
                        }

                        if (pUicResult == null) {
                            XDMDebug.XDM_DEBUG_EXCEPTION("pUicResult is null");
                            break;
                        }

                        // Item i (from 1) is preselected when the '-'-separated default text names
                        // i. For example, "1-3" marks positions 0 and 2 of m_bDRMultiSelected. A
                        // null array leaves every item unchecked in setMultiChoiceItems.
                        for (int i = 1; i <= pUicOption.uicMenuNumbers; i++) {
                            String DefaultSet = String.valueOf(i);

                            if ((pUicOption.defaultResponse.len == 0)
                                    || (0 == "0".compareTo(pUicOption.defaultResponse.text))) {
                                m_bDRMultiSelected = null;
                            } else {
                                // Tokens must equal String.valueOf(i) exactly, so "02" does not
                                // select item 2, and tokens above uicMenuNumbers are ignored.
                                if (Arrays.asList(pUicOption.defaultResponse.text.split("-"))
                                        .contains(DefaultSet)) {
                                    if (m_bDRMultiSelected != null)
                                        m_bDRMultiSelected[i - 1] = true;
                                }
                            }
                        }

                        xuiDlgPopup(5);
                        break;
                    case 6:
                        // progrType 0 opens the progress dialog, and 2 ends it: the dialog is
                        // closed, the option freed and the screen finished. Any other value updates
                        // the bar of the dialog built for id 110, so that dialog must already exist.
                        if (pUicOption.progrType == 0) {
                            xuiDlgPopup(6);
                            break;
                        }

                        if (pUicOption.progrType == 2) {
                            xuiDlgCPopupKillTimer();
                            removeDialog(110);
                            xuiDlgUicProgressResult(g_UicOption);
                            finish();
                            break;
                        }

                        // The percentage is computed in long arithmetic to avoid int overflow. For
                        // example, progrCurSize 250 and progrMaxSize 1000 give 250 * 100 / 1000 =
                        // 25.
                        m_UicPrgDialog
                                .setProgress((int)(((XDMUicOption)g_UicOption).progrCurSize * 100L
                                        / ((XDMUicOption)g_UicOption).progrMaxSize));

                        break;
                }
            }
        } else {
            XDMDebug.XDM_DEBUG("uicOption is null");
        }
    }

    /**
     * Shows dialog id type + 104, so types 1 to 6 map to ids 105 to 110. If the option carries a
     * display time, a close timer is scheduled first. The default response is stored before
     * showDialog because showDialog builds the dialog through onCreateDialog, and the input dialog
     * (id 107) reads that field while it is being built.
     */
    private void xuiDlgPopup(int type) {
        int displayTime = 0; // internalTimeOut
        XDMUicOption pUicOption = (XDMUicOption)g_UicOption;

        XDMDebug.XDM_DEBUG("xuiUICPopup type" + type);

        // get TimeOut
        if (pUicOption.minDT > 0) {
            displayTime = pUicOption.minDT * 1000;
        }

        // maxDT, when set, overrides minDT. Both are in seconds: minDT 5 and maxDT 30 give a 30000
        // ms timeout, and minDT 5 alone gives 5000 ms.
        if (pUicOption.maxDT > 0) {
            displayTime = pUicOption.maxDT * 1000;
        }

        // The timer is created as a daemon, so it does not keep the process alive. When a timer is
        // already pending, the new popup gets no timer of its own.
        if (m_UicTimer == null) {
            if (displayTime > 0) {
                XDMDebug.XDM_DEBUG("--> display time is :" + displayTime);
                XUICloseTimerTask mytime = new XUICloseTimerTask(type + 104);
                m_UicTimer = new Timer(true);
                m_UicTimer.schedule(mytime, displayTime);
            }
        } else {
            XDMDebug.XDM_DEBUG("mUicTimer is running or already started!!");
        }

        // Set the default response
        m_szDefaultResponseText = pUicOption.defaultResponse.text;

        // Show dialog
        showDialog(type + 104);
    }

    /**
     * Called from every handler that closes a UIC dialog. Clearing the field is what lets a later
     * popup schedule a new timer.
     */
    private void xuiDlgCPopupKillTimer() {
        if (m_UicTimer != null)
            m_UicTimer.cancel();
        m_UicTimer = null;

    }

    /**
     * Fires when a UIC dialog has stayed open past its display time. It closes the dialog the same
     * way the buttons do, but reports status 16 for ids 106 to 109.
     */
    public class XUICloseTimerTask extends TimerTask {

        /**
         * Dialog id this task closes, which is the UIC type plus 104.
         */
        int SelectDialog = 0;

        public XUICloseTimerTask(int type) {
            SelectDialog = type;
        }

        /**
         * Runs on the Timer's thread. Each case cancels its own timer before reporting, so a popup
         * shown later can schedule a new one.
         */
        @Override
        public void run() {
            switch (SelectDialog) {
                // A timed-out display dialog (id 105) reports the same result, 1, as pressing OK.
                case 105:
                    xuiDlgCPopupKillTimer();
                    XUIDialogActivity.this.removeDialog(SelectDialog);
                    xuiDlgUicDisplayResult();
                    XUIDialogActivity.this.finish();

                    break;

                // Confirm, input and choice timeouts all report status 16. 16 is also the fallback
                // that the input and choice result methods use for unknown codes.
                case 106:
                    xuiDlgCPopupKillTimer();
                    XUIDialogActivity.this.removeDialog(SelectDialog);
                    xuiDlgUicConfirmResult(g_UicOption, 16);
                    XUIDialogActivity.this.finish();
                    break;

                case 107:
                    xuiDlgCPopupKillTimer();
                    XUIDialogActivity.this.removeDialog(SelectDialog);
                    xuiDlgUicInputResult(g_UicOption, 16);
                    XUIDialogActivity.this.finish();
                    break;

                case 108:
                case 109:
                    xuiDlgCPopupKillTimer();
                    XUIDialogActivity.this.removeDialog(SelectDialog);
                    xuiDlgUicChoiceResult(g_UicOption, 16);
                    XUIDialogActivity.this.finish();
                    break;

                // The progress dialog only closes on timeout. It sends no result and does not free
                // the option.
                case 110:
                    xuiDlgCPopupKillTimer();
                    XUIDialogActivity.this.removeDialog(SelectDialog);
                    XUIDialogActivity.this.finish();
                    break;

                case XUI_DM_FINISH:
                    XUIDialogActivity.this.removeDialog(XUI_DM_FINISH);
                    XUIDialogActivity.this.finish();
                    break;

            }

        }
    }

    /**
     * Sets result 1, sends a fresh copy to the engine and frees the buffer. If the buffer is
     * already gone, nothing is sent, so a second call after OK, cancel or timeout is ignored. The
     * option is not freed here.
     */
    private void xuiDlgUicDisplayResult() {
        XDMUicResult copyUicResult;
        XDMUicResult uicResult = (XDMUicResult)m_UicResult;

        if (uicResult != null) {
            uicResult.result = 1;

            // The engine receives a separate copy, because the buffer itself is freed right after
            // the send.
            copyUicResult = XDMUic.xdmUicCreateResult();

            // Copy Result from UIC
            copyUicResult = XDMUic.xdmUicCopyResult(copyUicResult, uicResult);

            // send uic result message
            XDMMsg.xdmSendMessage(XEVENT_UIC_RESPONSE, copyUicResult,
                    null);

            // free resoucres
            XDMUic.xdmUicFreeResult(uicResult);
            m_UicResult = null;
        }
    }

    /**
     * StateCode is 1 for OK, 2 for No or cancel, and 16 for timeout. It is stored as the result
     * unchanged. With no pending buffer, nothing is sent and the option is not freed. g_UicOption
     * itself is not cleared here.
     */
    protected void xuiDlgUicConfirmResult(Object pThis, int StateCode) {
        XDMUicOption pUicOption = (XDMUicOption)pThis;
        XDMUicResult copyUicResult;
        XDMUicResult uicResult = (XDMUicResult)m_UicResult;

        if (uicResult != null) {
            uicResult.result = StateCode;

            // Create Uic Result , queue pointer
            copyUicResult = XDMUic.xdmUicCreateResult();

            // Copy Result from UIC
            copyUicResult = XDMUic.xdmUicCopyResult(copyUicResult, uicResult);

            // free uicoption and uic result
            XDMUic.xdmUicFreeResult(uicResult);
            XDMUic.xdmUicFreeUicOption(pUicOption);

            // The buffer is cleared before the send. A second handler firing for the same dialog
            // then finds null and sends nothing.
            m_UicResult = null;

            // send uic result message
            XDMMsg.xdmSendMessage(XEVENT_UIC_RESPONSE, copyUicResult,
                    null);
        }
    }

    /**
     * Code 0 (OK) keeps any typed text, 2 marks a cancel, and any other value is sent as 16. The
     * buffer is dereferenced without a null check, so m_UicResult must still be set. After the
     * send, both the buffer and the option are freed and both static fields are cleared.
     */
    protected void xuiDlgUicInputResult(Object pThis, int StateCode) {
        XDMUicOption pUicOption = (XDMUicOption)pThis;
        XDMUicResult copyUicResult;
        XDMUicResult uicResult = (XDMUicResult)m_UicResult;

        XDMDebug.XDM_DEBUG("StateCode :" + StateCode);

        switch (StateCode) {
            case 0:
                uicResult.result = 0;

                // The text is sent only if the field holds something. An empty field leaves the
                // result text as XDMUic.xdmUicCreateResult created it.
                if (!TextUtils.isEmpty(m_szResponseText)) {
                    uicResult.text = XDMList.xdmListAppendStrText(uicResult.text,
                            m_szResponseText);
                }
                break;
            case 2:
                uicResult.result = 2;
                break;
            case 16:
                uicResult.result = 16;
                break;
            default:
                uicResult.result = 16;
                break;
        }

        // Create Uic Result , queue pointer
        copyUicResult = XDMUic.xdmUicCreateResult();

        // Copy Result from UIC
        copyUicResult = XDMUic.xdmUicCopyResult(copyUicResult, uicResult);

        // send uic result message
        XDMMsg.xdmSendMessage(XEVENT_UIC_RESPONSE, copyUicResult,
                null);

        // free resoucres
        XDMUic.xdmUicFreeResult(uicResult);
        m_UicResult = null;

        XDMUic.xdmUicFreeUicOption(pUicOption);
        g_UicOption = null;
    }

    /**
     * Code 0 (OK) is reported as 4 for a single choice and 5 for a multi choice, that is, as the
     * UIC type. 2 and anything else are reported as in the input path. Selections are not gathered
     * here, because the list listeners have already written them into the buffer. Like the input
     * path, it needs m_UicResult to be set, and it frees and clears both static fields.
     */
    public void xuiDlgUicChoiceResult(Object pThis, int StateCode) {
        XDMUicOption pUicOption = (XDMUicOption)pThis;
        XDMUicResult copyUicResult;
        XDMUicResult uicResult = (XDMUicResult)m_UicResult;

        switch (StateCode) {
            case 0:
                // Any other UIC type with code 0 leaves the result field at the value the buffer
                // was created with.
                if (pUicOption.UICType == 4) {
                    uicResult.result = 4;
                } else if (pUicOption.UICType == 5) {
                    uicResult.result = 5;
                }
                break;
            case 2:
                uicResult.result = 2;
                break;
            case 16:
                uicResult.result = 16;
                break;
            default:
                uicResult.result = 16;
                break;
        }

        // Gives the engine the number of entries to read from the selection data.
        uicResult.MenuNumbers = pUicOption.uicMenuNumbers;

        // Create Uic Result , queue pointer
        copyUicResult = XDMUic.xdmUicCreateResult();

        // Copy Result from UIC
        copyUicResult = XDMUic.xdmUicCopyResult(copyUicResult, uicResult);

        // send uic result message
        XDMMsg.xdmSendMessage(XEVENT_UIC_RESPONSE, copyUicResult,
                null);

        // free resoucres
        XDMUic.xdmUicFreeResult(uicResult);

        // free resoucres
        XDMUic.xdmUicFreeUicOption(pUicOption);

        g_UicOption = null;

        m_UicResult = null;
    }

    /**
     * Used when progress ends. Only the option is freed, because type 6 never gets a result buffer
     * and no response is sent.
     */
    private void xuiDlgUicProgressResult(Object pThis) {
        XDMUicOption pUicOption = (XDMUicOption)pThis;

        // free resoucres
        XDMUic.xdmUicFreeUicOption(pUicOption);
    }

    /**
     * showDialog calls this once per id until removeDialog discards that dialog. Because every
     * handler removes its dialog, the next showDialog for the same id builds it again from the
     * current g_UicOption. Each dialog's key listener returns true only for the menu key: that key
     * is consumed, and other keys such as back go on to the cancel listener.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch (id) {
            // Waiting dialog shown while the engine connects. Cancelling it or pressing its button
            // aborts the session.
            case XUI_DM_CONNECTING: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setIcon(android.R.drawable.ic_dialog_info);
                progressDialog
                        .setIconAttribute(android.R.attr.alertDialogIcon);
                progressDialog
                        .setTitle(R.string.WSS_STR_RemoteControls_Title);
                progressDialog.setMessage(getString(R.string.WSS_STR_DM_ConnectingServer));
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                                // Cancelling the wait dialog clears the pending notification
                                // event, flags a user cancel for the transport, and asks the
                                // engine to abort through XEVENT_DM_ABORT.
                                XDB.xdbSetNotiEvent(0);
                                XTPAdapter.xtpAdpSetUserCancel(true);

                                // request, send a message
                                XDMAbortMsgParam pFailParam = XDMMsg
                                        .xdmCreateAbortMessage(
                                                XEVENT_ABORT_USER_REQ,
                                                true);
                                XDMMsg.xdmSendMessage(XEVENT_DM_ABORT, pFailParam,
                                        null);

                                XUIDialogActivity.this.finish();
                            }

                        });
                // The button does the same as cancelling: it clears the notification event, sets
                // the transport's user-cancel flag, sends the abort request and finishes.
                progressDialog.setButton(
                        getString(R.string.WSS_STR_COMMON_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                XDB.xdbSetNotiEvent(0);
                                XTPAdapter.xtpAdpSetUserCancel(true);

                                // request, send a message
                                XDMAbortMsgParam pFailParam = XDMMsg
                                        .xdmCreateAbortMessage(
                                                XEVENT_ABORT_USER_REQ,
                                                true);
                                XDMMsg.xdmSendMessage(XEVENT_DM_ABORT, pFailParam,
                                        null);

                                XUIDialogActivity.this.finish();

                            }
                        });

                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_MENU;
                    }
                });

                break;
            }

            // Display dialog with only an OK button. OK and cancel both report result 1 through
            // xuiDlgUicDisplayResult. The cancel path does not call removeDialog.
            case 105:
                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(((XDMUicOption)g_UicOption).text.text)
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        xuiDlgCPopupKillTimer();

                                        XUIDialogActivity.this.removeDialog(105);
                                        xuiDlgUicDisplayResult();
                                        XUIDialogActivity.this.finish();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        xuiDlgCPopupKillTimer();
                                        xuiDlgUicDisplayResult();
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();

                break;
            // Confirm dialog: OK reports 1, and both No and cancel report 2.
            case 106:
                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(((XDMUicOption)g_UicOption).text.text)
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(106);
                                        xuiDlgUicConfirmResult(g_UicOption,
                                                1);
                                        XUIDialogActivity.this.finish();
                                    }
                                })
                        .setNegativeButton(R.string.WSS_STR_COMMON_No,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(106);
                                        xuiDlgUicConfirmResult(g_UicOption,
                                                2);
                                        XUIDialogActivity.this.finish();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(106);
                                        xuiDlgUicConfirmResult(g_UicOption,
                                                2);
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();
                break;
            // Text input dialog. If the layout lacks the edit field, the request is answered right
            // away as cancelled (2), the activity finishes and no dialog is returned.
            case 107:
                LayoutInflater factory = LayoutInflater
                        .from(XUIDialogActivity.this);
                final View textEntryView = factory.inflate(
                        R.layout.xdmui_uic_alert_dialog, null);
                EditText text = (EditText)textEntryView
                        .findViewById(R.id.wssdmUicInput_edit);
                if (text == null) {
                    XDMDebug.XDM_DEBUG("text is null");
                    xuiDlgCPopupKillTimer();
                    xuiDlgUicInputResult(g_UicOption, 2);
                    XUIDialogActivity.this.finish();
                    break;
                }

                // Set default response on widgets
                if (!TextUtils.isEmpty(m_szDefaultResponseText)) {
                    // Seeding the response with the default means that OK without any edit still
                    // returns the default text.
                    m_szResponseText = m_szDefaultResponseText;
                    text.setText(m_szDefaultResponseText);
                    text.setSelection(m_szDefaultResponseText.length());
                }

                // Add Text change listener for saving the responseStr
                text.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The full text replaces the stored response after every change, so the
                        // value read on OK is the latest one.
                        m_szResponseText = s.toString();
                    }
                });

                // m_szUicConformText is set only for maxLen > 0. Otherwise the message is whatever
                // that field already held.
                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(((XDMUicOption)g_UicOption).text.text)
                        .setMessage(m_szUicConformText).setView(textEntryView)
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(107);
                                        xuiDlgUicInputResult(g_UicOption,
                                                0);
                                        XUIDialogActivity.this.finish();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(107);
                                        xuiDlgUicInputResult(g_UicOption,
                                                2);
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();
                break;
            // The default is written into the buffer up front, so that OK without a tap still
            // reports it. A default text of "3" gives m_nDRSingleSelected 2 and SingleSelected 3.
            case 108:
                if (m_nDRSingleSelected != -1) {
                    ((XDMUicResult)m_UicResult).SingleSelected = (m_nDRSingleSelected + 1);
                }

                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(((XDMUicOption)g_UicOption).text.text)
                        .setSingleChoiceItems(m_szUicMenuList,
                                m_nDRSingleSelected,
                                new DialogInterface.OnClickListener() {
                                    // The list position is stored 1-based: tapping the first item
                                    // stores 1.
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ((XDMUicResult)m_UicResult).SingleSelected = (which + 1);
                                    }
                                })
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(108);
                                        xuiDlgUicChoiceResult(g_UicOption,
                                                0);
                                        XUIDialogActivity.this.finish();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(108);
                                        xuiDlgUicChoiceResult(g_UicOption,
                                                2);
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();
                break;
            // Checked defaults are mirrored into MultiSelected as 1. A default text of "1-3" sets
            // MultiSelected[0] and MultiSelected[2] to 1 before the user touches the list.
            case 109:
                if (m_bDRMultiSelected != null) {
                    for (int i = 0; i < m_bDRMultiSelected.length; i++) {
                        if (m_bDRMultiSelected[i]) {
                            ((XDMUicResult)m_UicResult).MultiSelected[i] = 1;
                        }
                    }
                }

                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(((XDMUicOption)g_UicOption).text.text)
                        .setMultiChoiceItems(m_szUicMenuList,
                                m_bDRMultiSelected,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which, boolean isChecked) {
                                        // Each toggle overwrites that item's flag, so at OK
                                        // MultiSelected holds the final 1 or 0 for every item that
                                        // was preset or toggled.
                                        if (isChecked) {
                                            ((XDMUicResult)m_UicResult).MultiSelected[which] = 1;
                                        } else {
                                            ((XDMUicResult)m_UicResult).MultiSelected[which] = 0;
                                        }

                                    }
                                })
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(109);
                                        xuiDlgUicChoiceResult(g_UicOption,
                                                0);
                                        XUIDialogActivity.this.finish();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        xuiDlgCPopupKillTimer();
                                        XUIDialogActivity.this.removeDialog(109);
                                        xuiDlgUicChoiceResult(g_UicOption,
                                                2);
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();
                break;
            // Progress dialog for UIC type 6, with a 0 to 100 scale that matches the percentage
            // computed in xuiDlgUICRequest.
            case 110:
                m_UicPrgDialog = new ProgressDialog(XUIDialogActivity.this);
                m_UicPrgDialog
                        .setTitle(((XDMUicOption)g_UicOption).text.text);
                m_UicPrgDialog.setMessage("Please wait while Downloading...");
                m_UicPrgDialog.setMax(100);
                m_UicPrgDialog.setProgress(0);
                // It starts indeterminate. Updates from the type 6 branch call setProgress on this
                // same instance.
                m_UicPrgDialog.setIndeterminate(true);
                m_UicPrgDialog.setCancelable(true);
                m_UicPrgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_MENU;
                    }
                });
                dialog = m_UicPrgDialog;
                break;
            // Shown after the connection fails. OK or cancel only closes the activity and sends
            // nothing to the engine.
            case XUI_DM_CONNECT_FAIL:
                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(R.string.WSS_STR_RemoteControls_Title)
                        .setMessage(R.string.WSS_STR_DM_ConnectFail)
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        XUIDialogActivity.this.removeDialog(XUI_DM_CONNECT_FAIL);
                                        XUIDialogActivity.this.finish();

                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        XUIDialogActivity.this
                                                .removeDialog(XUI_DM_CONNECT_FAIL);
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();
                break;
            // Final message when the session ends. Like the failure dialog, it only closes the
            // activity.
            case XUI_DM_FINISH: {

                String szCompleteMsg = getString(R.string.WSS_STR_FOTA_NoUpdate3);
                dialog = new AlertDialog.Builder(XUIDialogActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(R.string.WSS_STR_RemoteControls_Title)
                        .setMessage(szCompleteMsg)
                        .setPositiveButton(R.string.WSS_STR_COMMON_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        XUIDialogActivity.this.removeDialog(XUI_DM_FINISH);
                                        XUIDialogActivity.this.finish();

                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        XUIDialogActivity.this
                                                .removeDialog(XUI_DM_FINISH);
                                        XUIDialogActivity.this.finish();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_MENU;
                            }
                        }).create();
            }
            break;
            // Ids not handled here fall back to Activity's default.
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * The starter must put the decimal dialog id in the intent action. onCreate is not inside a
     * try block, so a missing or non-numeric action makes Integer.valueOf throw here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the dialog id is passed as the intent action
        Intent intent = getIntent();
        String action = intent.getAction();
        m_DialogId = Integer.valueOf(action);
    }

    @Override
    protected void onPause() {
        XDMDebug.XDM_DEBUG("");
        super.onPause();
    }

    /**
     * Any exception thrown while the dialog is prepared, such as a bad number in a default
     * response, is logged and the activity stays open.
     */
    @Override
    protected void onResume() {
        super.onResume();

        XDMDebug.XDM_DEBUG("");

        try {
            // The dialog is shown on the first resume only. On later resumes, e.g. screen off and
            // on, the activity still holds it, and running the UIC request again would replace the
            // result buffer and lose the seeded defaults and the user's choices.
            if ((m_DialogId > 0) && !m_bDialogShown)
                m_bDialogShown = xuiDlgShow(m_DialogId);
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
    }

    /**
     * Every id except XUI_DM_CONNECTING first removes the connecting dialog, then shows the final
     * screen. The return value is always true.
     */
    public boolean xuiDlgShow(int id) {
        // Every branch returns true, so onResume marks the dialog as shown even for an id this
        // switch does not handle.
        XDMDebug.XDM_DEBUG("id " + id);

        switch (id) {
            // The connecting dialog is shown on its own. A later start with another id removes it.
            case XUI_DM_CONNECTING:
                showDialog(XUI_DM_CONNECTING);
                break;
            case XUI_DM_UIC_REQUEST:

                // Remove Wait Dialog
                removeDialog(XUI_DM_CONNECTING);

                // g_UicOption must be set before this activity is started with XUI_DM_UIC_REQUEST. If
                // it is null, only a log line is written and nothing is shown.
                xuiDlgUICRequest(g_UicOption, true);

                // The pending notification event is reset once the request has been handed to a
                // dialog. Cancelling the connecting dialog does the same.
                XDB.xdbSetNotiEvent(0);
                break;

            // Replaces the waiting dialog with the connection-failure notice.
            case XUI_DM_CONNECT_FAIL:
                // Remove Wait Dialog
                removeDialog(XUI_DM_CONNECTING);

                showDialog(XUI_DM_CONNECT_FAIL);
                break;

            case XUI_DM_FINISH:

                // Remove Wait Dialog
                removeDialog(XUI_DM_CONNECTING);

                showDialog(XUI_DM_FINISH);

                break;

            default:
                break;
        }

        return true;
    }
}
