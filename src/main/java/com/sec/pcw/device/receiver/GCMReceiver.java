/*
 * Receives GCM broadcasts, but first requires that the GSF package is installed and that one of
 * its signing certificates equals an entry in SIGNATURES; if not, the intent is dropped. Intents
 * that pass then go through the same owner check as the other receivers. A registration result
 * cancels a pending GCM registration retry and goes to GCMHandler.handleRegistration. A received
 * message acquires a wake lock and forwards its "message" extra to GCMHandler.handleMsg.
 * Exceptions from either handler are caught and logged.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sec.pcw.device.handler.GCMHandler;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.WakeLockUtil;

public class GCMReceiver extends BroadcastReceiver {

	private static final String TAG = "PCWCLIENTTRACE_GCMReceiver";
	
	/**
	 * Both actions use the c2dm intent names, the same strings C2DMReceiver matches.
	 */
	private static final String ACTION_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_GCM_RECIEVE = "com.google.android.c2dm.intent.RECEIVE";
    
    private static final String MESSAGE = "message";
    /**
     * Package whose presence and signing certificate gate every broadcast in onReceive, through
     * isInstalled and isSignatureMatch.
     */
    protected static final String GSF_PACKAGE_NAME = "com.google.android.gsf";
    
    /**
     * Known certificates, each built from a hex string by the Signature(String) constructor;
     * isSignatureMatch tests installed signatures against every entry with equals.
     */
    private static final Signature[] SIGNATURES = new Signature[]{
            // Google
            new Signature("308204433082032ba003020102020900c2e08746644a308d300d06092a864886f70d01010405003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964301e170d3038303832313233313333345a170d3336303130373233313333345a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820120300d06092a864886f70d01010105000382010d00308201080282010100ab562e00d83ba208ae0a966f124e29da11f2ab56d08f58e2cca91303e9b754d372f640a71b1dcb130967624e4656a7776a92193db2e5bfb724a91e77188b0e6a47a43b33d9609b77183145ccdf7b2e586674c9e1565b1f4c6a5955bff251a63dabf9c55c27222252e875e4f8154a645f897168c0b1bfc612eabf785769bb34aa7984dc7e2ea2764cae8307d8c17154d7ee5f64a51a44a602c249054157dc02cd5f5c0e55fbef8519fbe327f0b1511692c5a06f19d18385f5c4dbc2d6b93f68cc2979c70e18ab93866b3bd5db8999552a0e3b4c99df58fb918bedc182ba35e003c1b4b10dd244a8ee24fffd333872ab5221985edab0fc0d0b145b6aa192858e79020103a381d93081d6301d0603551d0e04160414c77d8cc2211756259a7fd382df6be398e4d786a53081a60603551d2304819e30819b8014c77d8cc2211756259a7fd382df6be398e4d786a5a178a4763074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964820900c2e08746644a308d300c0603551d13040530030101ff300d06092a864886f70d010104050003820101006dd252ceef85302c360aaace939bcff2cca904bb5d7a1661f8ae46b2994204d0ff4a68c7ed1a531ec4595a623ce60763b167297a7ae35712c407f208f0cb109429124d7b106219c084ca3eb3f9ad5fb871ef92269a8be28bf16d44c8d9a08e6cb2f005bb3fe2cb96447e868e731076ad45b33f6009ea19c161e62641aa99271dfd5228c5c587875ddb7f452758d661f6cc0cccb7352e424cc4365c523532f7325137593c4ae341f4db41edda0d0b1071a7c440f0fe9ea01cb627ca674369d084bd2fd911ff06cdbf2cfa10dc0f893ae35762919048c7efc64c7144178342f70581c9de573af55b390dd7fdb9418631895d5f759f30112687ff621410c069308a"), };

    /**
     * Checks whether the GSF package is installed.
     */
    public static boolean isInstalled(Context ctx) {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that maps to
        // false. Any successful lookup counts as installed, whatever the package's signatures are.
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(GSF_PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES );
            Log.d(TAG, "PACKAGE NAME :"+pi.packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Exception : "+e.toString());
            return false;
        }
    }

    /**
     * Returns true as soon as any installed signature equals any SIGNATURES entry. A null
     * signature array, a missing package or no match all give false. With one installed signature
     * and one constant, exactly one equals call decides the result.
     */
    private boolean isSignatureMatch(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(GSF_PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = pkgInfo.signatures;
            if (signatures != null){
                // Only the first signature is logged; the loops below still check every signature
                // against every constant.
                Log.d(TAG, "Signature :"+signatures[0].toCharsString());
                for (Signature sig : signatures) {
                    for(int i = 0; i < SIGNATURES.length; i++) {
                        /* SIGNATURES is here defined as a known good constant. */
                        if (SIGNATURES[i].equals(sig)) {
                            return true;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Can't find my package " + e.getMessage());
            return false;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null
                || intent.getAction() == null) {
            Log.w(TAG, "intent or intent.getAction() is null");
            return;
        }

        // isInstalled runs first, so a missing package is logged as not installed rather than as a
        // signature mismatch, which isSignatureMatch would also report as false.
        if(!isInstalled(context)) {
            Log.w(TAG, "GSF package's not been installed");
            return;
        }

        if(!isSignatureMatch(context)) {
            Log.w(TAG, "GSF package's signature not been matched");
            return;
        }

        String action = intent.getAction();
        Log.i(TAG, "[onReceive] - " + action);

        // The owner check runs after both package checks, so a non-owner still pays for two
        // package lookups before the intent is dropped.
        if(!MUMUtils.isOwnner(context)){
            Log.w(TAG, "Action ignored because FMM just support in the case of master account");
            return;
        }


        if(ACTION_GCM_REGISTRATION.equals(action)){
            Log.d(TAG, "ACTION_GCM_REGISTRATION");

            try {
                // A registration reply cancels the pending GCM retry broadcast before GCMHandler
                // processes it, matching the order used in C2DMReceiver.
                Intent retryIntent = new Intent("com.sec.pcw.device.GCM_REGISTRATION_RETRY");
                PushUtil.retryCancel(context, retryIntent);

                GCMHandler.handleRegistration(context, intent);
            } catch (Exception e) {
                Log.e(TAG, "GCMHandler.handleRegistration: " + e.getMessage());
            }
        }

        else if(ACTION_GCM_RECIEVE.equals(action)){
            // The wake lock is taken before the extra is checked, so it is acquired even for a
            // message that has no "message" extra.
            WakeLockUtil.acquireWakeLock(context);

            // Unlike C2DMReceiver, a missing "message" extra skips the handler entirely instead of
            // passing an empty string.
            if(intent != null && intent.getExtras().getString(MESSAGE) != null){
                String msg = intent.getExtras().getString(MESSAGE);
                Log.d(TAG, "GCM_RECIEVE");
                Log.d(TAG, "CHECKPOINT1 - RECEIVED PUSH MESSAGE WITH GCM");
                Log.v(TAG, "\tmsg : " + msg);

                try {
                    GCMHandler.handleMsg(context, msg);
                } catch (Exception e) {
                    Log.e(TAG, "GCMHandler.handleMsg: " + e.getMessage());
                }
            }
        }

    }
}
