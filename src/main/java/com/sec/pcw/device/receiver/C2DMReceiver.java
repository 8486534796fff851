/*
 * Receives C2DM broadcasts and passes them to C2DMHandler. A registration result first cancels any
 * pending C2DM registration retry through PushUtil and then goes to handleRegistration. An
 * incoming message has its "message" extra passed to handleMsg. Intents with no action, or that
 * arrive when MUMUtils.isOwnner is false, are logged and dropped. Exceptions from either handler
 * are caught and logged, so they do not escape onReceive.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.pcw.device.handler.C2DMHandler;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PushUtil;

public class C2DMReceiver extends BroadcastReceiver {

	private static final String TAG = "PCWCLIENTTRACE_C2DMReceiver";
	
	private static final String ACTION_C2DM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_C2DM_RECIEVE = "com.google.android.c2dm.intent.RECEIVE";
    
    private static final String MESSAGE = "message";

	   @Override
	    public void onReceive(Context context, Intent intent) {
		   if(intent == null 
				   || intent.getAction() == null){
			   Log.w(TAG, "intent or intent.getAction() is null");
			   return;
		   }
	    
		   String action = intent.getAction();
		   Log.i(TAG, "[onReceive] - " + action);

		   // The owner check comes after the action check and before any dispatch, so a
		   // registration reply received under a non-owner is ignored entirely.
		   if(!MUMUtils.isOwnner(context)){
			   Log.w(TAG, "Action ignored because FMM just support in the case of master account");
			   return;
		   }
		   
		         
		   if(ACTION_C2DM_REGISTRATION.equals(action)){
			   Log.d(TAG, "ACTION_C2DM_REGISTRATION");
			   
			   try {
				    // The retry intent is built with the C2DM retry action and given to
				    // PushUtil.retryCancel before the handler runs, so the cancel always precedes
				    // handling of the reply.
				    Intent retryIntent = new Intent("com.sec.pcw.device.C2DM_REGISTRATION_RETRY");
					PushUtil.retryCancel(context, retryIntent);
			   	   
			       C2DMHandler.handleRegistration(context, intent);
			   } catch (Exception e) {
				   Log.e(TAG, "C2DMHandler.handleRegistration: " + e.getMessage());
			   }
		   }
	        
	        else if(ACTION_C2DM_RECIEVE.equals(action)){
	        	// msg starts as the empty string, so handleMsg receives "" rather than null when
	        	// the extra is absent.
	        	String msg = "";
	        	
	        	if(intent.getExtras().getString(MESSAGE) != null){
	        		msg = intent.getExtras().getString(MESSAGE);
	        	}

	        	Log.d(TAG, "C2DM_RECIEVE");
	        	Log.v(TAG, "\tmsg : " + msg);
	        	
	        	try {
	        		
	        		C2DMHandler.handleMsg(context, msg);
	        	} catch (Exception e) {
	        		Log.e(TAG, "C2DMHandler.handleMsg: " + e.getMessage());
	        	}
	        } 

	    }  
}
