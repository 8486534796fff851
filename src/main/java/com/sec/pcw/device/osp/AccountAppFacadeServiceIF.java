/*
 * Binds to the account app's AIDL service to either refresh the cached auth info or switch the
 * reactivation lock, turning each asynchronous service round trip into a blocking call. A public
 * entry point checks that the service is available and, holding the static `sync` lock, refuses to
 * start if a live connection exists; otherwise `bindService` creates fresh monitor objects and a
 * new `SAServiceConnection`. The caller then waits on `bindingServiceLock` until
 * `onServiceConnected` notifies it, sends its request, and waits on `tokenRequestLock` or
 * `rlRequestLock` until `SACallback` sets the inherited `mResponseReceived` and notifies.
 * `unbindService` must end every round so the next call is not refused; the callbacks store their
 * results in inherited fields (`mAuthInfo`, `mSuccessAuthInfoUpdate`) that the caller reads after
 * unbinding.
 */
package com.sec.pcw.device.osp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;

import java.util.List;

/**
 * Adds an AIDL path to the inherited auth-info refresh and an AIDL-only reactivation lock switch;
 * `requestAuthInfoUpdate` falls back to the superclass when the service path is not available.
 */
public class AccountAppFacadeServiceIF extends AccountAppFacade2_0 {
    private static final String TAG = "PCWCLIENTTRACE_AccountAppFacadeServiceIF";

    /**
     * 60 * 1000 = 60000 ms; `enableReactivationLock` applies it separately to the binding wait and
     * the response wait, so one call can block for about two minutes.
     */
    private static final int MAX_WAIT_TIME = 60 * 1000; // wait time for binding and R/L requests.
    // Samsung Account Service Intent action
    private static final String SA_SERVICE_ACTION = "com.msc.action.samsungaccount.REQUEST_SERVICE";
    // AIDL is supported from this Samsung Account version.
    private static final String SA_VERSION_SUPPING_SERVICE = "1.5.0200";
    // Samsung Account version of the service only module
    private static final String SA_VERSION_SUPPING_SERVICE_ONLY = "2.0.0001";

    private static final String SA_VERSION_RL_SUPPING_SERVICE_ONLY = "2.2.00-9";
    
    /**
     * Static, like `mServiceConnection`, so the busy check, bind and unbind are serialized across
     * every instance of this class, not just within one.
     */
    private static Object sync = new Object();
    // service connection object
    static SAServiceConnection mServiceConnection = null;
    /**
     * Recreated by each `bindService` and set to null by `unbindService`; a null value tells
     * waiters and callbacks that no round is in progress, so every wait and notify checks for null
     * first.
     */
    private Object bindingServiceLock = null;
    private Object tokenRequestLock = null;
    private Object rlRequestLock = null;

    /**
     * Passes the context and app info up; the inherited `mContext` is used for binding, package
     * queries, broadcasts and preferences.
     */
    public AccountAppFacadeServiceIF(Context context, AppInfo appInfo) {
        super(context, appInfo);
    }
    
