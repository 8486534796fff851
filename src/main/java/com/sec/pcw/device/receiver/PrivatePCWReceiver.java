/*
 * Handles the CHECK_REACTIVATION_SA_LOGIN broadcast by running the same steps as
 * PCWReceiver.onRegistrationComplete with the login_id extra, after the null-action and owner
 * checks. onRegistrationComplete validates the auth token on a new thread, either saving it or
 * scheduling a backed-off TOKEN_RETRY. Meanwhile the calling thread walks the push types,
 * requesting a registration ID where none is stored and dispatching registration otherwise.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.pcw.device.handler.PushMsgHandler;
import com.sec.pcw.device.handler.RegistrationHandler;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

public class PrivatePCWReceiver extends BroadcastReceiver{
    /**
     * Shares its log tag with PCWReceiver, so both receivers log under one tag.
     */
    private static final String TAG = "PCWCLIENTTRACE_PCWReceiver";
    public static final String ACTION_CHECK_REACTIVATION_SA_LOGIN = "com.sec.pcw.device.CHECK_REACTIVATION_SA_LOGIN";

    private static final String LOGIN_ID = "login_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null
                || intent.getAction() == null){
            Log.w(TAG, "intent or intent.getAction() is null");
            return;
        }

        if(!MUMUtils.isOwnner(context)){
            Log.w(TAG, "Action ignored because FMM just support in the case of master account");
            return;
        }


        if(intent.getAction().equals(ACTION_CHECK_REACTIVATION_SA_LOGIN)){

            // getStringExtra returns null when extras or the key are absent, so no bundle check is
            // needed here. A null userId is passed on unchanged.
            String userId =  intent.getStringExtra(LOGIN_ID);

            Log.i(TAG, "ACTION_CHECK_REACTIVATION_SA_LOGIN");
            onRegistrationComplete(context, userId);
        }
    }

    /**
     * Same steps as PCWReceiver.onRegistrationComplete: the token thread and the push-type loop
     * run concurrently, and neither waits for the other.
     */
    public static void onRegistrationComplete(final Context context,final String userId){
        Log.i(TAG, "called onRegistrationComplete");

        final String[] pushTypeList = PushUtil.getPushTypeList(context);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "Token validation check!!");

                AccountAppFacadeDelegate delegate = new AccountAppFacadeDelegate(context);
                AuthInfo authinfo = delegate.getAuthInfo();

                // A valid token is saved to the secure area. Otherwise the pending TOKEN_RETRY is
                // cancelled and rescheduled with the backoff returned by PushUtil.retryBackoff,
                // which is stored for the next round.
                if(authinfo != null
                        && authinfo.isValid(context)){
                    PreferencesUtil.saveAuthInfoToSecureArea(context, authinfo);
                }else{
                    Intent retryIntent = new Intent("com.sec.pcw.device.TOKEN_RETRY");
                    PushUtil.retryCancel(context, retryIntent);
                    int backoff = PreferencesUtil.getTokenBackoff(context);
                    backoff = PushUtil.retryBackoff(context, retryIntent, backoff);
                    PreferencesUtil.setTokenBackoff(context, backoff);
                }
            }
        });

        thread.start();

        for(String PUSHTYPE : pushTypeList){
            String registrationId = PreferencesUtil.getRegistraionID(context, PUSHTYPE);

            // A null or empty stored ID triggers a new ID request for that push type; a stored ID
            // is dispatched with userId right away.
            if(registrationId == null
                    || "".equals(registrationId)){
                Log.w(TAG, "Registration id is empty or null");
                PushMsgHandler.requestPushRegistrationID(context, PUSHTYPE);
            }else{
                RegistrationHandler.dispatchRegistration(context, userId, true, PUSHTYPE);
            }
        }
    }
}
