/*
 * An Android service that, once a stored device ID is present, sets up the device-management
 * runtime. It creates the shared task objects, sends the OS-initialized event, gives its context
 * to the LAWMO and AMT adapters, and installs three static handlers that turn message ids into
 * dialog launches, toasts, remote device operations and audit-log entries. A connectivity receiver
 * is built in onCreate and registered in onStart; it starts DM initialisation or a pending resume
 * when Wi-Fi or mobile data comes up. Static helpers share the saved context, one wake lock, one
 * reusable toast and a list of extra receivers that onDestroy unregisters.
 */
package com.fenneren.dm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.sec.enterprise.auditlog.AuditLog;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenneren.dm.adapter.XDMFeature;
import com.fenneren.dm.adapter.XDMInitAdapter;
import com.fenneren.dm.agent.XDMAppConnectSetting;
import com.fenneren.dm.agent.XDMAppProtoNetInfo;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.XDMUITask;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBInfoConRef;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.sql.XDMDbSqlQuery;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.noti.XNOTIAdapter;
import com.fenneren.dm.tp.XTPAdapter;
import com.fenneren.dm.ui.XUIAdapter;
import com.fenneren.dm.ui.XUIDialogActivity;

import java.util.ArrayList;
import java.util.List;

/** 
* This class is epresents a DM service
*
* Main class of DM service daemon
* 
*/ 

