/*
 * Carries out remote lock, wipe and device-control commands whose parameters have already been
 * stored in XDBLawmo, and reports their outcome through
 * XLAWMOAgent.xlawmoAgentExecuteResultReport. Each xlawmoAdpOeration* method first checks the
 * remote-control setting in XDB, then either reports the result at once or sends broadcast intents
 * to device components and records which operation is pending. When a component answers, the
 * matching xlawmoAdpReceiveIntent*Result method acts only if the stored operation still matches,
 * marks it DONE and reports a result code. Other methods read device status (battery, call counts,
 * standby time, reactivation flag, last-location setting) for connection checks. All state is
 * static, and xlawmoAdpSetContext must run before any method that uses mContext.
 */
package com.fenneren.dm.agent.lawmo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.UserHandle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.amt.XAMTGpsManager;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBAlert;
import com.fenneren.dm.db.file.XDBAlertTypeInfo;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.service.reactive.ReactiveServiceManager;
import com.sec.android.emergencymode.EmergencyManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Every member is static, so the class is used without instances. The implemented interfaces
 * supply the unqualified XLAWMO_, XAMT_ and XCOMMON constants (states, operations and result-code
 * strings) used throughout.
 */
public class XLAWMOAdapter implements XDMDefInterface, XDMInterface, XAMTInterface,
    XLAWMOInterface, XCommonInterface {

    /**
     * Logged by each result receiver when the incoming result does not belong to the operation
     * currently stored in XDBLawmo, so the result is dropped and no report is sent.
     */
    private static final String Lawmo_Opeartion = "Lawmo Operation Not DONE";
    private static final String STATUS = "status";
    private static final String MESSAGE = "message";
    private static final String Reactivation_Lock = "reactivationlock";
    private static final String Send_Broadcast = "Send Broadcast :";

    /**
     * Stays empty until xlawmoAdpSetEmergencyModeDate runs; xlawmoAdpGetEmergencyModeDate fills it
     * with the current UTC time on first read if it is still empty.
     */
    private static String mEmergencyModeDate = "";
    private static String mEmergencyModeRequestor = "";
    /**
     * Created by xlawmoAdpSetContext; until then xlawmoAdpGetNonGpsSIM returns false instead of
     * calling into it.
     */
    private static XAMTGpsManager mGPSManager;

    /**
     * Decimal text of the value from xlawmoAdpGetConnectionCheckUltraMaxStandByTime, so it reads
     * "-1" when both reflective probes fail; empty until the setter runs.
     */
    public static String mMaxStandByTime = "";

    /**
     * Holds the JSON text given to xlawmoAdpSetCallLogList, which turns an empty or null argument
     * into an object with an empty CallLogList array.
     */
    public static String mCallLogList = "";
    public static String mMaxCallLogCount = "";

    /**
     * Must be set through xlawmoAdpSetContext before any broadcast, content query or battery read
     * here, because those calls use it directly and would throw NullPointerException on null.
     */
    public static Context mContext;
    /**
     * Each fully-lock, reactivation-lock or lock-release request that waits for an answer assigns
     * a new XLAWMOWaitTimer here, replacing the reference to any earlier one.
     */
    public static XLAWMOWaitTimer mXLAWMOWaitTimer;
    /**
     * Plain flags read and written only through the getter and setter pairs below;
     * xlawmoAdpOerationLastLocationMode sets the initial-status flag when it registers or
     * unregisters the battery receiver.
     */
    public static boolean mBtteryStatus = false;
    public static boolean mBtteryInitialStatus = false;

    public static final int UPSM_FMM = 1024;

    /**
     * Native reactivation flag read; its library is loaded just before the call in
     * xlawmoAdpGetReactivationLockState, and the method is used only below Lollipop.
     */
    public static native int getRequiredAuthFlag();

    /**
     * Stores the context for all later calls and creates a fresh XAMTGpsManager each time it is
     * called.
     */
    public static void xlawmoAdpSetContext(Context context) {
        mContext = context;
        mGPSManager = new XAMTGpsManager();
    }

    /**
     * Runs a full lock and returns whether it went ahead: false when remote control is off or the
     * password check fails, true otherwise, including when the category is zero.
     */
    public static boolean xlawmoAdpSyncOerationFullyLock() {
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();

        if(bAMTStatus){
            // The state is set before the category is checked; the password-failure path resets it
            // to UNLOCKED, but a zero category leaves it FULLYLOCKED with no result report.
            XDBLawmo.xdbLawmoSetState(XLAWMO_STATE_FULLYLOCKED);

            // Category bits select the payload: bit 2 with a non-empty password is required to
            // lock, bit 1 adds the lock message and bit 4 the call-restriction number. For
            // example, 7 sends both, 3 only the message, and 5 fails because bit 2 is clear.
            int nCategory = XLAWMOAgent.xlawmoAgentGetOperationCategory();
            if(nCategory != 0){
                String szMessage = "";
                String szPassword = XDBLawmo.xdbLawmoGetExtPassword();
                String szReactivationLock = XDBLawmo.xdbLawmoGetExtReactivationLock();
                String szNumber = "";
                // An empty password fails the lock even when bit 2 is set, sending control to the
                // UNLOCKED branch below.
                if( (nCategory & 2) != 0 && !TextUtils.isEmpty(szPassword)){
                    if((nCategory & 1) != 0
                            && (nCategory & 4) != 0){
                        XDMDebug.XDM_DEBUG("FullyLock = LOCKMYPHONE_MESSAGES & CALLRESTRICTION_PHONENUMBER");
                        szMessage = XDBLawmo.xdbLawmoGetExtLockMyPhoneMessages();
                        szNumber = XDBLawmo.xdbLawmoGetExtCallRestrictionPhoneNumber();
                    }else if( (nCategory & 1) != 0){
                        XDMDebug.XDM_DEBUG("FullyLock = LOCKMYPHONE_MESSAGES");
                        szMessage = XDBLawmo.xdbLawmoGetExtLockMyPhoneMessages();
                    }else if( (nCategory & 4) != 0){
                        XDMDebug.XDM_DEBUG("FullyLock = CALLRESTRICTION_PHONENUMBER");
                        szNumber = XDBLawmo.xdbLawmoGetExtCallRestrictionPhoneNumber();
                    }

                    // The same status, password, message and number go out under two action names,
                    // so receivers listening for either action get an identical request.
                    Intent intent = new Intent("android.intent.action.dsm.DM_LOCK_MY_PHONE");
                    intent.putExtra(STATUS, "20");
                    intent.putExtra("password", szPassword);
                    intent.putExtra(MESSAGE, szMessage);
                    intent.putExtra("number", szNumber);

                    Intent secIntent = new Intent("com.samsung.intent.action.dsm.DM_LOCK_MY_PHONE");
                    secIntent.putExtra(STATUS, "20");
                    secIntent.putExtra("password", szPassword);
                    secIntent.putExtra(MESSAGE, szMessage);
                    secIntent.putExtra("number", szNumber);

                    // The reactivation extra is true only for a stored value of "Y" in any letter
                    // case; anything else, including empty, sends false.
                    if (!TextUtils.isEmpty(szReactivationLock) && "Y".equalsIgnoreCase(szReactivationLock)) {
                        intent.putExtra(Reactivation_Lock, true);
                        secIntent.putExtra(Reactivation_Lock, true);
                    } else {
                        intent.putExtra(Reactivation_Lock, false);
                        secIntent.putExtra(Reactivation_Lock, false);
                    }

                    // The first intent is limited to this app's own package, so only its own
                    // receivers get the password-bearing broadcast.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_LOCK_MY_PHONE");

                    secIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // The second intent goes to any package but only reaches receivers that hold
                    // the named permission.
                    mContext.sendBroadcast(secIntent, "com.sec.android.permission.DSMLAWMO");
                    XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_LOCK_MY_PHONE_SEC");

                    // Status "20" is the same value xlawmoAdpCallrestrictionOperationsRestriction
                    // stores; xlawmoAdpCallrestrictionOperationsStop stores "10".
                    XDBLawmo.xdbLawmoSetExtCallRestrictionStatus("20");

                    // The lock finishes and reports success here unless reactivation lock is
                    // requested ("Y") and the device supports it; in that case the report waits
                    // for the reactivation result broadcast.
                    if ((TextUtils.isEmpty(szReactivationLock) || "Y".equalsIgnoreCase(szReactivationLock) == false)
                            || !XDBLawmo.xdbLawmoGetPCWSupportReactivationLock()) {
                        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
                        XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XLAWMO_GENERIC_SUCCEEDED);
                    } else {
                        Intent iIntent = new Intent("android.intent.action.dsm.DM_REACT_LOCK");
                        iIntent.putExtra("status", 1);
                        iIntent.putExtra("url", XDB.xdbGetServerUrl());
                        iIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        // sendBroadcastAsUser exists only from API 17 (JELLY_BEAN_MR1), so older
                        // releases fall back to a plain broadcast; the same guard recurs below.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            mContext.sendBroadcast(iIntent);
                        } else {
                            mContext.sendBroadcastAsUser(iIntent, UserHandle.CURRENT);
                        }
                        // The pending operation is stored as FULLYLOCK so that
                        // xlawmoAdpReceiveIntentReactivationResult, which accepts FULLYLOCK among
                        // its three operations, will later report this lock.
                        mXLAWMOWaitTimer = new XLAWMOWaitTimer(XLAWMO_OPERATION_FULLYLOCK);
                        XDMDebug.XDM_DEBUG(Send_Broadcast + iIntent.getAction().toString());
                        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_FULLYLOCK);
                    }
                }else{
                    // The missing-password path returns false without setting an operation or
                    // sending a result report.
                    XDBLawmo.xdbLawmoSetState(XLAWMO_STATE_UNLOCKED);
                    XDMDebug.XDM_DEBUG("FullyLock = NOT_PASSWORD_FAIL");
                    bAMTStatus = false;
                }
            }else{
                XDMDebug.XDM_DEBUG("Lock MyPhone None Category");
            }
        }else{
            // With remote control off, the operation is closed and reported with the AMT-off code;
            // this same pattern repeats in most operations below.
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XAMT_GENERIC_AMT_OFF);
        }
        return bAMTStatus;
    }

    /**
     * Always succeeds: closes the operation, records the partially-locked state and reports
     * success in one step.
     */
    public static boolean xlawmoAdpOerationPartiallyLock(){
        boolean bRet = true;
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
        XDBLawmo.xdbLawmoSetState(XLAWMO_STATE_PARTIALLYLOCKED);
        XLAWMOAgent.xlawmoAgentExecuteResultReport(bRet, XLAWMO_GENERIC_SUCCEEDED);
        return bRet;
    }

    /**
     * Changes only the stored state; the operation value is left as it was and no result report is
     * sent.
     */
    public static boolean xlawmoAdpOerationUnLock(){
        boolean bRet = true;
        XDBLawmo.xdbLawmoSetState(XLAWMO_STATE_UNLOCKED);
        return bRet;
    }

    /**
     * Starts a wipe of the storage flagged in XDBLawmo and returns false when remote control is
     * off or nothing is flagged.
     */
    public static boolean xlawmoAdpOerationWipe(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();

        if(bAMTStatus){
            String szWipeResult = "";
            // The status sent with the intent follows the flags: both set gives 10, external only
            // 20, SIM only 30. For example, external true and SIM false sends 20 and stores the
            // external-fail code.
            int nWipeStatus = 10;
            boolean bExternalWiped = XDBLawmo.xdbLawmoGetExternalToBeWiped();
            boolean bSIMWiped = XDBLawmo.xdbLawmoGetSIMToBeWiped();

            if(bExternalWiped == true && bSIMWiped == true){
                nWipeStatus = 10;
                szWipeResult = XLAWMO_GENERIC_WIPE_ALL_FAIL;
            }else if(bExternalWiped == true){
                nWipeStatus = 20;
                szWipeResult = XLAWMO_GENERIC_WIPE_EXTERNAL_FAIL;
            }else if(bSIMWiped == true){
                nWipeStatus = 30;
                szWipeResult = XLAWMO_GENERIC_WIPE_SIM_FAIL;
            }else{
                // With neither flag set, the wipe is reported as not performed and the method
                // returns early, so no broadcast is sent.
                XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
                XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XLAWMO_GENERIC_WIPE_NOT_PERFORMED);
                return false;
            }

            /* DB save */
            XDBLawmo.xdbLawmoSetDSMOperationResult("DSMWipeOutResult", szWipeResult);

            // The stored wipe result set just above is the failure code for the chosen scope;
            // xlawmoAdpResumeWipeResult later reads that stored value back to build its report.
            Intent intent = new Intent("android.intent.action.dsm.DM_WIPE");
            intent.putExtra(STATUS, nWipeStatus);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            Intent secIntent = new Intent("com.samsung.intent.action.dsm.DM_WIPE");
            secIntent.putExtra(STATUS, nWipeStatus);
            secIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mContext.sendBroadcast(intent);
                mContext.sendBroadcast(secIntent);
            } else {
                // Wipe broadcasts go to the owner user, while the other operations here address
                // the current user.
                mContext.sendBroadcastAsUser(intent, UserHandle.OWNER);
                mContext.sendBroadcastAsUser(secIntent, UserHandle.OWNER);
            }
            XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_WIPE");
            XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_WIPE_SEC");
        }else{
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XAMT_GENERIC_AMT_OFF);
        }
        return bAMTStatus;
    }

    /**
     * Returns the stored date, stamping the current UTC time first if none has been set, so the
     * result is never empty.
     */
    public static String xlawmoAdpGetEmergencyModeDate() {
        if(TextUtils.isEmpty(mEmergencyModeDate)){
            xlawmoAdpSetEmergencyModeDate(null);
        }
        XDMDebug.XDM_DEBUG("DmEmergencyModeDate : " + mEmergencyModeDate);
        return mEmergencyModeDate;
    }

    /**
     * A null or empty date means "now": the current time is formatted in GMT with a literal
     * trailing Z, giving text shaped like yyyy-MM-ddTHH:mm:ssZ.
     */
    public static void xlawmoAdpSetEmergencyModeDate(String date) {
        XDMDebug.XDM_DEBUG("date : " + date);
        if(TextUtils.isEmpty(date)){
            String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            mEmergencyModeDate = dateFormat.format(new Date());
        }else{
            mEmergencyModeDate = date;
        }

        XDMDebug.XDM_DEBUG("DmEmergencyModeDate : " + mEmergencyModeDate);
    }

    /**
     * Caches the standby time as text so later reads through the getter do not repeat the
     * reflective probe.
     */
    public static void xlawmoAdpSetUltraPowerSavingMaxStandByTime() {
        XDMDebug.XDM_DEBUG("");
        int powerSavingTime = xlawmoAdpGetConnectionCheckUltraMaxStandByTime();
        mMaxStandByTime = String.valueOf(powerSavingTime);

        XDMDebug.XDM_DEBUG("mMaxStandByTime : " + mMaxStandByTime);
    }

    public static String xlawmoAdpGetUltraPowerSavingMaxStandByTime() {
        XDMDebug.XDM_DEBUG("mMaxStandByTime : " + mMaxStandByTime);
        return mMaxStandByTime;
    }

    public static String xlawmoAdpGetEmergencyModeRequestor() {
        XDMDebug.XDM_DEBUG("mEmergencyModeRequestor : " + mEmergencyModeRequestor);
        return mEmergencyModeRequestor;
    }

    public static void xlawmoAdpSetEmergencyModeRequestor(String requestor) {
        XDMDebug.XDM_DEBUG("requestor : " + requestor);
        mEmergencyModeRequestor = requestor;
    }

    public static String xlawmoAdpGetCallLogList() {
        XDMDebug.XDM_DEBUG("mCallLogList : " + mCallLogList);
        return mCallLogList;
    }

    /**
     * Empty or null input is replaced by a JSON object with an empty list, so readers always get
     * parseable JSON text.
     */
    public static void xlawmoAdpSetCallLogList(String szCallLogList) {

        if(TextUtils.isEmpty(szCallLogList)){
            szCallLogList = "{\"CallLogList\":[]}";
        }
        XDMDebug.XDM_DEBUG("CallLogList : " + szCallLogList);
        mCallLogList = szCallLogList;
    }

    public static String xlawmoAdpGetMaxCallLogCount() {
        XDMDebug.XDM_DEBUG("mMaxCallLogCount : " + mMaxCallLogCount);
        return mMaxCallLogCount;
    }

    public static void xlawmoAdpSetMaxCallLogCount(String szCallLogCount) {
        XDMDebug.XDM_DEBUG("szCallLogCount : " + szCallLogCount);
        mMaxCallLogCount = szCallLogCount;
    }

    /**
     * Reports emergency mode as on only if the emergency check succeeds and the mode-type check
     * with 1536 does not; when that check succeeds the state is forced to false, and
     * xlawmoAdpGetUltraSavingModeState reports that case separately.
     */
    public static  boolean xlawmoAdpGetEmergencyModeState() {
        boolean bState = false;

        EmergencyManager em = EmergencyManager.getInstance(mContext);
        bState = EmergencyManager.isEmergencyMode(mContext);
        if (em.checkModeType(1536)) {
            bState = false;
        }

        XDMDebug.XDM_DEBUG("Device EmergencyMode State : " + bState);
        return bState;
    }

    /**
     * Returns the stored last-location setting as an int; xlawmoAdpGetConnectionCheckLastLocation
     * turns 1 into "on", 0 into "off" and anything else into "CHECKFAIL".
     */
    public static int xlawmoAdpGetLastLocationState() {
        int bState = 0;
        bState = XDBLawmo.xdbLawmoGetExtLastLoactionSet();
        XDMDebug.XDM_DEBUG("Device LastLocationMode state : " + bState);
        return bState;
    }

    /**
     * True when the mode-type check with 1536 succeeds; it uses the same check as
     * xlawmoAdpGetUltraPowerSavingModeState.
     */
    public static boolean xlawmoAdpGetUltraSavingModeState() {
        boolean bState = false;

        EmergencyManager em = EmergencyManager.getInstance(mContext);
        bState = em.checkModeType(1536);

        XDMDebug.XDM_DEBUG("Device UltraSavingMode State : " + bState);
        return bState;
    }

    /**
     * Asks the device to turn emergency mode on or off; the outcome arrives later through
     * xlawmoAdpReceiveIntentEmergencyModeResult.
     */
    public static void xlawmoAdpSetEmergencyModeState(boolean bState) {
        int nRet = 1;

        XDMDebug.XDM_DEBUG("EmergencyModeState : " + bState);

        Intent intent = new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY");
        XDMDebug.XDM_DEBUG("EmergencyConstants : " + "com.samsung.intent.action.dsm.DM_EMERGENCY");

        // cmd carries 1 to enable and 0 to disable, mode 0 selects emergency mode, and the
        // requestor comes from the value stored by xlawmoAdpSetEmergencyModeRequestor.
        intent.putExtra("cmd", bState?1:0);
        intent.putExtra("mode", 0);
        intent.putExtra("requestor", xlawmoAdpGetEmergencyModeRequestor());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.sendBroadcast(intent);
        } else {
            mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT);
        }


        XDMDebug.XDM_DEBUG("nRet : "+nRet);
    }

    /**
     * Same check as xlawmoAdpGetUltraSavingModeState; the log label says EmergencyMode although
     * the value comes from the 1536 mode-type check.
     */
    public static boolean xlawmoAdpGetUltraPowerSavingModeState() {
        boolean bState = false;

        EmergencyManager em = EmergencyManager.getInstance(mContext);
        bState = em.checkModeType(1536);

        XDMDebug.XDM_DEBUG("Device EmergencyMode State : " + bState);
        return bState;
    }

    /**
     * The argument is only logged; the intent always carries cmd 1 with mode 1, and the answer
     * comes back through xlawmoAdpReceiveIntentUltraPowerSavingModeResult.
     */
    public static void xlawmoAdpSetUltraPowerSavingModeState(boolean bState) {
        XDMDebug.XDM_DEBUG("UltraPowerSavingModeState : " + bState);

        Intent intent = new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY");
        XDMDebug.XDM_DEBUG("EmergencyConstants : " + "com.samsung.intent.action.dsm.DM_EMERGENCY");

        intent.putExtra("cmd", 1);
        intent.putExtra("mode", 1);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.sendBroadcast(intent);
        } else {
            mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT );
        }
    }

    /**
     * Requests the call log through a broadcast whose answer comes back through
     * xlawmoAdpReceiveIntentGetCallLogResult, with the count limit taken from the stored maximum.
     */
    public static void xlawmoAdpGetCallLog(){
        XDMDebug.XDM_DEBUG("xlawmoAdpGetCallLog");
        String szCallLogCount = xlawmoAdpGetMaxCallLogCount();

        int nCallCount = 0;
        try {
            // An empty or non-numeric stored count leaves the limit at 0; the parse exception is
            // only printed.
            if(!TextUtils.isEmpty(szCallLogCount)){
                nCallCount = Integer.parseInt(szCallLogCount);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("com.samsung.intent.action.dsm.DM_CALLLOG");
        intent.putExtra("maxcount", nCallCount);
        XDMDebug.XDM_DEBUG("XCOMMON_INTENT_CALLLOG : " + "com.samsung.intent.action.dsm.DM_CALLLOG");


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.sendBroadcast(intent);
        } else {
            mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT );
        }
    }

    /**
     * Maps the stored last-location flag to text for connection checks. For example, 1 gives "on",
     * 0 gives "off", and 2 gives "CHECKFAIL", which makes xlawmoAdpGetConnectionCheckResultCode
     * report a failure.
     */
    public static String xlawmoAdpGetConnectionCheckLastLocation(){
        int bState = XDBLawmo.xdbLawmoGetExtLastLoactionSet();
        XDMDebug.XDM_DEBUG("xlawmoAdpGetConnectionCheckLastLocation State : " + bState);
        String szStatue = "";

        if (bState == 1){
            szStatue = "on";
        }else if(bState == 0){
            szStatue = "off";
        }else{
            szStatue = "CHECKFAIL";
        }
        XDMDebug.XDM_DEBUG("szStatue : " + szStatue);
        return szStatue;
    }

    /**
     * Chooses the source through initShowUsageTime: the remaining-usage probe unless the floating
     * feature names "standby_time". Either probe returns -1 on failure, which the connection check
     * counts as a failure.
     */
    public static int xlawmoAdpGetConnectionCheckUltraMaxStandByTime() {

        int powerSavingTime;
        if (initShowUsageTime()) {
            XDMDebug.XDM_DEBUG("Set getBatteryRemainingUsageTime");
            powerSavingTime = getBatteryRemainingUsageTime();
        } else {
            XDMDebug.XDM_DEBUG("Set getStandbyTimeInUltraPowerSavingMode");
            powerSavingTime = getStandbyTimeInUltraPowerSavingMode();
        }

        XDMDebug.XDM_DEBUG("powerSavingTime : " + powerSavingTime);
        return powerSavingTime;

    }

    /**
     * Returns "Y", "N" or "CHECKFAIL"; the flag is read only when reactivation lock is marked as
     * supported, and any other flag value or an Exception gives "CHECKFAIL".
     */
    public static String xlawmoAdpGetReactivationLockState(){
        String szStatue = "";
        int nState = -1;

        if(XDBLawmo.xdbLawmoGetPCWSupportReactivationLock()){
            try {
                // Below Lollipop the flag comes from the native method after loading its library;
                // a load failure is only printed before the native call is made.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.loadLibrary("terrier");
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                    nState = getRequiredAuthFlag();
                } else {
                    // From Lollipop on the flag is read from ReactiveServiceManager with argument
                    // 0.
                    nState = new ReactiveServiceManager(mContext).getFlag(0);
                }

                XDMDebug.XDM_DEBUG("getRequiredAuthFlag State : " + nState);

                // Flag 0 maps to "N", 1 to "Y" and any other value, such as -1, to "CHECKFAIL".
                if(nState == 0){
                    XDMDebug.XDM_DEBUG("Reactivation Lock Flag deativated");
                    szStatue = "N";
                } else if(nState == 1){
                    XDMDebug.XDM_DEBUG("Reactivation Lock Flag ativated");
                    szStatue = "Y";
                } else {
                    szStatue = "CHECKFAIL";
                    XDMDebug.XDM_DEBUG("getRequiredAuthFlag Call FAIL");
                }
            }catch (Exception e){
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                szStatue = "CHECKFAIL";
            }
        }else{
            szStatue = "CHECKFAIL";
        }

        XDMDebug.XDM_DEBUG("szStatue : " + szStatue);
        return szStatue;
    }

    /**
     * Compares the requested emergency state with the device state and changes the device only
     * when they differ; returns whether remote control is on.
     */
    public static boolean xlawmoAdpOerationEmergencyMode() {
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        if (bAMTStatus) {
            boolean bOperationState = XDBLawmo.xdbLawmoGetEmergencyModeState();
            boolean bDeviceState = xlawmoAdpGetEmergencyModeState();

            XDMDebug.XDM_DEBUG("EmergencyMode  bOperationState : " + bOperationState + ", bDeviceState : " + bDeviceState);

            // When the states already match, the same-state result is reported at once through the
            // receive method, so the stored operation must be EMERGENCY for the report to go out.
            if (bOperationState == bDeviceState) {
                xlawmoAdpReceiveIntentEmergencyModeResult(bDeviceState? XLAWMO_EMERGENCYMODE_SAME_ON:XLAWMO_EMERGENCYMODE_SAME_OFF);
            } else {
                xlawmoAdpSetEmergencyModeState(bOperationState);
            }
        } else {
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XAMT_GENERIC_AMT_OFF);
        }
        return bAMTStatus;
    }

    /**
     * Sends the ultra power saving request when remote control is on; otherwise closes and reports
     * the AMT-off code.
     */
    public static boolean xlawmoAdpOerationUltraPowerSavingMode() {
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        if (bAMTStatus) {
            xlawmoAdpSetUltraPowerSavingModeState(true);
        } else {
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XAMT_GENERIC_AMT_OFF);
        }
        return bAMTStatus;
    }

    /**
     * Triggers the call-log broadcast when remote control is on; its result arrives later through
     * xlawmoAdpReceiveIntentGetCallLogResult.
     */
    public static boolean xlawmoAdpOerationGetCallLog() {
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        if (bAMTStatus) {
            xlawmoAdpGetCallLog();
        } else {
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XAMT_GENERIC_AMT_OFF);
        }
        return bAMTStatus;
    }

    /**
     * Returns a result-code string rather than a boolean: the AMT-off code, the already-set code,
     * or the value returned by the XDBLawmo setter.
     */
    public static String xlawmoAdpOerationLastLocationMode(int nState) {
        XDMDebug.XDM_DEBUG("");
        String szResult = "";
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        if (bAMTStatus) {
            // The requested state becomes 1 only for the enable operation; every other value of
            // nState means disable.
            int nOperationState = nState==XLAWMO_OPERATION_LASTLOACTION_ENABLE? 1:0;
            int nDeviceState = xlawmoAdpGetLastLocationState();

            XDMDebug.XDM_DEBUG("LastLoactionMode  bOperationState : " + nOperationState + ", bDeviceState : " + nDeviceState);

            // When the requested state equals the stored one, the battery receiver and stored
            // setting are left untouched.
            if (nOperationState == nDeviceState) {
                szResult = XLAWMO_GENERIC_ALREADY_CHECK_LASTLOCATION;
            } else {
                if(nOperationState == 1){
                    // Enabling registers the battery-changed receiver only if it is not yet
                    // registered, so a repeated enable does not register it twice; the
                    // initial-status flag is cleared first.
                    if (!XDMService.isReceiverRegistered(XDMService.m_BatteryInfoReceiver)) {
                        xlawmoAdpSetCheckBatteryInitialStatus(false);
                        XDMService.xdmRegisterReceiver(XDMService.m_BatteryInfoReceiver, new IntentFilter(
                            "android.intent.action.BATTERY_CHANGED"));
                    }
                }else{
                    // Disabling unregisters the receiver only if it is registered and sets the
                    // initial-status flag to true.
                    if (XDMService.isReceiverRegistered(XDMService.m_BatteryInfoReceiver)) {
                        xlawmoAdpSetCheckBatteryInitialStatus(true);
                        XDMService.xdmUnregisterReceiver(XDMService.m_BatteryInfoReceiver);
                    }
                }
                // The new setting is stored after the receiver change, and its return string
                // becomes this method's result.
                szResult = XDBLawmo.xdbLawmoSetExtLastLoactionSet(nOperationState);
            }
        } else {
            szResult = XAMT_GENERIC_AMT_OFF;
        }
        return szResult;
    }

    /**
     * Turns an emergency-mode result into a report code only while EMERGENCY is the stored
     * operation; the operation is closed before the report so a repeated result is ignored.
     */
    public static void xlawmoAdpReceiveIntentEmergencyModeResult(int nResultReport){
        String szResultReport = "";
        if(XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_EMERGENCY) {
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

            if (nResultReport == XLAWMO_EMERGENCYMODE_SAME_ON) {
                szResultReport = XLAWMO_GENERIC_EMERGENCYMODE_SAME_ON;
            } else if (nResultReport == XLAWMO_EMERGENCYMODE_SAME_OFF) {
                szResultReport = XLAWMO_GENERIC_EMERGENCYMODE_SAME_OFF;
            } else if (nResultReport == XLAWMO_EMERGENCYMODE_SUCCESS
                || nResultReport == XLAWMO_EMERGENCYMODE_ENABLED
                || nResultReport == XLAWMO_EMERGENCYMODE_DISABLED) {
                szResultReport = XLAWMO_GENERIC_SUCCEEDED;
            } else if (nResultReport == XLAWMO_EMERGENCYMODE_ERR_USER_CANCELED) {
                szResultReport = XLAWMO_GENERIC_EMERGENCYMODE_USERCANCEL;
            } else {
                szResultReport = XLAWMO_GENERIC_EMERGENCYMODE_FAIL;
            }
            XDMDebug.XDM_DEBUG("nResultReport : " + nResultReport + " , szResultReport : " + szResultReport);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(true, szResultReport);
        }else{
            XDMDebug.XDM_DEBUG(Lawmo_Opeartion);
        }
    }
    /**
     * Reports the ultra power saving result only while that enable operation is pending; a result
     * other than same-state or success is reported as "1490".
     */
    public static void xlawmoAdpReceiveIntentUltraPowerSavingModeResult(int nResultReport) {
        String szResultReport = "";
        XDMDebug.XDM_DEBUG("nResultReport : " + nResultReport);
        if (XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE) {
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

            if(nResultReport == XLAWMO_GENERIC_ULTRAPOWERSAVINGMODE_SAME){
                szResultReport = XLAWMO_GENERIC_ULTRAPOWERSAVING_SAME_STATE;
            } else if (nResultReport == XLAWMO_GENERIC_ULTRAPOWERSAVINGMODE_SUCCESS) {
                szResultReport = XLAWMO_GENERIC_SUCCEEDED;
            } else {
                szResultReport = "1490";
            }

            XDMDebug.XDM_DEBUG("nResultReport : " + nResultReport + " , szResultReport : " + szResultReport);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(true, szResultReport);
        }else{
            XDMDebug.XDM_DEBUG(Lawmo_Opeartion);
        }
    }

    /**
     * Reports the wipe outcome only while WIPE is the stored operation; the operation is closed
     * first, and an unmatched result keeps the all-fail default.
     */
    public static void xlawmoAdpReceiveIntentWipeResult(int nResultReport){
        String szResultReport = XLAWMO_GENERIC_WIPE_ALL_FAIL;
        if(XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_WIPE){
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

            // Each generic code string is parsed to an Integer and unboxed for the comparison, so
            // the broadcast's int must equal the numeric form of the code; a non-numeric constant
            // would throw NumberFormatException.
            if(nResultReport == Integer.valueOf(XLAWMO_GENERIC_SUCCEEDED)){
                szResultReport = XLAWMO_GENERIC_SUCCEEDED;
            }else if(nResultReport == Integer.valueOf(XLAWMO_GENERIC_WIPE_ALL_FAIL)){
                szResultReport = XLAWMO_GENERIC_WIPE_ALL_FAIL;
            }else if(nResultReport == Integer.valueOf(XLAWMO_GENERIC_WIPE_EXTERNAL_FAIL)){
                szResultReport = XLAWMO_GENERIC_WIPE_EXTERNAL_FAIL;
            }else if(nResultReport == Integer.valueOf(XLAWMO_GENERIC_WIPE_SIM_FAIL)){
                szResultReport = XLAWMO_GENERIC_WIPE_SIM_FAIL;
            }

            XDMDebug.XDM_DEBUG("WipeResult : " + nResultReport);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(true, szResultReport);
        }else{
            XDMDebug.XDM_DEBUG(Lawmo_Opeartion);
        }
    }

    /**
     * Accepts the reactivation result for any of the three operations that start a reactivation
     * broadcast: reactivation lock, fully lock and master-key lock release.
     */
    public static void xlawmoAdpReceiveIntentReactivationResult(int nResultReport) {
        if (XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_REACTIVATIONLOCK ||
                XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_FULLYLOCK ||
                XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE) {
            String szResultReport = XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL;
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

            // Unmatched result values keep the reactivation-fail default set above.
            if (nResultReport == Integer.valueOf(XLAWMO_GENERIC_SUCCEEDED)) {
                szResultReport = XLAWMO_GENERIC_SUCCEEDED;
            } else if (nResultReport == Integer.valueOf(XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL)) {
                szResultReport = XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL;
            } else if (nResultReport == Integer.valueOf(XLAWMO_GENERIC_ALREADY_CHECK_REACTIVATIONLOCK)) {
                szResultReport = XLAWMO_GENERIC_ALREADY_CHECK_REACTIVATIONLOCK;
            }

            XDMDebug.XDM_DEBUG("ReactivationResult : " + nResultReport);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(true, szResultReport);
        } else {
            XDMDebug.XDM_DEBUG(Lawmo_Opeartion);
        }
    }

    /**
     * Reports the call-log result only while GETCALLLOG is pending; values other than success or
     * fail keep the fail code.
     */
    public static void xlawmoAdpReceiveIntentGetCallLogResult(int nResultReport) {
        if (XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_GETCALLLOG) {
            String szResultReport = XLAWMO_GENERIC_GETCALLLOG_FAIL;
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            if (nResultReport == XLAWMO_GETCALLLOG_SUCCESS) {
                szResultReport = XLAWMO_GENERIC_SUCCEEDED;
            } else if (nResultReport == XLAWMO_GETCALLLOG_FAIL) {
                szResultReport = XLAWMO_GENERIC_GETCALLLOG_FAIL;
            }
            XDMDebug.XDM_DEBUG("CallLogResult : " + nResultReport);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(true, szResultReport);
        } else {
            XDMDebug.XDM_DEBUG(Lawmo_Opeartion);
        }
    }

    /**
     * Reports the wipe result stored before the wipe broadcast; an empty value or any value other
     * than success, external-fail or SIM-fail is reported as all-fail.
     */
    public static void xlawmoAdpResumeWipeResult(){
        String szResultReport = XDBLawmo.xdbLawmoGetDSMOperationResult("DSMWipeOutResult");
        if(TextUtils.isEmpty(szResultReport)){
            XDMDebug.XDM_DEBUG("Read Fail DSM Content Provider");
            szResultReport = XLAWMO_GENERIC_WIPE_ALL_FAIL;
        }else if (!XLAWMO_GENERIC_SUCCEEDED.equals(szResultReport) && !XLAWMO_GENERIC_WIPE_EXTERNAL_FAIL.equals(szResultReport) && !XLAWMO_GENERIC_WIPE_SIM_FAIL.equals(szResultReport)){
            XDMDebug.XDM_DEBUG("Read Fail DSM Content Provider : "+ szResultReport);
            szResultReport = XLAWMO_GENERIC_WIPE_ALL_FAIL;
        }

        XDMDebug.XDM_DEBUG("Wipe Result : " + szResultReport);
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
        XLAWMOAgent.xlawmoAgentExecuteResultReport(true, szResultReport);
    }

    /**
     * Passes a location result to the AMT side only while a get-location or last-location
     * operation is stored in XDBAMT; a null intent is only logged.
     */
    public static void xlawmoAdpReceiveIntentGetLocationResult(Intent intent){
        if(XDBAMT.xdbAmtGetDBOperation() == XAMT_OPERATION_GET_LOCATION
           || XDBAMT.xdbAmtGetDBOperation() == XAMT_OPERATION_LAST_LOCATION) {
            if (intent == null) {
                XDMDebug.XDM_DEBUG_EXCEPTION("intent is null");
            } else {
                // A missing isSucceed extra counts as failure; the intent is still handed to
                // XAMTGpsManager before the success flag goes to XAMTAdapter.
                boolean isSuccess = intent.getBooleanExtra("isSucceed", false);
                XAMTGpsManager.xamtGpsSetLocation(intent);
                XAMTAdapter.xamtAdpSetGetLocation(isSuccess);
            }
        }else{
            XDMDebug.XDM_DEBUG(Lawmo_Opeartion);
        }
    }

    /**
     * Clears the operation to NONE and the agent type to 0 before checking remote control, so
     * neither path sends a result report; the reset intents go out only when remote control is on.
     */
    public static boolean xlawmoAdpOerationFactoryReset(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
        XDB.xdbSetDmAgentType(0);

        if(bAMTStatus){
            Intent intent = new Intent("android.intent.action.dsm.DM_FACTORY_RESET");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            Intent secIntent = new Intent("com.samsung.intent.action.dsm.DM_FACTORY_RESET");
            secIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mContext.sendBroadcast(intent);
                mContext.sendBroadcast(secIntent);
            } else {
                mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT);
                mContext.sendBroadcastAsUser(secIntent, UserHandle.CURRENT);
            }
            XDMDebug.XDM_DEBUG(Send_Broadcast + intent.getAction().toString());
            XDMDebug.XDM_DEBUG(Send_Broadcast + secIntent.getAction().toString());
        }

        return bAMTStatus;
    }

    /**
     * Sends the stored reactivation state and waits for its result when supported and remote
     * control is on; an unsupported device is reported with the reactivation-fail code whatever
     * the setting.
     */
    public static boolean xlawmoAdpOerationReactivationLock(){
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        boolean bSupport = XDBLawmo.xdbLawmoGetPCWSupportReactivationLock();
        XDMDebug.XDM_DEBUG("");

        if(bSupport){
            if(bAMTStatus){
                Intent intent = new Intent("android.intent.action.dsm.DM_REACT_LOCK");
                // The status extra is whatever xdbLawmoGetReactivationState returns; the reply is
                // handled by xlawmoAdpReceiveIntentReactivationResult, which accepts the
                // REACTIVATIONLOCK operation.
                intent.putExtra(STATUS, XDBLawmo.xdbLawmoGetReactivationState());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mContext.sendBroadcast(intent);
                } else {
                    mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT);
                }
                mXLAWMOWaitTimer = new XLAWMOWaitTimer(XLAWMO_OPERATION_REACTIVATIONLOCK);
                XDMDebug.XDM_DEBUG(Send_Broadcast + intent.getAction().toString());
            }else{
                XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
                XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XAMT_GENERIC_AMT_OFF);
            }
        }else{
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL);
        }
        return bAMTStatus;
    }

    /**
     * Delegates to the GPS manager created by xlawmoAdpSetContext and returns false while none
     * exists.
     */
    public static boolean xlawmoAdpGetNonGpsSIM() {
        return mGPSManager != null ? mGPSManager.xamtGpsGetNonSIMLoc() : false;
    }

    /**
     * The MCC, MNC and MSISDN getters return static fields of XAMTGpsManager as they currently
     * stand.
     */
    public static int xlawmoAdpGetNonGpsSIMMCC() {
        return XAMTGpsManager.SIMmcc;
    }

    public static int xlawmoAdpGetNonGpsSIMMNC() {
        return XAMTGpsManager.SIMmnc;
    }

    public static String xlawmoAdpGetNonGpsSIMMSISDN() {
        return XAMTGpsManager.g_szMsisdn;
    }

    /**
     * Formats the current time in GMT and appends "Z", the same text shape the emergency-mode date
     * uses.
     */
    public static String xlawmoAdpGetDate(){
        String szDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(szDateFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        return dateFormat.format(new Date()).concat("Z");
    }

    /**
     * Shows the stored lock message as a short toast when remote control is on, and always closes
     * the operation and reports success with the remote-control flag.
     */
    public static boolean xlawmoAdpLockMyPhoneOperationChangeMsg(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

        if(bAMTStatus){
            String szMessage = XDBLawmo.xdbLawmoGetExtLockMyPhoneMessages();
            XDMService.xdmShowToast(mContext, szMessage, Toast.LENGTH_SHORT);
        }
        XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XLAWMO_GENERIC_SUCCEEDED);
        return bAMTStatus;
    }

    /**
     * Sync variant: shows the message without checking remote control, then resets the operation
     * to NONE and agent type to 0 instead of sending a result report.
     */
    public static boolean xlawmoAdpSyncLockMyPhoneOperationChangeMsg(){
        String szMessage = XDBLawmo.xdbLawmoGetExtLockMyPhoneMessages();
        XDMService.xdmShowToast(mContext, szMessage, Toast.LENGTH_SHORT);
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
        XDB.xdbSetDmAgentType(0);
        return true;
    }

    /**
     * Sets the call-restriction status to "20" only when remote control is on, but always closes
     * the operation and reports success with the remote-control flag.
     */
    public static boolean xlawmoAdpCallrestrictionOperationsRestriction(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();

        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

        if(bAMTStatus){
            XDBLawmo.xdbLawmoSetExtCallRestrictionStatus("20");
        }

        XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XLAWMO_GENERIC_SUCCEEDED);
        return bAMTStatus;
    }

    /**
     * Same flow as the restriction method but stores status "10".
     */
    public static boolean xlawmoAdpCallrestrictionOperationsStop(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();

        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);

        if(bAMTStatus){
            XDBLawmo.xdbLawmoSetExtCallRestrictionStatus("10");
        }

        XLAWMOAgent.xlawmoAgentExecuteResultReport(bAMTStatus, XLAWMO_GENERIC_SUCCEEDED);
        return bAMTStatus;
    }

    /**
     * Resets the operation and agent type first, then sends the stored ring message under both
     * action names when remote control is on; no result report is sent here.
     */
    public static boolean xlawmoAdpSyncRingMyPhoneOperationsStart(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
        XDB.xdbSetDmAgentType(0);

        if(bAMTStatus){
            String szMessage = XDBLawmo.xdbLawmoGetExtRingMyPhoneMessages();
            XDMDebug.XDM_DEBUG("message = " + szMessage);

            Intent intent = new Intent("android.intent.action.dsm.DM_RING_MY_PHONE");
            intent.putExtra(MESSAGE,szMessage);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            Intent secIntent = new Intent("com.samsung.intent.action.dsm.DM_RING_MY_PHONE");
            secIntent.putExtra(MESSAGE,szMessage);
            secIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mContext.sendBroadcast(intent);
                mContext.sendBroadcast(secIntent);
            } else {
                mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT);
                mContext.sendBroadcastAsUser(secIntent, UserHandle.CURRENT);
            }
            XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_RING_MY_PHONE");
            XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_RING_MY_PHONE_SEC");
        }

        return bAMTStatus;
    }

    /**
     * Sends the lock-release broadcasts unconditionally, then either waits for a reactivation
     * release or closes the operation and reports success at once.
     */
    public static void xlawmoAdpSyncMasterKeyOperationsLockRelease(){
        boolean bReactive = XDBLawmo.xdbLawmoGetReleaseReactivationLock();

        Intent intent = new Intent("android.intent.action.dsm.DM_LOCK_RELEASE");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);

        Intent secIntent = new Intent("com.samsung.intent.action.dsm.DM_LOCK_RELEASE");
        secIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(secIntent);

        XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_LOCK_RELEASE");
        XDMDebug.XDM_DEBUG(Send_Broadcast + "XCOMMON_INTENT_LOCK_RELEASE_SEC");

        // Reactivation is released only when both the release flag and device support are set;
        // status 0 asks for release, where the fully-lock path sends 1.
        if(bReactive && XDBLawmo.xdbLawmoGetPCWSupportReactivationLock()){
            Intent iIntent = new Intent("android.intent.action.dsm.DM_REACT_LOCK");
            iIntent.putExtra("status", 0);
            iIntent.putExtra("url", XDB.xdbGetServerUrl());
            iIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mContext.sendBroadcast(iIntent);
            } else {
                mContext.sendBroadcastAsUser(iIntent, UserHandle.CURRENT);
            }
            // The timer is keyed to the lock-release operation, which is one of the three
            // operations xlawmoAdpReceiveIntentReactivationResult accepts.
            mXLAWMOWaitTimer = new XLAWMOWaitTimer(XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE);
            XDMDebug.XDM_DEBUG(Send_Broadcast + iIntent.getAction().toString());
        }else{
            XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);
            XLAWMOAgent.xlawmoAgentExecuteResultReport(true, XLAWMO_GENERIC_SUCCEEDED);
        }
    }

    /**
     * These three sync operations only reset the operation to NONE and agent type to 0, and always
     * return true.
     */
    public static boolean xlawmoAdpOerationConnectionCheck(){
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
        XDB.xdbSetDmAgentType(0);
        return true;
    }

    public static boolean xlawmoAdpOerationLastLocationEnable(){
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
        XDB.xdbSetDmAgentType(0);
        return true;
    }

    public static boolean xlawmoAdpOerationLastLocationDisable(){
        XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
        XDB.xdbSetDmAgentType(0);
        return true;
    }

    /**
     * Returns the AMT-off code when remote control is off, otherwise success unless one of the
     * status probes below signals failure.
     */
    public static String xlawmoAdpGetConnectionCheckResultCode(){
        XDMDebug.XDM_DEBUG("");
        boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
        String szResultCode = "";

        if(!bAMTStatus){
            szResultCode = XAMT_GENERIC_AMT_OFF;
        }else{
            szResultCode = XLAWMO_GENERIC_SUCCEEDED;
            boolean bBatteryFail = false;
            boolean bCallCountFail = false;
            boolean bMsgCountFail = false;
            boolean bReactiveFail = false;
            boolean bUltraMaxStandByTime = false;
            boolean bLastLocation = false;

            // Each probe signals failure through -1 or "CHECKFAIL"; any one failing turns the
            // whole result into the connection-check failure code.
            if (xlawmoAdpGetBatteryLevel() == -1)
                bBatteryFail = true;
            if (xlawmoAdpGetIncomingCallCount() == -1 || xlawmoAdpGetOutgoingCallCount() == -1
                || xlawmoAdpGetMissedCallCount() == -1)
                bCallCountFail = true;
            if (xlawmoAdpGetIncomingSMSCount() == -1 || xlawmoAdpGetIncomingMMSCount() == -1)
                bMsgCountFail = false;
            if(xlawmoAdpGetConnectionCheckUltraMaxStandByTime() == -1)
                bUltraMaxStandByTime = true;
            // The reactivation probe runs only on devices that support reactivation lock, so an
            // unsupported device never fails this check.
            if(XDBLawmo.xdbLawmoGetPCWSupportReactivationLock() &&
                "CHECKFAIL".equals(xlawmoAdpGetReactivationLockState()))
                bReactiveFail = true;
            if("CHECKFAIL".equals(xlawmoAdpGetConnectionCheckLastLocation()))
                bLastLocation = true;

            if(bBatteryFail || bCallCountFail || bMsgCountFail || bReactiveFail || bUltraMaxStandByTime || bLastLocation){
                szResultCode = XLAWMO_GENERIC_CONNCHECK_FAIL;
            }
        }
        return szResultCode;
    }

    /**
     * Reads the sticky battery-changed intent (registering a null receiver only returns it) and
     * scales level to a percentage with integer division.
     */
    public static int xlawmoAdpGetBatteryLevel(){
        int cnt = -1;
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = mContext.registerReceiver(null, filter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale < 0) {
            try {
                throw new Exception();
            } catch (Exception e) {
                XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            }
        }
        // For example, level 45 with scale 100 gives 45, and level 1 with scale 3 gives 33 because
        // the remainder is dropped.
        cnt = level * 100 / scale;

        XDMDebug.XDM_DEBUG("cnt: " + cnt);
        return cnt;
    }

    /**
     * Same calculation using the application context, but any exception, such as a null sticky
     * intent, is caught and the result stays -1.
     */
    public static int xlawmoAdpGetUltraBatteryLevel() {
        int cnt = -1;
        try {
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            Intent batteryStatus = XDMApplication.xdmGetContext().registerReceiver(null, filter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level < 0 || scale < 0) {
                try {
                    throw new Exception();
                } catch (Exception e) {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                }
            }
            cnt = level * 100 / scale;

        } catch (NullPointerException ex) {
            XDMDebug.XDM_DEBUG_EXCEPTION(ex.toString());
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }

        XDMDebug.XDM_DEBUG("cnt: " + cnt);
        return cnt;
    }

    /**
     * Alias of xlawmoAdpGetBatteryLevel.
     */
    public static int xlawmoAdpGetRemainBattery() {
        return xlawmoAdpGetBatteryLevel();
    }

    /**
     * Maps the BatteryManager status constant to a name; a missing extra (-1) or any unlisted
     * value leaves "UNKNOWN".
     */
    public static String xlawmoAdpGetBatteryStatus() {
        XDMDebug.XDM_DEBUG("xlawmoAdpGetBatteryStatus");
        XDMDebug.XDM_DEBUG("");

        String szBatteryStatus = "UNKNOWN"; //Battery Status String
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = mContext.registerReceiver(null, filter);
        int bs = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        switch (bs) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                szBatteryStatus = "UNKNOWN";
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                szBatteryStatus = "CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                szBatteryStatus = "DISCHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                szBatteryStatus = "NOT_CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                szBatteryStatus = "FULL";
                break;
        }

        XDMDebug.XDM_DEBUG("szBatteryStatus = " + szBatteryStatus);
        return szBatteryStatus;
    }

    /**
     * Counts incoming calls within the stored policy period; any failure, including a bad period
     * or a null cursor, leaves -1.
     */
    public static int xlawmoAdpGetIncomingCallCount() {
        int nIncomingCallCnt = -1;
        String szPeriod = XDBLawmo.xdbLawmoGetPolicyPeriod();
        Calendar cal = new GregorianCalendar();
        Cursor cursor = null;
        try {
            // The period is in seconds and is scaled to milliseconds before being subtracted from
            // now. For example, "86400" keeps calls from the last 24 hours; a null or non-numeric
            // period throws and is caught below.
            long date = cal.getTimeInMillis() - (Long.valueOf(szPeriod) * 1000);
            cursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.DATE + " > ? AND " + CallLog.Calls.TYPE + " = ?",
                    new String[] {
                            Long.toString(date),
                            Integer.toString(CallLog.Calls.INCOMING_TYPE)
                    }, null);

            // Only the row count is used, and the cursor is closed in the finally block on every
            // path.
            if (cursor != null) {
                nIncomingCallCnt = cursor.getCount();
            } else {
                XDMDebug.XDM_DEBUG_EXCEPTION("cursor is null");
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        XDMDebug.XDM_DEBUG("cnt: " + nIncomingCallCnt);
        return nIncomingCallCnt;
    }

    /**
     * Same query as the incoming count but filtered on the outgoing call type.
     */
    public static int xlawmoAdpGetOutgoingCallCount() {
        int nOutcomingCallCnt = -1;
        String szPeriod = XDBLawmo.xdbLawmoGetPolicyPeriod();
        Calendar cal = new GregorianCalendar();
        Cursor cursor = null;

        try {
            long date = cal.getTimeInMillis() - (Long.valueOf(szPeriod) * 1000);
            cursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.DATE + " > ? AND " + CallLog.Calls.TYPE + " = ?",
                    new String[] {
                            Long.toString(date),
                            Integer.toString(CallLog.Calls.OUTGOING_TYPE)
                    }, null);

            if (cursor != null) {
                nOutcomingCallCnt = cursor.getCount();
            } else {
                XDMDebug.XDM_DEBUG_EXCEPTION("cursor is null");
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        XDMDebug.XDM_DEBUG("cnt: " + nOutcomingCallCnt);
        return nOutcomingCallCnt;
    }

    /**
     * Same query as the incoming count but filtered on the missed call type.
     */
    public static int xlawmoAdpGetMissedCallCount() {
        int nMissedCallCnt = -1;
        String szPeriod = XDBLawmo.xdbLawmoGetPolicyPeriod();
        Calendar cal = new GregorianCalendar();
        Cursor cursor = null;
        try {
            long date = cal.getTimeInMillis() - (Long.valueOf(szPeriod) * 1000);
            cursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.DATE + " > ? AND " + CallLog.Calls.TYPE + " = ?",
                    new String[] {
                            Long.toString(date),
                            Integer.toString(CallLog.Calls.MISSED_TYPE)
                    }, null);

            if (cursor != null) {
                nMissedCallCnt = cursor.getCount();
            } else {
                XDMDebug.XDM_DEBUG_EXCEPTION("cursor is null");
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        XDMDebug.XDM_DEBUG("cnt: " + nMissedCallCnt);
        return nMissedCallCnt;
    }

    public static int xlawmoAdpGetIncomingSMSCount() {
        int nIncomingSMSCnt = -1;
        XDMDebug.XDM_DEBUG("cnt: " + nIncomingSMSCnt);
        return nIncomingSMSCnt;
    }

    public static int xlawmoAdpGetIncomingMMSCount() {
        int nIncomingMMSCnt = -1;
        XDMDebug.XDM_DEBUG("cnt: " + nIncomingMMSCnt);
        return nIncomingMMSCnt;
    }

    /**
     * Uses the stored URL when present; otherwise one of two built-in endpoints is chosen by sales
     * code, with the five listed codes selecting the second.
     */
    public static String xlawmoAdpGetServerUrl(){
        String szUrl = XDBLawmo.xdbLawmoGetPCWURL();
        if(TextUtils.isEmpty(szUrl)){
            String szSalesCode = XDMDevinfAdapter.xdmDevAdpGetSalesCode();
            if( !"CHN".equals(szSalesCode) && !"CHU".equals(szSalesCode) &&
                !"CHM".equals(szSalesCode) && !"CTC".equals(szSalesCode) &&
                !"CHC".equals(szSalesCode)){ /*NON CHINA Server URL*/
                szUrl = "https://dm.device-service.example/v1/sdm/magicsync/dm";
            } else { /*CHINA Server URL*/
                szUrl = "https://dm-cn.device-service.example/v1/sdm/magicsync/dm";
            }
        }
        return szUrl;
    }

    /**
     * The getters and setters below only read or write the static battery flags, logging each
     * value.
     */
    public static boolean xlawmoAdpGetCheckBatteryLevel() {
        XDMDebug.XDM_DEBUG("mBtteryStatus : " + mBtteryStatus);
        return mBtteryStatus;
    }

    public static void xlawmoAdpSetCheckBatteryLevel(boolean BtteryStatus) {
        XDMDebug.XDM_DEBUG("mBtteryStatus : " + BtteryStatus);
        mBtteryStatus = BtteryStatus;
    }

    public static boolean xlawmoAdpGetCheckBatteryInitialStatus() {
        XDMDebug.XDM_DEBUG("mBtteryInitialStatus : " + mBtteryInitialStatus);
        return mBtteryInitialStatus;
    }

    public static void xlawmoAdpSetCheckBatteryInitialStatus(boolean BtteryInitialStatus) {
        XDMDebug.XDM_DEBUG("mBtteryInitialStatus : " + BtteryInitialStatus);
        mBtteryInitialStatus = BtteryInitialStatus;
    }

    /**
     * True when the feature value is absent or anything other than "standby_time" (in any letter
     * case), which selects the remaining-usage probe.
     */
    private static boolean initShowUsageTime() {

        String usageTime = FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_UPSM_CONFIG_REMAINED_TIME");

        return (usageTime == null || !usageTime.equalsIgnoreCase("standby_time"));
    }

    /**
     * Looks up and calls a static platform method by reflection with the context and argument 2; a
     * missing class or method, or any failure, yields -1.
     */
    public static int getBatteryRemainingUsageTime() {

        int intValue = 0;

        try {
            Class<?> clazz = Class.forName("android.os.SmartManager");
            Method method = clazz.getMethod("getBatteryRemainingUsageTime", Context.class, int.class);
            intValue = (Integer) method.invoke(null, mContext, 2);

        } catch (Exception e) {
            e.printStackTrace();
            XDMDebug.XDM_DEBUG("FAILED : getBatteryRemainingUsageTime by SmartManager");
            intValue = -1;
        }

        return intValue;
    }

    /**
     * Reflective call to a static no-argument method; any failure, including a missing class,
     * yields -1.
     */
    public static int getStandbyTimeInUltraPowerSavingMode() {

        int intValue = 0;

        try {
            Class<?> clazz = Class.forName("android.os.DVFSHelper");
            intValue = (Integer) clazz.getMethod("getStandbyTimeInUltraPowerSavingMode").invoke(null, null);
        } catch (Exception ext) {
            ext.printStackTrace();
            XDMDebug.XDM_DEBUG("FAILED : getStandbyTimeInUltraPowerSavingMode by DVFSHelper");
            intValue = -1;
        }

        return intValue;
    }

    /**
     * Records the alert type as a new alert row through XDBAlert; no other field of the alert info
     * is set here.
     */
    public static void xlawmoSetUserAlertStateSave(int nAlertOperation) {
        XDMDebug.XDM_DEBUG("xlawmoSetUserAlertStateSave " + nAlertOperation);

        XDBAlertTypeInfo alertInfo = new XDBAlertTypeInfo();
        alertInfo.m_nAlretType = nAlertOperation;
        XDBAlert.xdAlertInsertInfo(alertInfo);
    }
}