    /**
     * Returns true whenever the service path was taken and cleanup ran, even if binding or the
     * request failed; the actual lock result is reported through the broadcast sent in
     * `onReceiveRLControlFMM`. The instance monitor serializes calls on one object, while `sync`
     * guards the shared connection.
     */
    public synchronized boolean enableReactivationLock(boolean enable) {
    	// The reactivation path requires this system property to hold a non-empty value; an unset
    	// property leaves `rl_SAversion` false and the method returns false without binding.
    	String remote_react = SystemProperties.get("ro.security.reactive.version");
    	boolean rl_SAversion = false;
    	if(remote_react != null) {
    		if(!remote_react.isEmpty()) {
    			rl_SAversion = true;
    		}
    	}
        boolean result = false;
        if (doesSupportAIDLInterface() && rl_SAversion) {
            Log.d(TAG, "enableReactivationLock Start via SA");
            Log.d(TAG, "try R/L fuction via SA module ");
            // Like requestAuthInfoUpdate, an active connection stops this call and returns false,
            // so the connection still in use is not replaced.
            synchronized (sync) {
                if (mServiceConnection != null &&  mServiceConnection.isServiceBiding()) {
                    Log.v(TAG, "previous connection & request is working : " + mServiceConnection.isServiceBiding());
                    return result;
                }
                // Called while `sync` is held, so the new lock objects and connection exist before
                // this thread reaches the binding wait below.
                bindService();
            }
            
            Log.d(TAG, "wait service binding.. " + MAX_WAIT_TIME);
            // A connection made before this thread reaches wait is not waited for. The connection
            // state is checked afterwards rather than assumed.
            if (null != bindingServiceLock) {
                try {
                    synchronized (bindingServiceLock) {
                        if (mServiceConnection == null || !mServiceConnection.isServiceBiding()) {
                            // Returns early when `onServiceConnected` notifies, or after 60000 ms
                            // if the service never connects.
                            bindingServiceLock.wait(MAX_WAIT_TIME);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            
            // Binding counts as successful only when both the binder and a registration code are
            // present, so a failed `registerCallback` also ends up in the else branch.
            if (mServiceConnection != null && mServiceConnection.isServiceBiding()) {
            
            	// Cleared before the request is sent, so a true value left by an earlier round
            	// cannot make this thread skip its wait for the new response.
            	mResponseReceived = false;
            	mServiceConnection.requestRLControlFMM(enable);

            	Log.d(TAG, "wait rl operation.. " + MAX_WAIT_TIME);
            	if (null != rlRequestLock) {
            		try {
            			synchronized (rlRequestLock) {
            				// Checked under the same lock the callback uses to set the flag, so a
            				// response that arrives between sending the request and this point is
            				// not missed.
            				if (!mResponseReceived) {
            					rlRequestLock.wait(MAX_WAIT_TIME);
            				}
            			}
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            			Thread.currentThread().interrupt();
            		}
            	}
            	
            	Log.d(TAG, "finish rl operation via R/L " + MAX_WAIT_TIME);
            } else {
                Log.e(TAG, "fail to connect service");
            }
            
            // Unbinding runs on both success and failure paths; skipping it would leave a
            // connection that makes every later call return false at the busy check.
            synchronized (sync) {
            	unbindService();
            	result = true;
			}
        } else {
        	Log.d(TAG, "SA doens't support R/L !!!");
        }
        
        return result;
    }
    
    /**
     * `wait` is applied separately to the binding wait and the token wait. The AIDL path is taken
     * when the account app version is at least `SA_VERSION_SUPPING_SERVICE` and the service action
     * resolves, or when the version is at least `SA_VERSION_SUPPING_SERVICE_ONLY` even without
     * that check. The return value is whatever the callback left in `mSuccessAuthInfoUpdate`.
     */
    @Override
    protected boolean requestAuthInfoUpdate(long wait, String expired) {
        
        String expiredToken = expired;
        boolean result = false;
        Log.d(TAG, "request AuthInfo Update");
        // Logs only whether an expired token was supplied, masking its value.
        Log.v(TAG, "expiredToken : " + (expiredToken == null ? null : "****"));
        if ((AccountUtil.isSAVersionHigherThanOrEqual(mContext, SA_VERSION_SUPPING_SERVICE) && doesSupportAIDLInterface())
                || AccountUtil.isSAVersionHigherThanOrEqual(mContext, SA_VERSION_SUPPING_SERVICE_ONLY)) {
            synchronized (sync) {
                // A connection that is still live means another round is running; this call
                // returns false and leaves that round untouched.
                if (mServiceConnection != null && mServiceConnection.isServiceBiding()) {
                    Log.v(TAG, "previous connection & request is working : " + mServiceConnection.isServiceBiding());
                    return result;
                }
            	// Reset under `sync` before binding, so only a success callback from this round
            	// can make the result true.
            	mSuccessAuthInfoUpdate = false;
                bindService();
            }
            
            Log.d(TAG, "wait service binding.. " + wait);
            if (null != bindingServiceLock) {
                try {
                    synchronized (bindingServiceLock) {
                        if (mServiceConnection == null || !mServiceConnection.isServiceBiding()) {
                            bindingServiceLock.wait(wait);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

            if (mServiceConnection != null && mServiceConnection.isServiceBiding()) {
                // Must be set before `requestToken`, which reads it when it builds the request
                // bundle.
                mServiceConnection.setExpiredToken(expiredToken);
                mResponseReceived = false;
                mServiceConnection.requestToken();
            	
            	Log.d(TAG, "wait update auth info.. " + wait);
            	if (null != tokenRequestLock) {
            		try {
            			synchronized (tokenRequestLock) {
            				if (!mResponseReceived) {
            					tokenRequestLock.wait(wait);
            				}
            			}
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            			Thread.currentThread().interrupt();
            		}
            	}
            } else {
                Log.e(TAG, "fail to connect service");
            }
            
            synchronized (sync) {
                unbindService();
            	// Read after unbinding; if no callback arrived within the timeout, the value is
            	// still the false set before binding.
            	result = mSuccessAuthInfoUpdate;
			}
        } else {
            Log.w(TAG, "AIDL Interface does not support");
            // Used when the account app is too old or the service action does not resolve; this
            // delegates to the inherited non-AIDL implementation.
            result = super.requestAuthInfoUpdate(wait, expired);
        }
        
        return result;
    }
    
    /**
     * implementation android service interface of samsung account application for authentication 2.0 
     */
    private boolean bindService() {
        
        // Any thread still blocked on the previous round's locks is woken before those objects are
        // replaced; otherwise it would sleep until its own timeout on an object nobody will notify
        // again.
        if (null != bindingServiceLock) {
            Log.w(TAG, "bindService:: invalid bindingServiceLock status detected. release all lock");
            synchronized (bindingServiceLock) {
                bindingServiceLock.notifyAll();
            }
        }
        
        if (null != tokenRequestLock) {
            Log.w(TAG, "bindService:: invalid tokenRequestLock status detected. release all lock");
            synchronized (tokenRequestLock) {
                tokenRequestLock.notifyAll();
            }
        }
        
        if(null != rlRequestLock) {
        	Log.w(TAG, "bindService:: invalid rlRequestLock status detected. release all lock");
        	synchronized (rlRequestLock) {
        		rlRequestLock.notifyAll();
        	}
        }
        
        // Fresh objects for each round; the callbacks notify whichever objects these fields hold
        // when the callback runs.
        bindingServiceLock = new Object();
        tokenRequestLock = new Object();
        rlRequestLock = new Object();
        mServiceConnection = new SAServiceConnection();
        
        Intent findIntent = new Intent(SA_SERVICE_ACTION);
        // Restricts the bind to that package, whereas `doesSupportAIDLInterface` accepts any
        // service that answers the action.
        findIntent.setPackage("com.osp.app.signin");
        // Binding is asynchronous; a true result only means the request was accepted, and the
        // binder arrives later in `onServiceConnected`.
        boolean isBindSuccess = mContext.bindService(findIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (isBindSuccess) {
            Log.d(TAG, "bindService:: successful ");
        } else {
            Log.e(TAG, "bindService:: failed!! ");
        }
        return isBindSuccess;
    }
    
    /**
     * Callers hold `sync`. The lock fields are cleared first, so a callback arriving after this
     * point skips its notify. `close` then unregisters the callback before the platform unbind,
     * and the static connection is cleared so the busy check in the entry points passes next time.
     */
    private void unbindService() {
        Log.d(TAG, "unbindService::");
        
        bindingServiceLock = null;
        tokenRequestLock = null;
        rlRequestLock = null;
        
        if (mServiceConnection != null) {
            mServiceConnection.close();
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
            Log.d(TAG, "unbindService:: successful ");
        } else {
            Log.e(TAG, "unbindService:: invalid status - mServiceConnection is null");
        }
    }
    
    /**
     * Returns true when at least one service resolves for the action with `MATCH_DEFAULT_ONLY`; a
     * null package manager or an empty or null result list gives false.
     */
    private boolean doesSupportAIDLInterface() {
        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        if (null != pm) {
            Intent findIntent = new Intent(SA_SERVICE_ACTION);
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(findIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                result = true;
            } else {
                result = false;
            }
        }
        Log.d(TAG, "doesSupportAIDLInterface :: " + result);
        return result;
    }
    

    /**
     * Holds the service binder, the registration code returned by `registerCallback`, and the
     * callback stub for one bind round; a round is treated as live only while both binder and code
     * are set.
     */
    public class SAServiceConnection implements ServiceConnection {
        ISAService mISaService;
        String mRegistrationCode;
        SACallback mSACallback;
        private final int ID_REQUEST_ACCESSTOKEN = 1;// request id of access token requests
        /**
         * Supplied by `requestAuthInfoUpdate` before each token request and cleared by `close`, so
         * a token from one round does not carry into the next.
         */
        private String expiredToken = null;
        public String getExpiredToken() {
			return expiredToken;
		}
		public void setExpiredToken(String expiredToken) {
			this.expiredToken = expiredToken;
		}

		/**
         * Get service binding status of connection service object
         */
        public boolean isServiceBiding() {
            boolean isBinding;
            // Both values are needed: the binder to make calls and the registration code that
            // every request and `unregisterCallback` must pass.
            if (null != mISaService && null != mRegistrationCode) {
                isBinding = true;
            } else {
                isBinding = false;
            }

            return isBinding;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread after `bindService`; the binder is wrapped and a new
            // callback stub is registered before any request can be made.
            mISaService = ISAService.Stub.asInterface(service);
            mSACallback = new SACallback();
            try {
                // The returned code identifies this client in every later call; a null code leaves
                // `isServiceBiding` false.
                mRegistrationCode = mISaService.registerCallback("YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET", mContext.getPackageName(), mSACallback);
                Log.d(TAG, "onServiceConnected :: registerCallback");
                Log.v(TAG, "onServiceConnected ::mRegistrationCode : " + mRegistrationCode);
                if (mRegistrationCode == null) {
                    Log.e(TAG, "onServiceConnected :: mRegistrationCode is null");
                }
                
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Notifies even when registration failed or threw, so the waiting caller wakes at
            // once, sees `isServiceBiding` false, and takes its failure path instead of sleeping
            // for the full timeout.
            if (null != bindingServiceLock) {
                try {
                    synchronized (bindingServiceLock) {
                        bindingServiceLock.notify();
                    }
                    Log.d(TAG, "onServiceConnected :: bindingServiceLock.notify() is successful");
                } catch (Exception ex) {
                    Log.d(TAG, "Exception : " + ex.toString());
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the binder and registration code are kept, and cleanup is left to
            // `unbindService`.
            Log.e(TAG, "onServiceDisconnected :: SA Service is disconnected");
        }

        /**
         * Request Reactivation Lock Turn On/Off to SA App
         */
        public void requestRLControlFMM(boolean bOn) {

        	if (null != mISaService) {
        		// Locking on the binder object serializes this request with `requestToken` and
        		// other calls on the same connection.
        		synchronized (mISaService) {
        			if ( !isServiceBiding() && mRegistrationCode == null)
        			{
        				Log.e(TAG, "requestRLControlFMM :: failed (reason : isServiceBiding() " + isServiceBiding() + ", this.mRegistrationCode : " + mRegistrationCode + ")");
        			} else {
        				try {
        					Bundle mBundle = new Bundle();

        					// The mode travels twice: as the "LOCK"/"UNLOCK" bundle value and as
        					// 1/0 in the first argument of the remote call.
        					mBundle.putString("key_rl_mode", bOn ? "LOCK" : "UNLOCK");

        					boolean result;

        					result = mISaService.requestRLControlFMM(bOn ? 1 : 0, mRegistrationCode, mBundle);

        					// This boolean only says whether the service accepted the request; the
        					// lock result itself arrives later in `onReceiveRLControlFMM`.
        					if (result) {
        						Log.d(TAG, "onServiceConnected :: requestRLControlFMM  isRequestSuccess : " + result);
        					} else {
        						Log.e(TAG, "onServiceConnected :: requestRLControlFMM  isRequestSuccess : " + result);
        					}

        				} catch (RemoteException e) {
        					e.printStackTrace();
        				} catch (NullPointerException ne) {
        					ne.printStackTrace();
        				}
        			}
				}
            }
        }

        /**
         * Request Access Token to SA App
         */
        public void requestToken() {
        	
            Log.d(TAG, "requestToken:: ");
            if (null != mISaService) {
        		synchronized (mISaService) {
        			if ( !isServiceBiding() && mRegistrationCode == null)
        			{
        				Log.e(TAG, "requestToken :: failed (reason : isServiceBiding() " + isServiceBiding() + ", this.mRegistrationCode : " + mRegistrationCode + ")");	
        			}
                    try {

                        Bundle mBundle = new Bundle();
                        // Extra fields requested beside the access token; each key here is read
                        // back from the result bundle in `onReceiveAccessToken`.
                        String[] strings = {
                        		"user_id", 
                        		"birthday",
                        		"mcc",
                        		"server_url",
                        		"api_server_url",
                        		"auth_server_url",
                        		"cc",
                        		"device_physical_address_text",
                        		"refresh_token"
                        		};
                        boolean isTokenExpired;
                        isTokenExpired = getExpiredToken() != null;
                        Log.d(TAG, "onServiceConnected :: isTokenExpired : " + isTokenExpired);
                        // When no expired token is set, the key is still added with a null value.
                        if (getExpiredToken() != null) {
                        	Log.w(TAG, "[expired_access_token] Reqeust New token : ****");
                            mBundle.putString("expired_access_token", getExpiredToken());
                        } else {
                            mBundle.putString("expired_access_token", null);
                        }
                        mBundle.putStringArray("additional", strings );
                        boolean result;
                        // Request id 1 tags the token request; the reply arrives asynchronously in
                        // `SACallback.onReceiveAccessToken`.
                        result = mISaService.requestAccessToken(ID_REQUEST_ACCESSTOKEN, mRegistrationCode, mBundle);
                        if (result) {
                            Log.d(TAG, "onServiceConnected :: requestAccessToken  isRequestSuccess : " + result);
                        } else {
                            Log.e(TAG, "onServiceConnected :: requestAccessToken  isRequestSuccess : " + result);
                        }
                    } catch (RemoteException e) {
                    	e.printStackTrace();
                    } catch (NullPointerException ne) {
                    	ne.printStackTrace();
                    }
				}
            } else {
                Log.e(TAG, "SAServiceConnection::mISaService instance is null");
                
            }
        }

        /**
         * Unregisters only when both the binder and the code exist, then clears both and the
         * expired token, so `isServiceBiding` is false afterwards. It returns the unregister
         * result, or false when unregistering was skipped or threw.
         */
        public boolean close() {
            Log.d(TAG, "SAServiceConnection::close::");
            boolean unregisterResult = false;
            try {
            	if(null != mISaService && null != mRegistrationCode) {
            		unregisterResult = mISaService.unregisterCallback(mRegistrationCode);
            		Log.i(TAG, "SAServiceConnection::close::unregisterCallback:: result - " + unregisterResult);
            	} else {
            		Log.i(TAG, "SAServiceConnection::close::unregisterCallback is ignored due to (null == this.mISaService or null == this.mRegistrationCode)");
            	}
            } catch (RemoteException e) {
            	e.printStackTrace();
            }
            mRegistrationCode = null;
            mISaService = null;
            expiredToken = null;
            return unregisterResult;
        }

        /**
         * Callback implementation class of the SA service
         */
        final class SACallback extends ISACallback.Stub {
            /**
             * Runs on a binder thread. It replaces `mAuthInfo` on every call and, on success,
             * fills the user id, account email, IMEI and server URL before setting
             * `mSuccessAuthInfoUpdate`. It then notifies the thread waiting in
             * `requestAuthInfoUpdate`.
             */
            @Override
            public void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle bundle)
                    throws RemoteException {
                Log.d(TAG, "ISACallback :: onReceiveAccessToken :: isSuccess : " + isSuccess);
                // A new object is created even on failure, so after a failed reply `mAuthInfo`
                // holds an empty `AuthInfo` instead of the previous values.
                mAuthInfo = new AuthInfo();
                String accessToken = null;
                String userId = null;
                String birthday = null;
                String emailId = null;
                String mcc = null;
                String serverUrl = null;
                String api_server_url = null;
                String auth_server_url = null;
                String cc = null;
                String refreshToken = null;
                String devicePhysicalAddressText = null;
                
                try {
                	if(isSuccess) {
                		accessToken = bundle.getString("access_token");
                		userId = bundle.getString("user_id");
                		birthday = bundle.getString("birthday");
                		// The email comes from the account registered on the device through
                		// `AccountUtil`, not from the reply bundle.
                		emailId = AccountUtil.getRegisteredSamsungAccount(mContext);
                		mcc = bundle.getString("mcc");
                		serverUrl = bundle.getString("server_url");
                		api_server_url = bundle.getString("api_server_url");
                		auth_server_url = bundle.getString("auth_server_url");
                		cc = bundle.getString("cc");
                		refreshToken = bundle.getString("refresh_token");
                		devicePhysicalAddressText = bundle.getString("device_physical_address_text");

                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: accessToken : " + (accessToken == null ? null : "****"));
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: userId : " + userId);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: birthday : " + birthday);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: emailId : " + emailId);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: mcc : " + mcc);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: serverUrl : " + serverUrl);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: api_server_url : " + api_server_url);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: auth_server_url : " + auth_server_url);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: cc : " + cc);
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: refreshToken : " + (refreshToken == null ? null : "****"));
                		Log.v(TAG, "ISACallback :: onReceiveAccessToken :: devicePhysicalAddressText : " + devicePhysicalAddressText);
                		
                		mAuthInfo.setUserID(userId);
                		mAuthInfo.setAccountEmail(emailId);
                		mAuthInfo.setIMEI(devicePhysicalAddressText);
                		// The server host is chosen by country code: for example, cc "CHU" selects
                		// the first host, while "KOR" or a null cc selects the second, because
                		// `equals` on a null argument is false.
                		if("CHN".equals(cc) || "CHU".equals(cc) || "CHM".equals(cc) || "CTC".equals(cc) || "CHZ".equals(cc)) {
                			mAuthInfo.setServerUrl("chn.ospserver.net");
                		} else {
                			mAuthInfo.setServerUrl("www.ospserver.net");
                		}
                		

                		Log.v(TAG, "token : " + (accessToken == null ? null : "****") + ", auth info : " + mAuthInfo.toString());

                		Log.d(TAG, "Success response to auth info update, from samsung account app.");

                		mSuccessAuthInfoUpdate = true;
                		
                	}else {
                		// On failure the bundle carries `error_code` and `error_message`; only
                		// `SAC_0204` changes stored state besides the success flag.
                		String error_code = bundle.getString("error_code");
                		String error_message = bundle.getString("error_message");

                		Log.e(TAG, "ISACallback :: onReceiveAccessToken :: errorCode : " + error_code);
                		Log.e(TAG, "ISACallback :: onReceiveAccessToken :: errorMessage : " + error_message);
                		if(error_code.equals("SAC_0204")) {
                			//In case SA account was invalid, Backoff polling time will be 12hr.
                			Log.d(TAG, "Backoff time was set as MAX_Value, because SA is invalid");
                			PreferencesUtil.setTokenBackoff(mContext, 43200000);
                		}
                		mSuccessAuthInfoUpdate = false;
                	}
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A null lock means the round has already been unbound, for example after a
                // timeout, so there is no waiter to wake.
                if (null != tokenRequestLock) {
                    try {
                        synchronized (tokenRequestLock) {
                            // Set under the waiter's lock, so `requestAuthInfoUpdate` sees it
                            // whether it checks before or after this notify.
                            mResponseReceived = true;
                            tokenRequestLock.notify();
                        }
                        Log.d(TAG, "onReceiveAccessToken :: tokenRequestLock.notify() is successful");
                    } catch (Exception ex) {
                        Log.d(TAG, "Exception : " + ex.toString());
                    }
                }
            }

            @Override
    		public void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle bundle)
    				throws RemoteException {
        		// This callback, like the four below it, only logs; this class never sends the
        		// request that would trigger it.
        		Log.d(TAG, "ISACallback :: onReceiveAuthCode ::");
    		}

            @Override
    		public void onReceiveChecklistValidation(int requestID,
    				boolean isSuccess, Bundle bundle) throws RemoteException {
        		Log.d(TAG, "ISACallback :: onReceiveChecklistValidation ::");
    		}

            @Override
    		public void onReceiveDisclaimerAgreement(int requestID,
    				boolean isSuccess, Bundle bundle) throws RemoteException {
        		Log.d(TAG, "ISACallback :: onReceiveDisclaimerAgreement ::");
    		}

            @Override
    		public void onReceivePasswordConfirmation(int requestID,
    				boolean isSuccess, Bundle bundle) throws RemoteException {
        		Log.d(TAG, "ISACallback :: onReceivePasswordConfirmation ::");
    		}

            @Override
    		public void onReceiveSCloudAccessToken(int requestID,
    				boolean isSuccess, Bundle bundle) throws RemoteException {
        		Log.d(TAG, "ISACallback :: onReceiveSCloudAccessToken ::");
    		}

			@Override
			public void onReceiveRLControlFMM(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException {
				
				// Sends the outcome to other components: `operation` carries the request id from
				// the service, and `result` is 1 on success or 0 on failure.
				Intent intent = new Intent("com.samsung.action.reactivation.SA_RESULT");
				
				intent.putExtra("operation", requestID);
				if (isSuccess) {
					Log.d(TAG, "Remote Reactivation Lock On/Off Success");
					intent.putExtra("result", 1);
				} else {
					String error = bundle.getString("error_code");
					String message = bundle.getString("error_message");
					intent.putExtra("result", 0);
                    Log.d(TAG, "onReceiveRLControlFMM :: error : " + error);
                    Log.d(TAG, "onReceiveRLControlFMM :: error : " + message);
				}

				mContext.sendBroadcast(intent);

				// Wakes `enableReactivationLock` after the broadcast, using the same flag and lock
				// pattern as the token reply; a null lock means the round was already unbound.
				if (null != rlRequestLock) {
					try {
						synchronized (rlRequestLock) {
							mResponseReceived = true;
							rlRequestLock.notify();
						}
						Log.d(TAG, "onReceiveRLControlFMM :: rlRequestLock.notify() is successful");
					} catch (Exception ex) {
						Log.d(TAG, "Exception : " + ex.toString());
					}
				}
			}
        }
    }
}
