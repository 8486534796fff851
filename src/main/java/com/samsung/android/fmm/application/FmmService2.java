/*
 * Runs a background service that takes intents by action and routes each one to a handler thread,
 * a thread pool, an account-service bind or inline work. onCreate builds the managers the service
 * shares: account, the process-wide push manager, wearables, a session holder, an operation
 * manager and a life-cycle controller. It then registers Bluetooth, package-removed and screen-off
 * receivers and a settings observer; onDestroy quits the started handler threads, cancels the
 * life-cycle timer and unregisters them all. onStartCommand copies the intent's extras into a
 * Bundle tagged with FMM_EVENT_ACTION, dispatches on the action and then schedules a life-cycle
 * check. dump prints diagnostic status, and verifyAccount starts an account token bind unless a
 * verification is already running.
 */
package com.samsung.android.fmm.application;

import D.i;
import D.k_2;

import account.AccountConsentStatusMonitor;
import account.AccountManager2;
import account.AccountRequestHandler;
import account.AccountUtil;
import account.SamsungAccountServiceConnection;
import binder.ServiceBinder;
import app.dm.ActivationSession;
import app.dm.DomainUtil;
import fmm.handler.FmmOperationHandler;
import app.http.OperationManager;
import app.fmm.operation.LmsTokenTask;
import app.model.SessionCallback;
import app.notification.InstantNotificationManager;
import fmm.operation.ExecutorManager;
import app.push.MgRegistrar;
import app.push.PushManager;
import app.receiver.FmeSessionHolder;
import app.receiver.TagGeofenceController;
import fmm.service.BluetoothReceiverUtil;
import fmm.service.FmmServiceUtil;
import app.store.WearableStore;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.internal.measurement.f1_2;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.account.request.RequestType;
import com.samsung.android.fmm.common.account.request.RequestVO;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.operation.mobile.LastLocationService;
import com.samsung.android.fmm.operation.wearable.WearableBaseManager;
import com.samsung.android.fmm.operation.wearable.WearableManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;

public abstract class FmmService2 extends Service {

	public final FmmLogger logger = new FmmLogger("FmmService");
	/**
	 * Registered in onCreate on the remote_control system setting and unregistered in onDestroy.
	 */
	public final f1_2 remoteControlObserver = new f1_2(this, new Handler(), 2);
	/**
	 * The int argument tells the shared EventReceiver class which event an instance handles. Each
	 * of the three instances is registered in onCreate and unregistered in onDestroy.
	 */
	public final EventReceiver screenOffReceiver = new EventReceiver(this, 0);
	public final EventReceiver secondaryReceiver = new EventReceiver(this, 1);
	public final EventReceiver packageRemovedReceiver = new EventReceiver(this, 2);
	public Handler generalHandler; // default actions, push
	/**
	 * onStartCommand posts to these handlers without a null check, so each handler must be set
	 * before the first start command whose action routes to it.
	 */
	public HandlerThread generalThread;
	public Handler pushHandler; // PUSH_DELIVERY_REPORT
	public HandlerThread pushThread;
	public Handler operationHandler; // operation handler
	public HandlerThread operationThread;
	public Handler extraHandler; // FMM_EXTRA_OPERATION
	public HandlerThread extraThread;
	public AccountManager2 accountManager;
	public PushManager pushManager;
	/**
	 * dump locks on this object while reading the reserved operations from its api field.
	 */
	public OperationManager serviceHelper;
	/*
	 * Wearable device manager.
	 */
	public WearableManager wearableManager;
	public FmmOperationHandler settingsStore;
	/* Session holder */
	public FmeSessionHolder sessionManager;
	public TagGeofenceController lifecycleManager;
	/**
	 * Created on the first onBind and returned again on every later bind.
	 */
	public ServiceBinder binder;