public class XDMService extends Service 
	implements XDMDefInterface, XDMInterface, XEventInterface, XUIInterface, 
	XLAWMOInterface, XAMTInterface, XCommonInterface
{	
	
	/** DM Service main handler */
	public static Handler g_hDmHandler = null;	
	
	/** Lawmo request main handler */
	public static Handler g_hLawmoHandler = null;	
	
	/** AMT request main handler */
	public static Handler g_hAMTHandler = null;	

	/** resume state */
	public static int g_nResumeStatus = 0;	
	
	/** DM Initialize caution */
	public static boolean g_bIsInitializing = false;					
	
	/** DM Task object */
	public static XDMTask g_Task = null; 

	/** UI main task */	
	public static XDMUITask g_UITask = null; 

	
	/** android context */
	private static Context m_Context = null;
		
	/** WakeLock instance */
	private static PowerManager.WakeLock m_WakeLock = null;

	/** state of the screen pin lock feature (enable/disable) */
	private static boolean m_bPinLockState = false;							
	
	/**
	 * Account type that xdmGetAccountRegistration compares against the type of each account on the
	 * device.
	 */
	private static final String XDM_SS_ACCOUNT_TYPE = "com.osp.app.signin";
	
	/**
	 * One toast reused by xdmShowToast, so a new message replaces the text of the visible toast
	 * instead of queuing another one.
	 */
	private static Toast m_ToastAlreadyAdded = null;
	
	/** for save broadcast receiver in the "receivers" */
	private static List<BroadcastReceiver> m_Receivers = new ArrayList<BroadcastReceiver>();
	

	/** Monitoring Data of battery*/
	public static BroadcastReceiver m_BatteryInfoReceiver =
    new BroadcastReceiver() 
    {
        // Hands each battery broadcast to xdmBroadcastBatteryInfo; xdmSetLastLocationReceiver
        // registers this receiver, and the registration is recorded in m_Receivers.
        public void onReceive(Context context, Intent intent) 
		{
        	
			XDMDebug.XDM_DEBUG("Batter Changed");
			
			xdmBroadcastBatteryInfo(intent);
        }
    };

	/** Network connectivity change receiver */
	private BroadcastReceiver m_DataReceiver;
	
	/**
	 * XDM DM Service binder
	 * 
	 * Binder object binding XDM service class to the services.
	 */
	public class XDMLocalBinder extends Binder 
	{
		/**
		 * Returns the running service instance itself, so a client bound in the same process can
		 * call its methods directly.
		 */
		public XDMService getService() 
		{
			return XDMService.this;
		}
	}
	
	/** DM Service binder object. */
	private final IBinder m_Binder = new XDMLocalBinder();

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		return this.m_Binder;
	}
	
	/**
	 * Registers the connectivity receiver on every start; this relies on onCreate having already
	 * built m_DataReceiver.
	 */
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		registerReceiver(m_DataReceiver, 
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	
	/* (non-Javadoc)
	 * @see android.content.ContextWrapper#attachBaseContext(android.content.Context)
	 */
	@Override
	protected void attachBaseContext(Context context) 
	{
		super.attachBaseContext(context);
		// Called before onCreate, so the static helpers have a context even when onCreate stops
		// the service early; onCreate later replaces it with the service.
		m_Context = context;
	}
			
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() 
	{
		// Everything runs in one try block, so an exception from any unregister call skips the
		// remaining steps, including clearing the list.
		try 
		{			
		
	    	for (BroadcastReceiver receiver : m_Receivers)
	    		m_Context.unregisterReceiver(receiver);
	    	// m_DataReceiver is registered on the service in onStart and is not kept in
	    	// m_Receivers, so it is unregistered separately here.
	    	unregisterReceiver(m_DataReceiver);
	    	m_Receivers.clear();
	    } catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
	    }
		super.onDestroy();
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// With a null or empty device ID the service records the failed start and stops itself,
		// and none of the handlers or receivers below are created.
		if (TextUtils.isEmpty(XDBLawmo.xdbLawmoGetPCWDeviceID()))
		{   
			XDMDebug.XDM_DEBUG("Device ID is null!!, service not start !");
			XDMApplication.g_ServiceStartSte = false;
			this.stopSelf();
		}
		else
		{
			// Replaces the base context from attachBaseContext with the service, so handlers and
			// helpers use the service as their context.
			m_Context = this;
			
			// The task objects are static and created only when absent, so a service created again
			// in the same process reuses the existing ones.
			if(null == g_Task)
			{
				g_Task = new XDMTask();
			}

			if(null == g_UITask)
			{
				g_UITask = new XDMUITask();
			}
			
			try 
			{
				
		    	// m_Receivers is static and outlives a service instance, so entries from an
		    	// earlier instance are dropped before new registrations.
		    	if ( m_Receivers != null )
		    	   m_Receivers.clear();
		    	
				// The wake lock covers only this setup block; the finally clause releases it even
				// when a step throws.
				xdmWakeLockAcquire();
				
				XDMMsg.xdmSendMessage(XEVENT_OS_INITIALIZED, null, null);
				
				XLAWMOAdapter.xlawmoAdpSetContext(this); 
				XAMTAdapter.xamtAdpSetContext(this);
				
				/** DM Service main handler */
		        g_hDmHandler = new Handler() 
		        { 
		                // Dispatches DM UI events: four ids open the dialog activity with that id,
		                // XUI_DM_NOT_INIT shows a long toast, and other ids only reach the
		                // clean-up below.
		                public void handleMessage(Message msg) 
		                { 
		                        super.handleMessage(msg); 
		
		                        switch(msg.what) 
		                        { 
		                        	case XUI_DM_CONNECTING:
		                        	case XUI_DM_UIC_REQUEST:	
		                            case XUI_DM_CONNECT_FAIL:
		                            case XUI_DM_FINISH:
		                            {
		                            	xdmCallUiDialogActivity(msg.what);
		                            	break;
		                            }
		                            
		                            case XUI_DM_NOT_INIT :
		                            {
		                            	// Takes the static context rather than the handler's own,
		                            	// so the toast and its string resource come from the
		                            	// context saved in onCreate.
		                            	Context context = XDMService.m_Context;
		                            	xdmShowToast(context, context.getString(R.string.WSS_STR_DM_Not_Init),
		                            			Toast.LENGTH_LONG);
		                            	break;
		                            }
		                            
		                            default:
		                            {
		                                   break;
		                            }                         
		                        }
		                        // Drops any later queued messages with the same id, so a burst of
		                        // identical requests is handled only once.
		                        g_hDmHandler.removeMessages(msg.what); 
		                }
		        };
		        
		        
                /** LAWMO Command handler */
		        g_hLawmoHandler = new Handler() 
		        { 
		        	// Each recognised LAWMO operation id is handled by logging it and calling the
		        	// matching adapter operation; the ids down to the ring and master-key cases
		        	// also write a success audit entry first, all with the same fixed arguments.
		        	public void handleMessage(Message msg) 
		            { 
		                super.handleMessage(msg); 
		
		                switch(msg.what) 
		                { 
		                    case XLAWMO_OPERATION_FULLYLOCK :
		                    {
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + " succeeded - operation to be performed is full lock");                 
		                    	XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_FULLYLOCK");
								XLAWMOAdapter.xlawmoAdpSyncOerationFullyLock();
								break;
							}
							
		                    case XLAWMO_OPERATION_PARTIALLYLOCK :
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + " succeeded - operation to be performed is partial lock");                 
		                    	                    	
		                    	XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_PARTIALLYLOCK");
		                    	
								XLAWMOAdapter.xlawmoAdpOerationPartiallyLock();
								break;
							}
		                    
		                    case XLAWMO_OPERATION_UNLOCK :
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + " succeeded - operation to be performed is unlock");                 
		                    	                    	
		                    	XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_UNLOCK");
								XLAWMOAdapter.xlawmoAdpOerationUnLock();
								break;
							}
		                    
		                    case XLAWMO_OPERATION_WIPE:
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + " succeeded - operation to be performed is wipe");                 
		                    	                    	
		                    	XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_WIPE");		                    	
								XLAWMOAdapter.xlawmoAdpOerationWipe();
								break;
							}
		                    	              
		                    case XLAWMO_OPERATION_FACTORYRESET :
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is factory reset");                 
		                    	                    	
								XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_FACTORYRESET");
								XLAWMOAdapter.xlawmoAdpOerationFactoryReset();
								break;
							}
		                    	              
		                    // Phone reset writes the audit entry and a debug line but calls no
		                    // adapter operation.
		                    case XLAWMO_OPERATION_RESET : 
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is phone reset");                 
								XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_RESET");
								break;
							}
		                    
		                    
		                    case XLAWMO_LOCKMYPHONE_OPERATION_CHANGEMSG:
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is change lock message");                 
		                    	                    	                    	
								XLAWMOAdapter.xlawmoAdpLockMyPhoneOperationChangeMsg();
								XDMDebug.XDM_DEBUG("XLAWMO_LOCKMYPHONE_OPERATION_CHANGEMSG");
								break;
							}
		                    
		                    case XLAWMO_CALLRESTRICTION_OPERATIONS_RESTRICTION:
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is block calls");                 
		                    	                    	                    	
								XLAWMOAdapter.xlawmoAdpCallrestrictionOperationsRestriction();
								XDMDebug.XDM_DEBUG("XLAWMO_CALLRESTRICTION_OPERATIONS_RESTRICTION");  
								break;
							}
		                    
		                    case XLAWMO_CALLRESTRICTION_OPERATIONS_STOP:
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is unblock calls");                 
		                    	                    	                    	
								XLAWMOAdapter.xlawmoAdpCallrestrictionOperationsStop();
								XDMDebug.XDM_DEBUG("XLAWMO_CALLRESTRICTION_OPERATIONS_STOP");
								break;
							}
		                    
		                  	
		                    case XLAWMO_RINGMYPHONE_OPERATIONS_START :
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is phone ringing");                 
		                    	                    	                    	
								XLAWMOAdapter.xlawmoAdpSyncRingMyPhoneOperationsStart();
								XDMDebug.XDM_DEBUG("XLAWMO_RINGMYPHONE_OPERATIONS_START");
								break;
							}
		                    
		                    case XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE :
							{
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is release master-key lock");                 
		                    	                    	                    	
								XLAWMOAdapter.xlawmoAdpSyncMasterKeyOperationsLockRelease();
								XDMDebug.XDM_DEBUG("XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE");
								break;
							}
		                    // This case and every case after it call their adapter operation
		                    // without writing any audit entry.
		                    case XLAWMO_OPERATION_CONNECTION_CHECK:
		                    {
		                    	XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_CONNECTION_CHECK");
		                    	XLAWMOAdapter.xlawmoAdpOerationConnectionCheck();
		                    	break;
		                    }
		                    case XLAWMO_OPERATION_EMERGENCY:
		                    {
		                        XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_EMEREGNCY");
		                        XLAWMOAdapter.xlawmoAdpOerationEmergencyMode();
		                        break;
		                    }

		                    case XLAWMO_OPERATION_REACTIVATIONLOCK:
		                    {
		                        XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_REACTIVATIONLOCK");
		                        XLAWMOAdapter.xlawmoAdpOerationReactivationLock();
		                        
		                        break;
		                    }
		                    
		                    case XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE:
		                    {
		                        XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE");
		                        XLAWMOAdapter.xlawmoAdpOerationUltraPowerSavingMode();
		                        break;
		                    }
		                    
		                    case XLAWMO_OPERATION_LASTLOACTION_ENABLE:
		                    {
		                        XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_LASTLOACTION_ENABLE");
		                        XLAWMOAdapter.xlawmoAdpOerationLastLocationEnable();
		                        break;
		                    }
		                    
		                    case XLAWMO_OPERATION_LASTLOACTION_DISABLE:
		                    {
		                        XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_LASTLOACTION_DISABLE");
		                        XLAWMOAdapter.xlawmoAdpOerationLastLocationDisable();
		                        break;
		                    }
		                    
		                    case XLAWMO_OPERATION_GETCALLLOG:
		                    {
		                        XDMDebug.XDM_DEBUG("XLAWMO_OPERATION_GETCALLLOG");
		                        XLAWMOAdapter.xlawmoAdpOerationGetCallLog();
		                        break;
		                    }
		                    
		                    // Any id not matched above writes a failed audit entry and triggers no
		                    // operation.
		                    default: 
		                    {
		                    	AuditLog.log(5, 3, false, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "failed - unknown operation requested");                 
		                    	
		                    	break;
		                    }
		              
		                }
		                // As in the DM handler, queued duplicates of the handled id are discarded.
		                XDMService.g_hLawmoHandler.removeMessages(msg.what); 
		            } 
		        }; 
		        
                /** AMT Command handler */
		        g_hAMTHandler = new Handler() 
		        { 
		        	// Handles AMT requests in the same way as the LAWMO handler, with audit entry
		        	// first and adapter call second.
		        	public void handleMessage(Message msg) 
		            { 
		                super.handleMessage(msg); 
		

		                switch(msg.what) 
		                { 
		              
		                    // Only XAMT_OPERATION_GET_LOCATION is handled here; every other id writes
		                    // a failed audit entry.
		                    case XAMT_OPERATION_GET_LOCATION:
		                    {
		                    	AuditLog.log(5, 3, true, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "succeeded - operation to be performed is get location");                 
		                    	                    	                    	
		                    	XDMDebug.XDM_DEBUG("XAMT_OPERATION_GET_LOCATION");
		                    	XAMTAdapter.xamtAdpOerationGetLocation();
		                    	break;
		                    	
		                    }
		                    
		                    default: 
		                    {
		                    	AuditLog.log(5, 3, false, Process.myPid(), "SyncML",
		                            	"Remotely management of device " + "failed - unknown operation requested");                 
		                    	
		                    	break;
		                    }
		              
		                }
		                // Discards queued messages with the same id after the request is handled.
		                XDMService.g_hAMTHandler.removeMessages(msg.what); 
		            } 
		        }; 
				        
			    // Initialisation is requested at most once: g_bIsInitializing is set before
			    // XEVENT_DM_INIT is sent, so repeated connectivity broadcasts queue no second init.
			    // Otherwise a pending resume is tried.
			    m_DataReceiver = new BroadcastReceiver() 
			    {
			        // Wi-Fi is checked first; mobile data is checked only when Wi-Fi is not
			        // connected, and both branches apply the same init-or-resume rule.
			        public void onReceive(Context context, Intent intent) 
			        {			        
			        	if ( xdmProtoIsWIFIConnected() )
					    {
							// Initialisation needs the sync task to be initialised and DM not yet
							// initialised; when either fails, a nonzero resume status leads to a
							// resume attempt instead.
							if ( XDMTask.g_IsSyncTaskInit == true && XDMTask.g_IsDMInitialized == false &&
									g_bIsInitializing == false )
							{
								g_bIsInitializing = true;
								XDMDebug.XDM_DEBUG("----------- XEVENT_DM_INIT WIFI ok");
								XDMMsg.xdmSendMessage(XEVENT_DM_INIT, null, null);
							}
							else if ( g_nResumeStatus != 0 )
							{
								XDMDebug.XDM_DEBUG("Run Resume Operation, Resume call WIFIConnect");
								xdmResumeOperation();
							}
					    }
					    else if ( xdmProtoIsMobileDataConnected() )
					    {
					    	if ( XDMTask.g_IsSyncTaskInit == true && XDMTask.g_IsDMInitialized == false &&
									g_bIsInitializing == false )
					    	{
					    		g_bIsInitializing = true;
					    		XDMDebug.XDM_DEBUG("----------- XEVENT_DM_INIT MOBILE ok");
					    		XDMMsg.xdmSendMessage(XEVENT_DM_INIT, null, null);
					    	}
					    	else if ( g_nResumeStatus != 0 )
					    	{
					    		XDMDebug.XDM_DEBUG("Run Resume Operation, Resume call MOBILEConnect");
					    		xdmResumeOperation();
					    	}
					    }
					    else
					    	XDMDebug.XDM_DEBUG("----------- XEVENT_DM_INIT Data disconnected");
			        }
			    };
			    
						
			}
			catch( Exception e )
			{
			    // A failure here is only logged; any handler or receiver assigned after the
			    // failing step stays unset.
			    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			}
			finally
			{
				// Runs on both success and failure, so the wake lock taken at the start of the
				// block is always released.
				xdmWakeLockRelease();
			}
		}	
	}	
	
	/**
	 * Stores the screen pin lock state in a static field read by xdmGetPinLockState.
	 */
	public static void xdmSetPinLockState( boolean enamde )
	{
		m_bPinLockState = enamde;	
	}	
	/**
	 * Returns the last value passed to xdmSetPinLockState, or false if it was never called.
	 */
	public static boolean xdmGetPinLockState()
	{
		XDMDebug.XDM_DEBUG("m_bPinLockState =" + m_bPinLockState);
		return m_bPinLockState;
	}

	/**
	 *DM operation Resume  
	 *
	 *@return (boolean) Result of processing.
	 */
	private static boolean xdmResumeOperation ()
	{
		// Returns true only when the resume state is cleared. A network status of -1 is left
		// alone, as the debug line states the network is already connected. On Wi-Fi-only models
		// the resume waits for Wi-Fi. Otherwise a status of 1 also triggers the push resume action
		// with argument 0, and any nonzero status is reset to 0.
		XDMDebug.XDM_DEBUG("");
		
		boolean ret = false;
		boolean bWificonnected = XDMService.xdmProtoIsWIFIConnected();
		
		if ( ( XDMInitAdapter.xdmInitAdpGetNetStatus() == -1 ))
		{
			XDMDebug.XDM_DEBUG("already connect to network, return");			
		}
		else if ( XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL == true && bWificonnected == false )
		{
			XDMDebug.XDM_DEBUG("WIFI_ONLY_MODEL or WIFI_ONLY_BLOCK_3G_MODEL. but Wi-Fi Disconnected, return");
		}
		else
		{
			// Only status 1 starts the push resume action; other nonzero values are cleared
			// without further action.
			if ( g_nResumeStatus == 1 )
			{
				XNOTIAdapter.xnotiPushAdpResumeNotiAction(0);	
			}
			g_nResumeStatus = 0;	
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 *Starts XUIDialogActivity with the given id as the intent action.
	 *
	 */
	private void xdmCallUiDialogActivity(int nId)
	{
		XDMDebug.XDM_DEBUG("id:" + nId);
		
		// The numeric id becomes the intent action as a decimal string, so the dialog activity
		// receives the event only through that action.
		Intent DialIntent = new Intent(
				String.valueOf(nId), null,
				m_Context, XUIDialogActivity.class);
		
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
		// existing dialog activity instance in the task instead of stacking a new one.
		DialIntent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(DialIntent);
	}

			
	/** 
	 *This method gets the values from Proxy.
	 *
	 *@return XDMAppProtoNetInfo
	 */
	public static Object xdmGetProxyData()
	{
		// Builds the network info from the context and fills any null sub-objects, so the code
		// below and callers can dereference napAddr and authInfo without checks.
		XDMAppProtoNetInfo netInfo = new XDMAppProtoNetInfo(m_Context);
		
		if ( netInfo.napAddr == null )
			netInfo.napAddr = new XDMAppConnectSetting();
		
		if ( netInfo.authInfo == null )
			netInfo.authInfo = new XDMAppProtoNetInfo.XDMAuthInfo();
		
		
		// Wi-Fi-only models return before the profile read and any database update, so only the
		// defaults filled above are returned.
		if ( XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL == true )
			return netInfo;
		
		
		// Fills netInfo from the network profile before its values are copied into the stored
		// connection reference.
		XTPAdapter.xtpAdpNetGetProfileData(netInfo);
		
		XDBInfoConRef conref = XDB.xdbGetConRef();
		
    	try
    	{
	    	// Without an existing APN the stored network table is reset. Otherwise the connection
	    	// reference takes the APN as profile name, the account name as NAP address, the
	    	// primary proxy address and port, and the PAP id and secret, and is saved again.
	    	if ( XDMAppProtoNetInfo.xdmAgentAppGetExistApn() != true )
	    	{
	    		XDMDbSqlQuery.xdmDbResetNetworkTable();
	    	}
	    	else if (XDMAppProtoNetInfo.xdmAgentAppGetExistApn() == true && conref != null )
			{
				conref.NAP.NetworkProfileName = netInfo.napAddr.m_szApn ;					
				conref.NAP.Addr = netInfo.szAccountName;
			
				conref.PX.Addr = netInfo.napAddr.m_szPrimaryProxyAddr;
				conref.PX.nPortNbr = netInfo.napAddr.nPrimary_proxy_port;
				
				conref.NAP.Auth.PAP_ID  =  netInfo.authInfo.szId;
				conref.NAP.Auth.PAP_Secret = netInfo.authInfo.szPasswd;
				
				XDB.xdbSetConRef(conref);
			}
    	}
    	catch (NullPointerException ne)
    	{
    		// A null field met during the copy is only logged, and the partly filled netInfo is
    		// still returned.
    		XDMDebug.XDM_DEBUG_EXCEPTION(ne.toString());
    	}	
		return netInfo;
	}
	
	/** 
	 *This method returns whether WIFI is connecting or not.
	 *
	 *@return whether WIFI is connected or not.
	 */
	public static boolean xdmProtoIsWIFIConnected()
	{
		
		// Returns false when the connectivity service or the Wi-Fi network info is unavailable,
		// and true only when the Wi-Fi network reports connected.
		boolean bConnected = false;
		
	    ConnectivityManager connectivityManager = (ConnectivityManager) 
	    XDMApplication.xdmGetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    if(connectivityManager == null) 
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("connectivityManager is null!!");
			return bConnected; 
		}
	    
	    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if(wifiInfo == null) 
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("wifiInfo is null!!");
			return bConnected; 
		}

        if (wifiInfo.isConnected())
        {
            XDMDebug.XDM_DEBUG("WiFi Connected");
        	bConnected = true;
        }    
        else
            XDMDebug.XDM_DEBUG("WiFi DisConnected");

	    
	    return bConnected;
	}
	
	/** 
	 *This method returns whether the mobile network is connecting or not.
	 *
	 *@return whether mobile data is connected or not.
	 */
	public static boolean xdmProtoIsMobileDataConnected()
	{
	    // Returns false when the manager or mobile network info is missing, and any exception also
	    // yields false instead of being propagated.
	    try {
			boolean bConnected = false;
			
		    ConnectivityManager connectivityManager = (ConnectivityManager) 
		    XDMApplication.xdmGetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		    if(connectivityManager == null) 
			{
				XDMDebug.XDM_DEBUG_EXCEPTION("ConnectivityManager is null!!");
			}
		    else
		    {
			    NetworkInfo mobileDataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    if(mobileDataInfo == null) 
				{
					XDMDebug.XDM_DEBUG_EXCEPTION("moblie data info is null!!");
				}
			    else if (mobileDataInfo.isConnected())
		        {
		            XDMDebug.XDM_DEBUG("Mobile Data Connected");
		        	bConnected = true;
		        }
		        else
		            XDMDebug.XDM_DEBUG("Mobile Data DisConnected");
		    }
	        
		    XDMDebug.XDM_DEBUG("Mobile Data Connected : " + bConnected);
			return bConnected;
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return false;
		}
	}

	/**
	 * Stops at the first account of the matching type and sets the stored registration flag to
	 * true. When there is no match it returns false and leaves the stored flag unchanged.
	 */
	public static boolean xdmGetAccountRegistration(Context context)
	{	
		boolean bRegistration = false;
		AccountManager am = AccountManager.get(context);
		if (am != null)
		{
			Account[] accounts = am.getAccounts();
			for(Account account : accounts)
			{
				if (XDM_SS_ACCOUNT_TYPE.equals(account.type))
				{
					XDMDebug.XDM_DEBUG("Samsung Account Exist !!!");
					XDBLawmo.xdbLawmoSetRegistration(true);
					bRegistration = true;
					break;
				}
			}
		}
		else
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("Account Manager is null!!!");
		}
		return bRegistration;
	}	
    
	/**
	 * The toast is created on the first call with that caller's context and duration; later calls
	 * reuse it, so their duration argument has no effect and only the text changes.
	 */
	public static void xdmShowToast(Context context, String szText, int duration)
	{
		if (m_ToastAlreadyAdded == null )
			m_ToastAlreadyAdded = Toast.makeText(context, null, duration);
		
		m_ToastAlreadyAdded.setText(szText);
		m_ToastAlreadyAdded.show();
	}
	
	public static String xdmGetServerURLFromDSMProvider()
	{
		return XLAWMOAdapter.xlawmoAdpGetServerUrl();

	}

	/**
	 * A non-null m_WakeLock means the lock is held, so repeated calls do nothing. Because the lock
	 * is not reference-counted, one release frees it however many acquires took place.
	 */
	public static void xdmWakeLockAcquire()
	{
		XDMDebug.XDM_DEBUG("");
		try
		{
			if ( m_WakeLock == null )
			{
				XDMDebug.XDM_DEBUG("m_WakeLock is acquire!!");
				PowerManager pm = (PowerManager) XDMApplication.xdmGetContext().getSystemService(Context.POWER_SERVICE);
				if (pm == null)
				{
					XDMDebug.XDM_DEBUG_EXCEPTION("PowerManager is null!!");
					return;
				}
				m_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
				m_WakeLock.setReferenceCounted(false); 
				m_WakeLock.acquire();
			}
		}
		catch( Exception e )
		{
		    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}			
	}
	/**
	 * Releases the lock and clears the field, so the next acquire creates a new lock; a call while
	 * nothing is held does nothing.
	 */
	public static void xdmWakeLockRelease()
	{
		XDMDebug.XDM_DEBUG("");
		try
		{
			if ( m_WakeLock != null )
			{
				XDMDebug.XDM_DEBUG("m_WakeLock is release!!");
				m_WakeLock.release();
				m_WakeLock = null;
			}
		}
		catch( Exception e )
		{
		    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	/**
	 * Sends a low-battery last-location report at most once per discharge. Example: level 6 clears
	 * the check flag; a discharging drop to 5 with last-location state 1 sends the report and sets
	 * the flag, so further broadcasts at 5 send nothing until level 6 clears it again. A level
	 * below 5 reports only if the initial check has not yet run, as on the first broadcast after
	 * enabling.
	 */
	private static void xdmBroadcastBatteryInfo( Intent intent )
	{
		String szAction ;
		
		// Broadcasts without an intent or an action are ignored, and any action other than battery
		// changed is ignored too.
		if ( intent == null)
		{
			XDMDebug.XDM_DEBUG("intent is null");
			return;
		}
		
		if ( intent.getAction() == null)
		{
			XDMDebug.XDM_DEBUG("intent.getAction() is null");
			return;
		}
		
		szAction = intent.getAction();
		
		if ( Intent.ACTION_BATTERY_CHANGED.equals(szAction))
		{	

			int nBatteryLevel  = XLAWMOAdapter.xlawmoAdpGetUltraBatteryLevel();
			String szBatteryStatus = XLAWMOAdapter.xlawmoAdpGetBatteryStatus();
			
			XDMDebug.XDM_DEBUG("Battery Flag : " +  XLAWMOAdapter.xlawmoAdpGetLastLocationState());
			XDMDebug.XDM_DEBUG("Battery szBatteryStatus : " + szBatteryStatus);
			
			// All three conditions must hold: discharging, last-location state 1, and no report
			// sent since the last reset.
			if (szBatteryStatus.equals("DISCHARGING")&& 
					XLAWMOAdapter.xlawmoAdpGetLastLocationState() == 1 && 
					XLAWMOAdapter.xlawmoAdpGetCheckBatteryLevel() == false )		
			{
				if (nBatteryLevel == 5 || 
					( nBatteryLevel < 5 && 
					XLAWMOAdapter.xlawmoAdpGetCheckBatteryInitialStatus() == false))
				{
					// Both flags are set before the report is sent, so a later broadcast at the
					// same level does not repeat it.
					XLAWMOAdapter.xlawmoAdpSetCheckBatteryLevel(true);
					XLAWMOAdapter.xlawmoAdpSetCheckBatteryInitialStatus(true);

					// Before DM is initialised, the report goes through the not-initialised
					// broadcast path with XCOMMON_INTENT_RESUME_LASTLOCATION_ALERT instead of the UI
					// alert.
					if ( XDMTask.g_IsDMInitialized == false )
					{
						XDMDebug.XDM_DEBUG("!XDMTask.g_IsDMInitialized");
						XDMBroadcastReceiver.xdmBroadCastNotInitHandle(XCOMMON_INTENT_RESUME_LASTLOCATION_ALERT);
					}
					else
					{
						XDMDebug.XDM_DEBUG("Battery Low Intent Recevie");
						XUIAdapter.xuiLastLocationAlertReport();
					}				
				}		
			}
			else if (nBatteryLevel == 6)
			{
				XLAWMOAdapter.xlawmoAdpSetCheckBatteryLevel(false);			
			}
		}
	}
	
    /**
     * Registers the receiver through the static context and records it for onDestroy; if
     * registration throws, the receiver is not added to the list.
     */
    public static void xdmRegisterReceiver ( BroadcastReceiver receiver, IntentFilter intentFilter )
    {
    	try
    	{
    		m_Context.registerReceiver(receiver, intentFilter);
    		m_Receivers.add(receiver);
    	}
    	catch (Exception e)
    	{
    		XDMDebug.XDM_DEBUG("didn't register");
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Checks only membership in m_Receivers, so a receiver registered any other way, such as
	 * m_DataReceiver, reports false.
	 */
	public static boolean isReceiverRegistered( BroadcastReceiver receiver)
	{
		boolean bReturn = false;
		try
		{
			bReturn = m_Receivers.contains(receiver);
			XDMDebug.XDM_DEBUG("is registered "+ bReturn);
			
		} catch (Exception e)
		{
			XDMDebug.XDM_DEBUG("didn't Exist register");
			e.printStackTrace();
		}
		
		return bReturn;		
	}
    
	/**
	 * Removes one list entry and then unregisters; a receiver not in the list is left untouched.
	 */
	public static void xdmUnregisterReceiver( BroadcastReceiver receiver )
    {
    	try 
    	{
    		if(isReceiverRegistered(receiver)) 
    		{
    			m_Receivers.remove(receiver);
    			m_Context.unregisterReceiver(receiver);
    		}
    	} 
    	catch (Exception e) 
    	{
    		XDMDebug.XDM_DEBUG("didn't unregister");
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Starts battery monitoring only while the last-location state is 1; with any other state the
	 * call does nothing.
	 */
	public static void xdmSetLastLocationReceiver()
	{
		XDMDebug.XDM_DEBUG("");
		if (XLAWMOAdapter.xlawmoAdpGetLastLocationState() == 1)
		{
			XDMDebug.XDM_DEBUG("BatterReceiver Start LastLocation State = " + XLAWMOAdapter.xlawmoAdpGetLastLocationState());
			xdmRegisterReceiver(m_BatteryInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));				
		}
	}

	

}
