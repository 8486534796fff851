package com.sec.dsm.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;

import com.sec.android.emergencymode.EmergencyManager;
import com.sec.dsm.system.noti.DSMNotificationManager;
import com.sec.dsm.system.provider.DSMException;
import com.sec.dsm.system.provider.DSMManager;
import com.sec.dsm.system.task.DSMReactivationLock;
import com.sec.dsm.system.task.DSMWipeOutService;
import com.sec.dsm.system.task.calllog.DSMCalllog;
import com.sec.dsm.system.task.location.DSMGetLocationService;
import com.sec.dsm.system.task.mum.MUMReceiver;
import com.sec.pcw.device.util.MUMUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DSMReceiver extends BroadcastReceiver {

	private static final String indi_Prefs = "indiPrefs";
	private static final String MESSAGE = "message";
	private static final String STATUS = "status";
	// The ring is played by the current ring service; this tree's task/DSMRingMyMobileService is
	// the same screen and service in an older form. It reports its end with RING_DESTROYED.
	private static final String RING_SERVICE = "com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService";
	private static final String RING_DESTROYED = "com.samsung.android.fmm.DESTROY_ACTIVITY";

	private DSMNotificationManager dsmNoti;
	private String message_ring = "";
	private Context mcontext = null;
	private MUMReceiver mReceiver;
	private LockPatternUtils lockPatternUtil = new LockPatternUtils();

	/*
	 * Reflection wrapper around the framework's hidden LockPatternUtils
	 */
	public class LockPatternUtils {
		public void clearLock(boolean bFlag) {
			try
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String sClassName = "com.android.internal.widget.LockPatternUtils";
					Class<?> cClsLockPatternUtil = Class.forName(sClassName);

					Constructor<?> con;
					con = cClsLockPatternUtil
							.getDeclaredConstructor(Context.class);
					Object objLockPatternUtil = con
							.newInstance(mcontext);
					Method methodLockPatternUtil = cClsLockPatternUtil
							.getMethod("clearLock", int.class);
					methodLockPatternUtil.invoke(objLockPatternUtil, 0);
				} else {
					String sClassName = "com.android.internal.widget.LockPatternUtils";
					Class<?> cClsLockPatternUtil = Class.forName(sClassName);

					Constructor<?> con;
					con = cClsLockPatternUtil
							.getDeclaredConstructor(Context.class);
					Object objLockPatternUtil = con
							.newInstance(mcontext);
					Method methodLockPatternUtil = cClsLockPatternUtil
							.getMethod("clearLock", boolean.class);
					methodLockPatternUtil.invoke(objLockPatternUtil, bFlag);
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				Settings.System.putString(mcontext.getContentResolver(),
						"lock_pcw_password", "");
			}
		}

		public void saveRemoteLockPassword(int value, String password) {
			try
			{
				String sClassName = "com.android.internal.widget.LockPatternUtils";
				Class<?> cClsLockPatternUtil = Class.forName(sClassName);

				Constructor<?> con;
				con = cClsLockPatternUtil
						.getDeclaredConstructor(Context.class);
				Object objLockPatternUtil = con
						.newInstance(mcontext);
				Method methodLockPatternUtil = cClsLockPatternUtil.getMethod(
						"saveRemoteLockPassword", int.class, String.class);
				methodLockPatternUtil.invoke(objLockPatternUtil, 0, password);
			}catch (Exception e)
			{
				e.printStackTrace();
				Settings.System.putString(mcontext.getContentResolver(),
						"lock_pcw_password", password);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		mcontext = context;
        /*
         * If MUM's guest user want to receive command, DSM will switch user as owner
         */
		if ("com.samsung.intent.action.dsm.DM_CALLLOG".equals(intent.getAction())
				|| "com.samsung.intent.action.dsm.DM_EMERGENCY".equals(intent.getAction())
				|| "android.intent.action.dsm.DM_LOCK_MY_PHONE".equals(intent.getAction())
				|| "android.intent.action.dsm.DM_FACTORY_RESET".equals(intent.getAction())
				|| "android.intent.action.dsm.DM_REACT_LOCK".equals(intent.getAction())
				|| "android.intent.action.dsm.DM_RING_MY_PHONE".equals(intent.getAction())
				|| "android.intent.action.dsm.DM_WIPE".equals(intent.getAction())
                || "android.intent.action.dsm.DM_FIND_MY_PHONE".equals(intent.getAction())) {
			if (MUMUtils.isGuestUser(context)) {
                /*
                 * Change guest user to owner user and keep the intent
                 * until the user switch is done
                 */
                MUMUtils.changeMUMToOwner(mcontext);
                mReceiver = new MUMReceiver();
				MUMReceiver.setUnfinishedIntent(intent);
                IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.USER_SWITCHED");
				mcontext.getApplicationContext().registerReceiver(mReceiver, filter);
				return;
			}

            /*
             * If unfinished function exists, unregister receiver here
             */
            if (mReceiver != null) {
                Util.Logd("Unregister MUM Receiver");
                mcontext.getApplicationContext().unregisterReceiver(mReceiver);
            }
        }

		dsmNoti = new DSMNotificationManager(mcontext);
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			SharedPreferences message = mcontext.getSharedPreferences(indi_Prefs,
                    Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = message.edit();
			editor.putInt("calllog", 0);
			editor.putInt("location", 0);
			editor.putInt("emergency", 0);
			editor.putInt("unlock", 0);
			editor.putInt("UPSM", 0);
			editor.putInt("RLon", 0);
			editor.putInt("RLoff", 0);
			editor.apply();
			try {
				DSMManager im = new DSMManager(mcontext.getApplicationContext());
				if (im.containsDSMRing()) {
					Util.Logd("Restart ring service");

					Intent dsmRingMyMobileService = new Intent().setClassName(mcontext, RING_SERVICE);
					if (im.containsDSMRingMessage()) {
						dsmRingMyMobileService.putExtra(MESSAGE,
								im.getDSMRingMessage());
					}
					Util.Logd("Start RingMyMObile service");
					mcontext.startService(dsmRingMyMobileService);
				}

				if (im.containsDSMWipeOut()) {
					int status = Integer.parseInt(im.getDSMWipeOut());

					Intent i = new Intent(mcontext, DSMWipeOutService.class);
					i.putExtra(STATUS, status);

					Util.Logd("Restart wipeout service");

					mcontext.startService(i);
				} else {
					Util.Logd("Normal booted");
				}
			} catch (DSMException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Util.Logd("Boot completed");
		}

		// Receiver Samsung account signout
		else if ("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT".equals(intent.getAction())) {
			Util.Logd("Samsung Account is removed");
			try {
				DSMManager im = new DSMManager(mcontext.getApplicationContext());
				im.removeInitialization();
			} catch (DSMException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Util.Logd("Initialization of index ");
		}

		// The ring service has stopped: the ring is over (the older ring service did this itself)
		else if (RING_DESTROYED.equals(intent.getAction())) {
			try {
				new DSMManager(mcontext.getApplicationContext()).removeDSMRing();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Receiver Reactivation Lock on/off
		else if ("android.intent.action.dsm.DM_REACT_LOCK".equals(intent.getAction())) {
			int operation = intent.getIntExtra(STATUS, -1);

			if (operation != 0 && operation != 1) {
				Util.Logd("Reactivation's operation is not valid : " + operation);
			} else {
				DSMReactivationLock.getInstance(mcontext.getApplicationContext()).doReactivationLock(operation == 1 ? true : false);
			}
		}

		// Receiver Lock My Phone
		else if ("android.intent.action.dsm.DM_LOCK_MY_PHONE".equals(intent.getAction())) {
			String password = intent.getStringExtra("password");
			String status = intent.getStringExtra(STATUS);
			String message = intent.getStringExtra(MESSAGE);
			String number = intent.getStringExtra("number");

			int androidAPILevel = Build.VERSION.SDK_INT;
			if (androidAPILevel >= 21) {
				Settings.System.putString(mcontext.getContentResolver(), "lock_fmm_enabled", status);
				Settings.System.putString(mcontext.getContentResolver(), "lock_fmm_Message", message);
				Settings.System.putString(mcontext.getContentResolver(), "lock_fmm_phone", number);
			} else {
				Settings.System.putString(mcontext.getContentResolver(), "lock_pcw_enabled", status);
				Settings.System.putString(mcontext.getContentResolver(), "lock_pcw_Message", message);

				Settings.System.putString(mcontext.getContentResolver(), "lock_pcw_phone", number);
			}
			lockPatternUtil.saveRemoteLockPassword(0, password);
			Intent i = new Intent("com.android.internal.policy.impl.Keyguard.PCW_LOCKED");
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mcontext.sendBroadcastAsUser(i, UserHandle.ALL);
			Intent i_samsung = new Intent("com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED");
			i_samsung.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mcontext.sendBroadcast(i_samsung);
			Util.Logd("Start Lock My Phone service");
		}

		// Receiver Ring My Mobile
		else if ("android.intent.action.dsm.DM_RING_MY_PHONE".equals(intent.getAction())) {

			try {
				DSMManager im = new DSMManager(mcontext.getApplicationContext());
				if (im.containsDSMRing()) {

					Util.Logd("Already ring service running");
				} else {
					im.putDSMRing("Ring");
					message_ring = intent.getStringExtra(MESSAGE);
					im.putDSMRingMessage(message_ring);

					Intent dsmRingMyMobileService = new Intent().setClassName(mcontext, RING_SERVICE);
					dsmRingMyMobileService.putExtra(MESSAGE, message_ring);
					Util.Logd("Start RingMyMObile service");
					mcontext.startService(dsmRingMyMobileService);
				}
			} catch (DSMException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Util.Logd("Start Ring service");
        } else if ("android.intent.action.dsm.DM_WIPE".equals(intent.getAction())) {
            try {
                int status = intent.getIntExtra(STATUS,
                        100);

                Intent i = new Intent(mcontext, DSMWipeOutService.class);
                i.putExtra(STATUS, status);

                Util.Logd("Start remote Wipe out service");
                mcontext.startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
			Util.Logd("Wipe out sended ");
		} else if ("android.intent.action.SAMSUNG_ACCOUNT_SIGNOUT_FAILED".equals(intent.getAction()) || "android.intent.action.SAMSUNG_ACCOUNT_SIGNOUT_SUCCESS".equals(intent.getAction())) {
			int status;
			status = 40;
			try {
				Intent i = new Intent(mcontext, DSMWipeOutService.class);
				i.putExtra(STATUS, status);

				mcontext.startService(i);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Util.Logd("Receive result of sign out ");
		}

		// Receiver factory data reset
		else if ("android.intent.action.dsm.DM_FACTORY_RESET".equals(intent.getAction())) {
			try {
                DSMReactivationLock dal = DSMReactivationLock.getInstance(mcontext.getApplicationContext());
				boolean activationLock = dal.isActivationLocked();
				if(!activationLock)
				{
					Intent i = new Intent("android.intent.action.DM_FACTORY_DATA_RESET");
					i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mcontext.sendBroadcast(i);
					Intent i_samsung = new Intent("com.samsung.intent.action.DM_FACTORY_DATA_RESET");
					i_samsung.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mcontext.sendBroadcast(i_samsung);
				}
				else
				{
					Intent i = new Intent("android.intent.action.MASTER_CLEAR");
					i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mcontext.sendBroadcast(i);
					Intent i_samsung = new Intent("com.samsung.intent.action.MASTER_CLEAR");
					i_samsung.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mcontext.sendBroadcast(i_samsung);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
			Util.Logd("Start Factory reset service");
		} else if ("android.intent.action.dsm.DM_LOCK_RELEASE".equals(intent.getAction())) {
			Util.Logd("Start unlock service");
			try
			{
				dsmNoti.dsmNotify(1005,"", System.currentTimeMillis());
				lockPatternUtil.clearLock(true);
				Intent i = new Intent("com.android.internal.policy.impl.Keyguard.PCW_UNLOCKED");
				mcontext.sendBroadcast(i);
				Intent i_samsung = new Intent("com.samsung.internal.policy.impl.Keyguard.PCW_UNLOCKED");
				mcontext.sendBroadcast(i_samsung);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if ("android.intent.action.dsm.DM_FIND_MY_PHONE".equals(intent.getAction())) {
			try
			{
                Util.Logd("[DSMReceiver] Start get location service");
				dsmNoti.dsmNotify(1004,"", System.currentTimeMillis());
				DSMGetLocationService dsmGetLocationService = new DSMGetLocationService(mcontext);
                int nLocCount;
				nLocCount = 0;
				if (null != intent.getExtras())
					nLocCount = intent.getExtras().getInt("LocCount");
                boolean netOnly = intent.getBooleanExtra("NetOnly", false);
				Util.Logd("[DSMReceiver] nLocCount : "+nLocCount);
				Util.Logd("[DSMReceiver] netOnly   : "+netOnly);
				dsmGetLocationService.DSMSetupGpsTracking(nLocCount, netOnly);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			Util.Logd("Stop tracking service");
		} else if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			Util.Logd("[DSMReceiver] Noti status is chagned");

			SharedPreferences message = mcontext.getSharedPreferences(indi_Prefs,
					Activity.MODE_PRIVATE);
			if(message.getInt("calllog", 0) == 1) {
				dsmNoti.dsmNotify(1002, "", message.getLong("calllog_time", 0));
			}

			if(message.getInt("location", 0) == 1) {
				dsmNoti.dsmNotify(1004, "", message.getLong("location_time", 0));
			}

			if(message.getInt("emergency", 0) == 1) {
				dsmNoti.dsmNotify(1001, "", message.getLong("emergency_time", 0));
			}

			if(message.getInt("unlock", 0) == 1) {
				dsmNoti.dsmNotify(1005, "", message.getLong("unlock_time", 0));
			}

			if(message.getInt("UPSM", 0) == 1) {
				dsmNoti.dsmNotify(1006, "", message.getLong("upsm_time", 0));
			}

			if(message.getInt("RLon", 0) == 1) {
				dsmNoti.dsmNotify(1007, "", message.getLong("rl_on_time", 0));
			}

			if(message.getInt("RLoff", 0) == 1) {
				dsmNoti.dsmNotify(1008, "", message.getLong("rl_off_time", 0));
			}
		} else if(intent.getAction().equals("android.intent.action.NOTI_CANCELED")) {
			Util.Logd("[DSMReceiver] Noti is removed");
			Util.Logd("[DSMReceiver] intent : "+intent.toString());

			SharedPreferences message = mcontext.getSharedPreferences(indi_Prefs,
					Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = message.edit();
			editor.putInt("calllog", 0);
			editor.putInt("location", 0);
			editor.putInt("emergency", 0);
			editor.putInt("unlock", 0);
			editor.putInt("UPSM", 0);
			editor.putInt("RLon", 0);
			editor.putInt("RLoff", 0);
			editor.apply();
		} else if(intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_CALL") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_UNLOCK") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_EM") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_UPSM") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_RLON") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_RLOFF") ||
				intent.getAction().equals("com.samsung.intent.action.dsm.NOTI_CLICK_LOC")) {
			Util.Logd("[DSMReceiver] Noti is clicked");
			Util.Logd("[DSMReceiver] intent : "+intent.toString());

			int operation = intent.getIntExtra("operation", -1);
			Util.Logd("[DSMReceiver] operation : "+operation);
            SharedPreferences message = mcontext.getSharedPreferences(indi_Prefs,
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = message.edit();

			switch(operation) {
				case 1002 :
					Util.Logd("[DSMReceiver] Remove DSM_CALLLOG_IND");
					editor.putInt("calllog", 0);
					break;
				case 1004 :
					Util.Logd("[DSMReceiver] Remove DSM_LOCATION_IND");
					editor.putInt("location", 0);
					break;
				case 1001 :
					Util.Logd("[DSMReceiver] Remove DSM_EMERGENCY_IND");
					editor.putInt("emergency", 0);
					break;
				case 1005 :
					Util.Logd("[DSMReceiver] Remove DSM_UNLOCK_IND");
					editor.putInt("unlock", 0);
					break;
				case 1006 :
					Util.Logd("[DSMReceiver] Remove DSM_UPSM");
					editor.putInt("UPSM", 0);
					break;
				case 1007 :
					Util.Logd("[DSMReceiver] Remove DSM_RL_ON");
					editor.putInt("RLon", 0);
					break;
				case 1008 :
					Util.Logd("[DSMReceiver] Remove DSM_RL_OFF");
					editor.putInt("RLoff", 0);
					break;
			}
			editor.apply();
		} else if(intent.getAction().equals("com.samsung.intent.action.dsm.DM_CALLLOG")) {
			Util.Logd("[DSMReceiver] Call Log");
			Util.Logd("[DSMReceiver] Call Max Count : "+intent.getIntExtra("maxcount", 30));
			startCalllog(intent.getIntExtra("maxcount", 30));
		} else if(intent.getAction().equals("com.samsung.intent.action.dsm.DM_EMERGENCY")) {
			Util.Logd("[DSMReceiver] EM or UPSM");
			startEmergencyMode(intent);
		} else if(intent.getAction().equals("android.intent.action.EMERGENCY_STATE_CHANGED") || intent.getAction().equals("com.samsung.intent.action.EMERGENCY_STATE_CHANGED")) {
			Intent i = new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY_RESULT");
			i.putExtra("reason",intent.getIntExtra("reason", -1));
			i.putExtra("date",intent.getStringExtra("date"));

			mcontext.sendBroadcast(i);
		} else if(intent.getAction().equals("com.samsung.intent.action.dsm.UNLOCK_NOTI_CLICK")) {
			boolean bState = EmergencyManager.isEmergencyMode(context);
			Util.Logd("[DSMReceiver] bState : "+bState);
			if(!bState) {
				Util.Logd("[DSMReceiver] call Unlock setting activity");
				Intent setting_intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
				setting_intent.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
				setting_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mcontext.startActivity(setting_intent);
			}
		} else if (intent.getAction().equals("com.samsung.action.reactivation.SA_RESULT")) {
			int result = intent.getIntExtra("result", 0);
			Util.Logd("[DSMReceiver] Reactivation Lock Status : "+result);
			Intent i = new Intent("android.intent.action.dsm.DM_RL_LOCK_RESULT");
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("result", result == 1 ? 1200 : 1475);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mcontext.sendBroadcast(i);
            } else {
                mcontext.sendBroadcastAsUser(i, UserHandle.OWNER);
            }
		}
	}

	private void startCalllog(int count) {
		Intent i = new Intent("com.samsung.intent.action.dsm.DM_CALLLOG_RESULT");
		DSMCalllog calllog = new DSMCalllog(mcontext);
		dsmNoti.dsmNotify(1002,"", System.currentTimeMillis());
		try {
			i.putExtra("data", calllog.getCalllogData(count).toString());
			i.putExtra("errorcode", 1000);
			mcontext.sendBroadcast(i);
		}
		catch (Exception e) {
			Util.Logd("Exception : "+e.toString());
			i.putExtra("data", "");
			i.putExtra("errorcode", 1001);
			mcontext.sendBroadcast(i);
		}
		dsmNoti = new DSMNotificationManager(mcontext);
		dsmNoti.dsmNotify(1003, "", System.currentTimeMillis());
	}

	private void startEmergencyMode(Intent intent) {
		int mode = intent.getIntExtra("mode", 0);
		int cmd = intent.getIntExtra("cmd", 0);
		String requestor = intent.getStringExtra("requestor");

		if (requestor == null)
			requestor = "";

		Util.Logd("[DSMReceiver] Mode , CMD , Requestor: "
				+ mode + " "
				+ cmd + " "
				+ requestor);

		dsmNoti = new DSMNotificationManager(mcontext);
		Intent i = new Intent("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
		if(0 == mode) {
			i.putExtra("flag", 0x40);
			dsmNoti.dsmNotify(1001, requestor, System.currentTimeMillis());
		}
		else {
			i.putExtra("flag", 0x400);
			dsmNoti.dsmNotify(1006, "", System.currentTimeMillis());
		}

		if(1 == cmd) {
			i.putExtra("enabled", true);
		}
		else if(0 == cmd) {
			i.putExtra("enabled", false);
		}
		mcontext.sendBroadcastAsUser(i, UserHandle.CURRENT);
	}
}