	// ---------------------------------------------------------------------------------------
	// Service method.
	// ---------------------------------------------------------------------------------------
	@Override
	public void onCreate() {
		super.onCreate();

		// Must be assigned first, because the push manager, wearable manager and operation manager
		// built below all take this same instance.
		this.accountManager = AccountManager2.getInstance(getApplicationContext());

		Context applicationContext = getApplicationContext();
		AccountManager2 accountManager = this.accountManager;
		AppMessageNotifier notifier = new AppMessageNotifier(this);
		PushManager pushManager;
		// Checked under the class lock, so concurrent creations share one PushManager. If an
		// instance already exists, it keeps the account manager and notifier it was first built
		// with, and the notifier made above goes unused.
		synchronized (PushManager.class) {
			if (PushManager.instance == null) {
				PushManager.instance = new PushManager(applicationContext, accountManager, notifier);
			}
			pushManager = PushManager.instance;
		}
		this.pushManager = pushManager;

		this.wearableManager = new WearableManager(this.accountManager, WearableStore.getInstance(this));

		Context sessionContext = getApplicationContext();
		// The holder is filled field by field, and its operation callback holds a reference back
		// to it.
		FmeSessionHolder sessionHolder = new FmeSessionHolder();
		sessionHolder.logger = new FmmLogger("SessionManager");
		sessionHolder.activationSession = ActivationSession.getInstance(sessionContext);
		// synchronizedList makes single add, get and remove calls atomic, but iterating over the
		// list still needs the list's own lock.
		sessionHolder.sessionList = Collections.synchronizedList(new ArrayList<>());
		sessionHolder.operationCallback = new SessionCallback(sessionHolder);
		this.sessionManager = sessionHolder;

		// Must come after the push manager and session holder, since it takes the holder and the
		// push manager's deviceLogStore.
		this.serviceHelper = new OperationManager(this.getApplicationContext(), this.accountManager, this.sessionManager, this.pushManager.deviceLogStore);

		// register life cycle manager
		AppMessageNotifier lifecycleNotifier = new AppMessageNotifier(this);
		// Must exist before any start command, since onStartCommand schedules a check on it for
		// every accepted intent.
		// Life-cycle role of the controller: host is the logger, store the timer, context the
		// service and config the notifier that says whether the service must stay.
		TagGeofenceController lifecycle = new TagGeofenceController();
		lifecycle.host = new FmmLogger("FmmServiceLifeCycle");
		lifecycle.store = new Timer();
		lifecycle.context = this;
		lifecycle.config = lifecycleNotifier;
		this.lifecycleManager = lifecycle;

		//---------------------------------------------------------------------------------------
		// register receivers.
		//---------------------------------------------------------------------------------------
		// 1. BT receiver
		BluetoothReceiverUtil.registerBluetoothReceiver(getApplicationContext(), this.secondaryReceiver);
		// 2. package removed receiver
		Context packageContext = this.getApplicationContext();
		EventReceiver removedReceiver = this.packageRemovedReceiver;
		// A registration failure is only logged, so onCreate goes on to set up the screen-off
		// receiver and the settings observer.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			// PACKAGE_REMOVED broadcasts carry a package: data URI, so a filter without this
			// scheme would match none of them.
			filter.addDataScheme("package");
			packageContext.registerReceiver(removedReceiver, filter);
			BluetoothReceiverUtil.logger.debug("registerReceiver : ACTION_PACKAGE_REMOVED");
		} catch (Exception e) {
			BluetoothReceiverUtil.logger.logException(e);
		}

		FmmServiceUtil.enableBleStandAloneMode(getApplicationContext());

