/*
 * Reacts to account registration broadcasts that drive the device's push setup. A completed
 * registration is accepted only when AccountUtil.hasSamungAccount is true and the intent carries
 * extras; it then runs onRegistrationComplete with the login_id extra. A cancelled registration is
 * acted on only when hasSamungAccount is false. It unregisters the user when a bundle is present,
 * then wipes stored auth data, the URL and device ID tables, gateway and check preferences,
 * per-push-type registration state and the saved account. onRegistrationComplete checks the token
 * on a background thread while the caller handles each push type.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.handler.PushMsgHandler;
import com.sec.pcw.device.handler.RegistrationHandler;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.SecurePreferencesJNI;

public class PCWReceiver extends BroadcastReceiver {
    private static final String TAG = "PCWCLIENTTRACE_PCWReceiver";
    public static final String ACTION_CHECK_REACTIVATION_SA_LOGIN = "com.sec.pcw.device.CHECK_REACTIVATION_SA_LOGIN";

    /**
     * Each event is accepted under both a vendor-prefixed and an android-prefixed action name, so
     * either broadcast triggers the same branch.
     */
    private static final String ACTION_REGISTRATION_COMPLETED = "com.samsung.intent.action.REGISTRATION_COMPLETED";
    private static final String ACTION_REGISTRATION_COMPLETED_ANDROID = "android.intent.action.REGISTRATION_COMPLETED";
    private static final String ACTION_REGISTRATION_CANCELED = "com.samsung.intent.action.REGISTRATION_CANCELED";
    private static final String ACTION_REGISTRATION_CANCELED_ANDROID = "android.intent.action.REGISTRATION_CANCELED";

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


        // Read once before branching; only the cancel branch uses this list, because
        // onRegistrationComplete reads its own.
        String[] pushTypeList = PushUtil.getPushTypeList(context);


        if(intent.getAction().equals(ACTION_REGISTRATION_COMPLETED)
                || intent.getAction().equals(ACTION_REGISTRATION_COMPLETED_ANDROID)){


            if(!AccountUtil.hasSamungAccount(context)){
                Log.w(TAG, "Action ignored because this intent is not SA");
                return;
            }


            // Extras are required here because login_id supplies the userId. A bundle that lacks
            // login_id still passes, and userId is then null.
            if(intent.getExtras() == null){
                Log.e(TAG,"ACTION_REGISTRATION_COMPLETED - Bundle object(login_id) is null.");
                return;
            }

            String userId =  intent.getExtras().getString(LOGIN_ID);

            Log.d(TAG, "ACTION_REGISTRATION_COMPLETED");
            Log.v(TAG, "\tuserId : " + userId);
            onRegistrationComplete(context, userId);

	           	
        }
        else if(intent.getAction().equals(ACTION_REGISTRATION_CANCELED)
                || intent.getAction().equals(ACTION_REGISTRATION_CANCELED_ANDROID)){
            Log.d(TAG, "ACTION_REGISTRATION_CANCELED");

            
            // The cleanup runs only when hasSamungAccount finds no account, the inverse of the
            // completed branch's condition.
            if(AccountUtil.hasSamungAccount(context)){
                Log.w(TAG, "Action ignored because this intent is not SA");
                return;
            }
        	
            // A missing bundle skips only the unregistration call; the local cleanup below still
            // runs.
            if(intent.getExtras() == null){
                Log.e(TAG,"\tBundle object(login_id) is null.");
            }else{
                String userId = intent.getExtras().getString(LOGIN_ID);
                Log.v(TAG, "\tuserId : " + userId);

                RegistrationHandler.sendUnregistrationDSClient(context, userId);
            }
        	
            PreferencesUtil.clearTempSecureAuthInfo(context);
            SecurePreferencesJNI.getInstance().wrapRemoveString(context);
        	
            // Database and preference clears share one try, so a failure in clearUrlDB also skips
            // the later clears in this block. The per-push-type loop and the account clearing
            // after it still run.
            try {
                DMDBHandler dbHandler = new DMDBHandler(context);
                dbHandler.clearUrlDB();
                dbHandler.clearDeviceIDDB();

                PreferencesUtil.clearMessageGatewayURL(context);
                PreferencesUtil.clearCheckIntentDB(context);
            }catch (Exception e){
                Log.d(TAG, "DB delete fail or Preference clear fail");
                e.printStackTrace();
            }

            // For each push type, the registered mark, device ID and registration ID are cleared
            // locally before PushMsgHandler is asked to deregister that type.
            for(String PUSHTYPE : pushTypeList){
                PreferencesUtil.unmarkMGRegistered(context, PUSHTYPE);
                PreferencesUtil.clearDeviceID(context, PUSHTYPE);
                PreferencesUtil.clearRegistraionID(context, PUSHTYPE);
                PushMsgHandler.deregisterPushRegistrationID(context, PUSHTYPE);
            }

            // The saved account and the delegate's auth info are cleared last, after all push
            // state is gone.
            PreferencesUtil.clearSamsungAccount(context);
            AccountAppFacadeDelegate delegate = new AccountAppFacadeDelegate(context);
            delegate.clearAuthInfo();

        }
    }

    /**
     * Static and callable without an instance. The token thread started here and the push-type
     * loop below run concurrently, so registration dispatch does not wait for the token check.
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

                // A valid token is copied to the secure area. Otherwise a TOKEN_RETRY is
                // rescheduled: any pending one is cancelled, and the stored backoff goes through
                // PushUtil.retryBackoff, whose returned value is saved for the next attempt.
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

            // A null or empty stored registration ID means a new one must be requested from the
            // push service first. With a stored ID, registration is dispatched immediately for
            // that push type.
            for(String PUSHTYPE : pushTypeList){
                String registrationId = PreferencesUtil.getRegistraionID(context, PUSHTYPE);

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