		Context screenContext = getApplicationContext();
		EventReceiver screenReceiver = this.screenOffReceiver;
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SCREEN_OFF");
			// SCREEN_OFF reaches only receivers registered at runtime, so this registration is the
			// only way the service hears it.
			screenContext.registerReceiver(screenReceiver, filter);
			BluetoothReceiverUtil.logger.debug("registerScreenReceiver : android.intent.action.SCREEN_OFF");
		} catch (Exception e) {
			BluetoothReceiverUtil.logger.logException(e);
		}

		// register remote control setting observer
		try {
			logger.info("Remote Control Master setting observer registered.");
			// With notifyForDescendants false, only changes to this exact setting URI reach the
			// observer.
			getContentResolver().registerContentObserver(Settings.System.getUriFor("remote_control"), false, this.remoteControlObserver);
		} catch (Exception e) {
			logger.logException(e);
		}
	}

	// When FmmService onDestroy occur.
	@Override
	public final void onDestroy() {

		this.logger.info("FmmService onDestroy.");

		super.onDestroy();

		try {
			// Only threads that were created are quit. quit drops any messages still queued, so
			// pending work on these threads is discarded.
			if (this.generalThread != null) {
				this.generalThread.quit();
			}
			if (this.operationThread != null) {
				this.operationThread.quit();
			}
			if (this.pushThread != null) {
				this.pushThread.quit();
			}
			if (this.extraThread != null) {
				this.extraThread.quit();
			}

			// stop the life cycle check timer and its scheduled tasks
			((Timer) this.lifecycleManager.store).cancel();

			// remove remote control setting observer
			try {
				// This has its own try, so a failure here still lets the receivers below be
				// unregistered.
				this.logger.info("Remote Control Master setting observer unregistered.");
				getContentResolver().unregisterContentObserver(this.remoteControlObserver);
			} catch (Exception e) {
				logger.logException(e);
			}

			// unregisterReceiver throws if the receiver is not registered. These calls share the
			// outer try, so such a throw skips the remaining unregisters and the registrar loop.
			this.getApplicationContext().unregisterReceiver(this.screenOffReceiver);
			this.getApplicationContext().unregisterReceiver(this.secondaryReceiver);
			this.getApplicationContext().unregisterReceiver(this.packageRemovedReceiver);

			synchronized(this.wearableManager){
			}

			// unregister the push registrars' receivers.
			Context context = getApplicationContext();
			// Unregisters the receiver of every registrar held in the shared PushManager.registrars map.
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) PushManager.registrars).entrySet()) {
				((MgRegistrar) entry.getValue()).clearReceiver(context);
			}
		} catch ( Exception e ) {
			// Any cleanup failure is logged and swallowed, so it does not propagate out of
			// onDestroy.
			this.logger.logException(e);
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flag, final int startId) {

		// Checked on every start. On an unsupported device the service stops itself, and
		// START_NOT_STICKY keeps the system from recreating it after it is killed.
		if ( !AndroidUtil.isFmmSupported(getApplicationContext()) ) {
			this.logger.warn("This device doesn't support FMM, so FMM Service will be finished.");
			stopSelf();
			return START_NOT_STICKY;
		}

		// A null intent, which a sticky service receives when the system restarts it, and an
		// intent with an empty action are both skipped, and neither schedules a life-cycle check.
		if ( intent != null && TextUtils.isEmpty(intent.getAction()) == false ) {

			String action = intent.getAction();
			this.logger.debug("FmmService Intent : " + action);

			// One Message is made per intent; only the branches that post to a handler use it.
			Message message = new Message();
			Bundle data = intent.getExtras();
			// getExtras returns null when the intent has no extras, so a new Bundle is made to
			// carry the action keys.
			if ( data == null ) {
				data = new Bundle();
			}

			data.putString("FMM_EVENT_ACTION", action);
			// A nested action extra is stored under the plain key, kept apart from the intent's
			// own action under FMM_EVENT_ACTION, and is null when absent.
			data.putString("action", intent.getStringExtra("action"));

			switch (action) {
				// The privacy notice is shown at most once. The branch stops if device info entry
				// 32 already reads Y or if the consent monitor reports no agreement is needed, and
				// it writes Y only after a PendingIntent was built.
				case "com.samsung.android.fmm.FMM_SAMSUNG_ACCOUNT_PRIVACY_NOTICY_REQUEST": {
					Context context = this.getApplicationContext();
					AccountVO accountVO = this.accountManager.getAccountInfo();

					FmmServiceUtil.logger.info("makeSAPNNotification");
					try {
						// If the flag cannot be read, the branch breaks out without notifying, so
						// the notice is suppressed rather than repeated.
						String consentShown = FmmDeviceInfo.getInstance().getInfo(context, 32);
						if (!TextUtils.isEmpty(consentShown) && consentShown.equalsIgnoreCase("Y")) {
							break;
						}
					} catch (Exception e) {
						AccountUtil.LOGGER.logException(e);
						break;
					}
					if (!AccountConsentStatusMonitor.getInstance(context).needsNotificationForAgreement()) {
						break;
					}
					PendingIntent pendingIntent;
					try {
						Intent consentIntent = new Intent("com.samsung.android.samsungaccount.action.REQUEST_CONSENT_AGREEMENT");
						consentIntent.putExtra("client_id", "YOUR_CLIENT_ID");
						consentIntent.setPackage("com.osp.app.signin");
						// A null account or a null country code makes this block throw. The catch
						// then leaves pendingIntent null, so no notice is posted and the flag
						// stays unset.
						consentIntent.putExtra("application_region", AccountUtil.getIsoCountryCode(context).toLowerCase());
						consentIntent.putExtra("access_token", accountVO.getAccessToken());
						consentIntent.putExtra("app_version", DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
						// FLAG_ACTIVITY_NEW_TASK is needed to launch an activity from a non-activity
						// context.
						consentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// With a fixed request code and FLAG_UPDATE_CURRENT, a later call
						// refreshes the extras of the same pending intent instead of making a
						// second one. FLAG_IMMUTABLE stops the receiving side from changing its
						// contents.
						pendingIntent = PendingIntent.getActivity(context, 1231, consentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} catch (Exception e) {
						AccountRequestUtil.log.logException(e);
						pendingIntent = null;
					}
					if (pendingIntent != null) {
						InstantNotificationManager notificationManager = new InstantNotificationManager(context);
						try {
							NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
							i bigTextStyle = new i();
							// A group summary is posted before the notice itself.
							notificationManager.postGroupSummary(managerCompat, false, context.getString(notificationManager.titleResId));
							k_2 builder = new k_2(context, "findMyMobile_cn_01");
							builder.m = "findMyMobile_gr_01";
							String title = context.getString(R.string.privacy_notice_noti_title);
							String text = context.getString(R.string.privacy_notice_noti_text);
							builder.u.icon = R.drawable.fmm_noti_logo_list;
							builder.e(title);
							builder.u.vibrate = new long[0];
							bigTextStyle.b = k_2.b(text);
							builder.f(bigTextStyle);
							builder.d(text);
							builder.g = pendingIntent;
							builder.u.when = System.currentTimeMillis();
							builder.k = true;
							builder.j = 10;
							builder.c(true);
							Notification notification = builder.a();
							notification.flags = 16;
							// The fixed notification id means a repost replaces the earlier notice
							// instead of adding another.
							managerCompat.notify(1017, notification);
						} catch (Exception e) {
							InstantNotificationManager.LOG.logException(e);
						}
						try {
							// This is written even when posting failed, because the notify block
							// only logs errors. Once it is set, later requests stop at the Y check
							// above.
							FmmDeviceInfo.getInstance().setInfo(32, context, "Y");
						} catch (Exception e) {
							AccountUtil.LOGGER.logException(e);
						}
					}
					break;
				}
				// The data Bundle goes unchanged to the extra handler's thread.
				case "FMM_EXTRA_OPERATION":
					message.setData(data);
					this.extraHandler.sendMessage(message);
					break;
				// Binds to the account service for an LMS token. The connection stays in
				// connections, keyed by its RequestVO, while the bind is pending. lmsType reads as
				// 0 when absent.
				case "PARENT_LMS_TOKEN_REFRESH": {
					AccountManager2 lmsAccountManager = this.accountManager;
					int logType = data.getInt("lmsType");
					// This takes the account manager's lock, the same one verifyAccount and the
					// ring-target branch use, so registering connections and starting binds never
					// interleave among them.
					synchronized (lmsAccountManager) {
						try {
							((FmmLogger) lmsAccountManager.logger).debug("requestTokenForLMS");
							RequestVO requestVO = new RequestVO(RequestType.SEND_TEXT_TO_PARENT);
							requestVO.setValue(logType);
							SamsungAccountServiceConnection connection = new SamsungAccountServiceConnection((Context) lmsAccountManager.context,
									new AccountRequestHandler((Context) lmsAccountManager.context, lmsAccountManager, requestVO, new FmmLogger("SamsungAccountCallback"), 0));
							((ConcurrentHashMap) lmsAccountManager.connections).put(requestVO, connection);
							Intent serviceIntent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
							serviceIntent.setPackage("com.osp.app.signin");
							((Context) lmsAccountManager.context).bindService(serviceIntent, connection, 1);
						} catch (Exception e) {
							((FmmLogger) lmsAccountManager.logger).logException(e);
						}
					}
					break;
				}
				// The LMS task runs on the operation manager's common thread pool, not on a
				// handler. The ExecutorManager field named handlerThread is cast to
				// ThreadPoolExecutor, and a rejected execute is caught and logged.
				case "PARENT_LMS_REQUEST": {
					LmsTokenTask lmsTokenTask = new LmsTokenTask(getApplicationContext(), data);
					OperationManager serviceHelper = this.serviceHelper;
					FmmLogger helperLogger = (FmmLogger) serviceHelper.logger;
					try {
						helperLogger.debug("addCommonRunnableTask");
						ExecutorManager executorManager = (ExecutorManager) serviceHelper.executorPools;
						((FmmLogger) executorManager.logger).debug("[addCommonTask] ".concat(LmsTokenTask.class.getSimpleName()));
						((ThreadPoolExecutor) executorManager.handlerThread).execute(lmsTokenTask);
					} catch (Exception e) {
						helperLogger.logException(e);
					}
					break;
				}
				// push_vo is read back from the intent and put again under the same key before the
				// message goes to the push handler.
				case "PUSH_DELIVERY_REPORT":
					data.putSerializable("push_vo", intent.getSerializableExtra("push_vo"));
					message.setData(data);
					this.pushHandler.sendMessage(message);
					break;
				// This uses the same bind pattern as the LMS branch. The whole data Bundle travels
				// on the RequestVO, and the request handler gets its own logger tag and 2 as its
				// last argument.
				case "CHANGE_RING_TARGET_TOKEN_REQUEST": {
					AccountManager2 ringAccountManager = this.accountManager;
					synchronized (ringAccountManager) {
						try {
							((FmmLogger) ringAccountManager.logger).debug("requestTokenForChangeRingTarget");
							RequestVO requestVO = new RequestVO(RequestType.CHANGE_RING_TARGET);
							requestVO.setData(data);
							SamsungAccountServiceConnection connection = new SamsungAccountServiceConnection((Context) ringAccountManager.context,
									new AccountRequestHandler((Context) ringAccountManager.context, ringAccountManager, requestVO, new FmmLogger("ChangeRingTargetCallback"), 2));
							((ConcurrentHashMap) ringAccountManager.connections).put(requestVO, connection);
							Intent serviceIntent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
							serviceIntent.setPackage("com.osp.app.signin");
							((Context) ringAccountManager.context).bindService(serviceIntent, connection, 1);
						} catch (Exception e) {
							((FmmLogger) ringAccountManager.logger).logException(e);
						}
					}
					break;
				}
				// Goes to the operation handler like the group below, but with push_vo put back
				// into the Bundle first.
				case "START_VALID_OPRT":
					data.putSerializable("push_vo", intent.getSerializableExtra("push_vo"));
					message.setData(data);
					this.operationHandler.sendMessage(message);
					break;
				case "com.samsung.android.fmm.FMM_LAST_LOCATION_CHANGED": {
					Context appContext = getApplicationContext();
					// The setting reads 0 when absent, so only an explicit 1 starts
					// LastLocationService. Any other value stops it, and stopping a service that
					// is not running has no effect.
					boolean lastLocationEnabled = Settings.System.getInt(appContext.getContentResolver(), "send_last_location", 0) == 1;
					try {
						Intent serviceIntent = new Intent(appContext, LastLocationService.class);
						if (lastLocationEnabled) {
							appContext.startService(serviceIntent);
						} else {
							appContext.stopService(serviceIntent);
						}
					} catch (Exception e) {
						FmmServiceUtil.logger.logException(e);
					}
					break;
				}
				// These actions all go unchanged to the operation handler, which can tell them
				// apart by FMM_EVENT_ACTION.
				case "OFFLINE_SETTING_CHANGED":
				case "CHANGE_SERVER_DOMAIN":
				case "UPDATE_WEARABLE_CONNECTION_STATUS":
				case "com.samsung.android.fme.FME_WEARABLE_FMM_CONFIG_CHANGE_ACTION":
				case "com.samsung.android.fmm.LAWMO_OPERATION_RESULT":
				case "com.samsung.android.fmm.LAWMO_ALERT_REPORT":
				case "com.samsung.android.fmm.LAWMO_ALERT_REQUEST":
				case "com.samsung.android.fmm.MG_REGION_CHECK":
				case "com.samsung.android.fmm.WD_CHANGED":
					message.setData(data);
					this.operationHandler.sendMessage(message);
					break;
				// Every other action goes to the general handler. PUSH_MSG_ARRIVED also takes a
				// wake lock and copies push_type and push_msg first.
				default:
					try {
						if ( action.equals("PUSH_MSG_ARRIVED") ) {
							// The wake lock is taken before the message is queued, so it is
							// already held when the general thread picks up the push.
							WakeLockUtil.acquireWakeLock(getApplicationContext(), false, "FMM_PUSH_ARRIVED", 25000L);
							data.putString("push_type", intent.getStringExtra("push_type"));
							data.putString("push_msg", intent.getStringExtra("push_msg"));
						}

						message.setData(data);
						this.generalHandler.sendMessage(message);
					} catch ( Exception e ) {
						this.logger.logException(e);
					}
					break;
			}

			// scheduling service life cycle check
			this.lifecycleManager.scheduleLifeCycleCheck();
		} else {
			this.logger.debug("FmmService Intent is null.");
			return START_STICKY;
		}

		// Both non-stop paths return START_STICKY, so the system recreates the service after it is
		// killed and passes a null intent when none is pending.
		return START_STICKY;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		try {
			// If construction throws, the field stays null and this bind and the next try again
			// get null.
			if (this.binder == null) {
				this.binder = new ServiceBinder(this);
			}
		} catch (Exception e) {
			this.logger.logException(e);
		}
		return this.binder;
	}

	// ---------------------------------------------------------------------------------------
	// Method.
	// ---------------------------------------------------------------------------------------
	@Override
	public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		// This serves dumpsys. The platform dump prints first, then status lines each prefixed
		// with D_FMM.
		super.dump(fd, writer, args);
		JSONArray operateStack;
		synchronized(this.serviceHelper){
			operateStack = ((FmeSessionHolder) this.serviceHelper.api).getReservedOperations();
		}

		// accountVO may be null, so every use below checks it first and falls back to "null" or a
		// null server URL.
		AccountVO accountVO = accountManager.getAccountInfo();

		Context context = this.getApplicationContext();
		WearableBaseManager wearableMgr =  this.wearableManager;

		// FBE is reported as true while the user has not yet unlocked the device.
		final boolean IS_FBE = (DeviceUtil.isUserUnlocked(context) == false);
		final boolean IS_UPS_SUPPORT = "Y".equalsIgnoreCase(AndroidUtil.getEmergencyModeSupport(context, "isUltraPowerSavingModeSupported"));
		final boolean IS_EM_SUPPORT = "Y".equalsIgnoreCase(AndroidUtil.getEmergencyModeSupport(context, "isEmergencyModeSupported"));
		boolean isRemoteCtrlOn = AndroidUtil.isRemoteControlEnabled(context);
		final boolean IS_SEP_LITE = context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
		final String FMM = DeviceUtil.getAppVersion(context, "com.samsung.android.fmm");

		MgVO mgVO_spp = PushManager.getMgInfo(this.getApplicationContext(), "SPP");
		MgVO mgVO_fcm = PushManager.getMgInfo(this.getApplicationContext(), "FCM");

		writer.println("D_FMM : " + "========================FMM SERVICE STATUS start ========================");
		writer.println("D_FMM : " + "ACCOUNT INFO : " + ((accountVO == null) ? "null" : accountVO.toString()));
		writer.println("D_FMM : " + "FMM version : " + FMM);
		writer.println("D_FMM : " + "SEP Lite model : " + IS_SEP_LITE);
		writer.println("D_FMM : " + "FBE mode : " + IS_FBE);
		writer.println("D_FMM : " + "UPS support : " + IS_UPS_SUPPORT);
		writer.println("D_FMM : " + "EM  support : " + IS_EM_SUPPORT);
		writer.println("D_FMM : " + "Master Switch support : " + "Support");
		writer.println("D_FMM : " + "Remote Control on/off : " + (isRemoteCtrlOn ? "ON" : "OFF"));
		writer.println("D_FMM : " + "RESERVED OPERATION : " + operateStack.toString());
		writer.println("D_FMM : " + "SPP MG INFO : " + ((mgVO_spp == null) ? "null" : mgVO_spp.toString()));
		writer.println("D_FMM : " + "FCM MG INFO : " + ((mgVO_fcm == null) ? "null" : mgVO_fcm.toString()));
		writer.println("D_FMM : " + "MCC : " + AccountUtil.getMcc(this.getApplicationContext()));
		writer.println("D_FMM : " + "DM : " + DomainUtil.getDmDomain(this.getApplicationContext()));
		writer.println("D_FMM : " + "UP : " + DomainUtil.getUpDomain(this.getApplicationContext()));
		// With no account, the MG domain is looked up with a null server URL.
		writer.println("D_FMM : " + "MG : " + DomainUtil.getMgDomain(this.getApplicationContext(), (accountVO != null) ? accountVO.getServerUrl() : null));
		writer.println("D_FMM : " + "Offline support : " + AccountUtil.isElveVioSupported(this.getApplicationContext(), AccountUtil.getMcc(this.getApplicationContext())));
		writer.println("D_FMM : " + "Offline enabled : " + FmmSettingUtil.isElveVioEnabled(this.getApplicationContext()));
		writer.println("D_FMM : " + "E2E enabled : " + FmmSettingUtil.getElveVioE2e(this.getApplicationContext()));

		writer.println("D_FMM : " + "========================WearableManager ========================");

		// Lists wearables under the manager's lock, numbered from 0 in findAll's order. A null or
		// empty list prints only the header and the timestamp.
		synchronized(wearableMgr) {
			long tick = Long.parseLong("" + System.currentTimeMillis());
			Date date = new Date(tick);
			// Locale.ENGLISH keeps the timestamp's digits and format the same whatever the device
			// language is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
			String strTime = sdf.format(date);

			writer.println("D_FMM : " + "Registered wearables : " + strTime);

			int i = 0;
			List<BaseDeviceVO> list = wearableMgr.dbManager.findAll(wearableMgr.serviceHelper);
			if (list != null && !list.isEmpty()) {
				for (BaseDeviceVO baseDeviceVO : list) {
					writer.println("D_FMM : " + "[" + i++ + "] " + baseDeviceVO);
				}
			}

			if (list != null) {
				list.size();
			}
		}
		writer.println("D_FMM : " + "========================Logger dump ========================");
		// The shared FmmLogger.localLog buffer is dumped last.
		FmmLogger.localLog.dump(fd, writer, args);
	}

	public final void verifyAccount() {
		// If the device has no account, nothing starts.
		if (DeviceUtil.hasSamsungAccount(getApplicationContext()) == false) {
			return;
		}

		AccountManager2 accountManager = this.accountManager;
		// The lock and the running check keep a second caller from binding again while a
		// verification is in progress.
		synchronized (accountManager) {
			if (!accountManager.running) {
				((FmmLogger) accountManager.logger).verbose("verify Account");
				// A valid stored account skips the bind and goes straight to the
				// SA_AUTH_STEP_SKIPPED step.
				if (accountManager.isValidAccount(accountManager.getAccountInfo())) {
					accountManager.goNextStep("SA_AUTH_STEP_SKIPPED");
				} else {
					accountManager.startMonitor();
					accountManager.prepareVerify();
					// A TOKEN request. Its handler gets 3 as the last argument, while the
					// start-command binds pass 0 and 2.
					RequestVO requestVO = new RequestVO(RequestType.TOKEN);
					((FmmLogger) accountManager.logger).debug("request S.A bindService");
					// The connection is kept in connections under its RequestVO. The bind uses flag
					// 1 (BIND_AUTO_CREATE).
					SamsungAccountServiceConnection connection = new SamsungAccountServiceConnection((Context) accountManager.context,
							new AccountRequestHandler((Context) accountManager.context, accountManager, requestVO, new FmmLogger("SamsungAccountCallback"), 3));
					((ConcurrentHashMap) accountManager.connections).put(requestVO, connection);
					Intent serviceIntent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
					serviceIntent.setPackage("com.osp.app.signin");
					((Context) accountManager.context).bindService(serviceIntent, connection, 1);
				}
			} else {
				((FmmLogger) accountManager.logger).verbose("verify is already progressing.");
			}
		}
	}
}
