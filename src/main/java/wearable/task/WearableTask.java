/*
 * Forwards a find-my-mobile operation to a wearable's companion app and blocks until that app
 * answers or a timeout passes. run() validates the stored wearable, checks that the target package
 * is enabled and builds an OPERATION_REQUEST intent through the subclass's prepareIntent. It then
 * registers a MultiplexReceiver for the response actions, dispatches the intent and waits on
 * resultCondition for up to the operation's wait time. onResultIntent parses the result JSON from
 * a response intent and maps its result_code onto the operation through setStatusFromCode. Every
 * run that does not throw ends by handing the operation to the backup-manager plugin, together
 * with a set-as-lost flag.
 */
package wearable.task;

import app.notification.InstantNotificationManager;
import app.receiver.MultiplexReceiver;
import app.store.WearableStore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WearableTask implements Runnable {
   public final FmmLogger logger;
   /**
    * run() holds this from before the receiver is registered until the wait ends; await releases
    * it only while waiting.
    */
   public final ReentrantLock resultLock;
   /**
    * Created anew in each run() just before locking; null until then.
    */
   public Condition resultCondition;
   public final OperationVO operation;
   public final WearableBase wearable;
   public final Context context;
   /**
    * Guards finished so the receiver is unregistered only once, either after the wait or in the
    * finally block.
    */
   public final Object lock = new Object();
   public MultiplexReceiver receiver;
   public final FmmBackupManager plugin;
   /**
    * Starts null; run() puts it into the "operation" extra and calls equalsIgnoreCase on it after
    * a response, so it must be non-null by then.
    */
   public String operationName;
   /**
    * Bound in run() to a fresh HandlerThread's looper with a TaskMessageHandler for this task;
    * null before run().
    */
   public Handler handler;
   /**
    * Set to true under lock once the wait is over, so the finally block skips a second unregister.
    */
   public boolean finished = false;

   /**
    * Receives the intent already carrying uid and target package; returning null aborts the
    * request with result 502 and status 2900.
    */
   public abstract Intent prepareIntent(final Intent intent);

   /**
    * Forces a 60 000 ms wait time onto the operation and looks the wearable up by the operation's
    * device id; wearable may end up null, which validateRequest reports.
    */
   public WearableTask(final Context context, final FmmBackupManager plugin, final OperationVO operation, final String logTag) {
      this.logger = new FmmLogger(logTag);
      this.context = context;
      this.operation = operation;
      operation.setWaitTime(60000L);
      this.resultLock = new ReentrantLock();
      this.plugin = plugin;
      this.operationName = null;
      this.wearable = WearableStore.getInstance(context).findWearable(new WearableManager().getSession(), operation.getDeviceId());
      this.logger.debug("request to device : " + LogUtils.maskValue(operation.getDeviceId()) + ", " + ((this.wearable == null) ? null : this.wearable.toString()));
   }

   /**
    * Returns 5 for a missing wearable or an empty uid, 6 when the reserved setting is 0, and
    * otherwise 0; run() turns 5 into result 500 and 6 into 1452. The detail log is written only on
    * success.
    */
   public int validateRequest() {
      int result = 5;
      if (this.wearable == null) {
         this.logger.logError("Wearable device not exist");
      } else if (TextUtils.isEmpty(this.wearable.getUid())) {
         this.logger.logError("Wearable device id is null");
      } else if (this.wearable.getReservedSetting() == 0) {
         this.logger.logError("Wearable's fmmConfig is reserved as not support.");
         result = 6;
      } else {
         result = 0;
      }
      if (result != 0) {
         return result;
      }
      this.logger.debug("validateRequest : " + result + ", " + this.operationName + ", "
            + ((this.wearable != null) ? LogUtils.maskValue(this.wearable.getUid()) : "") + ", " + this.operation.toString());
      return result;
   }

   /**
    * A top-level "result" takes precedence over data.result; the method returns null when neither
    * exists and "fail" when reading throws JSONException, for example when "data" is not an
    * object.
    */
   public final String parseResult(final JSONObject jsonObject) {
      String result = null;
      try {
         JSONObject data;
         if (jsonObject.has("data")) {
            data = jsonObject.getJSONObject("data");
         } else {
            data = null;
         }
         if (jsonObject.has("result")) {
            result = jsonObject.getString("result");
         } else if (data != null && data.has("result")) {
            result = data.getString("result");
         }
      } catch (JSONException ex) {
         this.logger.logException(ex);
         result = "fail";
      }
      return result;
   }

   /**
    * Uses the same lookup order as parseResult, but for "result_code"; it returns -1 when the key
    * is absent or unreadable, and setStatusFromCode's default branch then records "-1".
    */
   public final int parseResultCode(final JSONObject jsonObject) {
      int resultCode = -1;
      try {
         JSONObject data;
         if (jsonObject.has("data")) {
            data = jsonObject.getJSONObject("data");
         } else {
            data = null;
         }
         if (jsonObject.has("result_code")) {
            resultCode = jsonObject.getInt("result_code");
         } else if (data != null && data.has("result_code")) {
            resultCode = data.getInt("result_code");
         }
      } catch (JSONException ex) {
         this.logger.logException(ex);
      }
      return resultCode;
   }

   /**
    * A missing result extra parses as an empty object, giving a null result and code -1. Malformed
    * JSON lands in the catch, which records 499/2900. Only the code affects the operation; result
    * is only logged.
    */
   public void onResultIntent(final Intent intent) {
      final FmmLogger logger = this.logger;
      String resultJson = intent.getStringExtra("result");
      final OperationVO operation = this.operation;
      try {
         JSONObject jsonObject;
         if (resultJson != null) {
            jsonObject = new JSONObject(resultJson);
         } else {
            jsonObject = new JSONObject();
         }
         final String result = this.parseResult(jsonObject);
         final int resultCode = this.parseResultCode(jsonObject);
         logger.debug("operation : " + operation.getOperation() + ", result : " + result + ", result_code : " + resultCode);
         this.setStatusFromCode(resultCode);
      } catch (Exception ex) {
         logger.logException(ex);
         operation.setOprnResultCode("499");
         operation.setOprnStatusCode("2900");
      }
   }

   // Maps the wearable's result_code to the operation's status and result codes.
   public final void setStatusFromCode(int code) {
      final OperationVO operation = this.operation;
      // Every failure sets status 2900; only code 0 sets status 2800 with result 1200. Example:
      // code 3 becomes result "503", code 2000 becomes "507", and an unlisted code such as 42 is
      // stored as "42".
      switch (code) {
         case 2000:
            operation.setOprnStatusCode("2900");
            code = 507;
            break;
         case 6:
            operation.setOprnStatusCode("2900");
            code = 1452;
            break;
         case 5:
            operation.setOprnStatusCode("2900");
            code = 500;
            break;
         case 3:
            operation.setOprnStatusCode("2900");
            code = 503;
            break;
         case 2:
         case 1:
            operation.setOprnStatusCode("2900");
            code = 501;
            break;
         case 0:
            operation.setOprnResultCode("1200");
            operation.setOprnStatusCode("2800");
            return;
         case 1001:
            operation.setOprnStatusCode("2900");
            code = 505;
            break;
         case 1000:
            operation.setOprnStatusCode("2900");
            code = 504;
            break;
         default:
            operation.setOprnStatusCode("2900");
            operation.setOprnResultCode(code + "");
            return;
      }
      // Reached only by the remapped cases, because 0 and default return early.
      operation.setOprnResultCode(code + "");
   }

   /**
    * Replaces receiver with a new instance on each call, and run() unregisters that same instance.
    * On API 31 and above the flag value 2 (Context.RECEIVER_EXPORTED) is passed.
    */
   public final void registerResultReceiver(final Context context) {
      final IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.samsung.android.fmm.OPERATION_RESPONSE");
      intentFilter.addAction("com.samsung.android.wearable.OPERATION_RESPONSE");
      this.receiver = new MultiplexReceiver(6, this);
      if (Build.VERSION.SDK_INT >= 31) {
         context.registerReceiver(this.receiver, intentFilter, 2);
      } else {
         context.registerReceiver(this.receiver, intentFilter);
      }
   }

   /**
    * Does nothing when plugin is null. The operation reported is this.operation; the argument only
    * feeds the log.
    */
   public final void reportOperationResult(final OperationVO operationVO) {
      final FmmLogger logger = this.logger;
      final Context context = this.context;
      final WearableBase wearable = this.wearable;
      final FmmBackupManager plugin = this.plugin;
      if (plugin != null) {
         boolean setAsLost;
         // Lost requires a connected wearable with non-empty set-as-lost data; for a pair, the
         // extra data must also contain the pair string. Any exception here, including a null
         // wearable, counts as not lost.
         try {
            logger.debug("reportOperationResult : " + operationVO.toString());
            final String setAsLostExtraData = wearable.getSetAsLostExtraData(context);
            if (wearable.isConnected() && !TextUtils.isEmpty(wearable.getSetAsLostData(context))) {
               if (wearable.isPair()) {
                  // A paired wearable counts as lost only if the extra data names this pair
                  setAsLost = setAsLostExtraData != null && setAsLostExtraData.contains(wearable.getPairString());
               } else {
                  setAsLost = true;
               }
            } else {
               setAsLost = false;
            }
         } catch (Exception ex) {
            logger.logException(ex);
            setAsLost = false;
         }
         final OperationVO operation = this.operation;
         try {
            if (setAsLost) {
               operation.setSetAsLost("Y");
            }
            // The listener receives the same flag, so it matches whether "Y" was set on the
            // operation.
            plugin.reportOperationResult(context, operation, new SetAsLostListener(this, setAsLost));
         } catch (Exception ex2) {
            logger.logException(ex2);
         }
      }
   }

   public final void postNotification() {
      // The notification id is the absolute value of the hashed id parsed as a decimal int, so an
      // id that is not numeric throws NumberFormatException.
      new InstantNotificationManager(this.context).createNotification(true, Math.abs(Integer.parseInt(this.wearable.getHashedid())), this.operation.getData().toString(), System.currentTimeMillis(), 2131820580, -1, -1, -1, -1, -1);
   }

   /**
    * run() calls this with resultLock held and the receiver already registered; subclasses may
    * replace how the intent is sent.
    */
   public void dispatchIntent(final Intent intent) {
      this.logger.info("startOperation : " + this.operationName + ", status : " + intent.getBooleanExtra("status", false) + ",  " + this.wearable);
      this.context.sendBroadcast(intent);
   }

   @Override
   public final void run() {
      // Each run gets its own HandlerThread, which is quit safely after the result has been
      // reported.
      final HandlerThread handlerThread = new HandlerThread("FMMWearableTask Thread");
      handlerThread.start();
      this.handler = new Handler(handlerThread.getLooper(), new TaskMessageHandler(this));
      this.logger.debug("run : " + this.operation.getOperation());
      try {
         // Any code other than 0, 1, 2, 3, 5 or 6 records 502/2900.
         switch (this.validateRequest()) {
            default: {
               this.operation.setOprnResultCode("502");
               this.operation.setOprnStatusCode("2900");
               break;
            }
            case 0: {
               boolean enabled = false;
               try {
                  // A package that is not installed (NameNotFoundException) leaves enabled false
                  // and is handled as a disabled one.
                  enabled = this.context.getPackageManager().getApplicationInfo(this.wearable.getTargetPkg(), 0).enabled;
               } catch (PackageManager.NameNotFoundException ex) {
                  this.logger.logException(ex);
               }
               if (enabled) {
                  final Intent intent = new Intent("com.samsung.android.fmm.OPERATION_REQUEST");
                  intent.putExtra("uid", this.wearable.getUid());
                  intent.setPackage(this.wearable.getTargetPkg());
                  final Intent prepareIntent = this.prepareIntent(intent);
                  if (prepareIntent != null) {
                     prepareIntent.putExtra("operation", this.operationName);
                     try {
                        // Taking resultLock before registering and dispatching means code that
                        // must acquire it to signal cannot do so until await releases it, so an
                        // early response is not missed.
                        this.resultCondition = this.resultLock.newCondition();
                        this.resultLock.lock();
                        this.registerResultReceiver(this.context);
                        this.dispatchIntent(prepareIntent);
                        this.logger.debug(" Wait result : " + this.operation.getWaitTime());
                        // Signalled when the response broadcast arrives; false on timeout
                        final boolean await = this.resultCondition.await(this.operation.getWaitTime(), TimeUnit.MILLISECONDS);
                        // The receiver is unregistered under lock with finished set, so the
                        // finally block does not unregister it again.
                        synchronized (this.lock) {
                           this.finished = true;
                           final FmmLogger logger = this.logger;
                           try {
                              logger.debug("unregisterReceiver");
                              this.context.unregisterReceiver(this.receiver);
                           } catch (Exception ex) {
                              logger.logException(ex);
                           }
                           if (await) {
                              this.logger.debug(" Waked by Result : " + this.operation.getOperation());
                              // A WIPEOUT whose status is 2800 (result_code 0) also deletes the
                              // wearable's stored info.
                              if (this.operationName.equalsIgnoreCase("WIPEOUT") && this.operation.getOprnStatusCode().equals("2800")) {
                                 WearableStore.getInstance(this.context).deleteInfo(this.wearable);
                              }
                           } else {
                              // A timeout overwrites the codes with 1505/2900.
                              this.logger.warn(" Waked by Timeout " + this.operation.getWaitTime() + " : " + this.operationName);
                              this.operation.setOprnResultCode("1505");
                              this.operation.setOprnStatusCode("2900");
                           }
                        }
                     } catch (InterruptedException ex4) {
                        // Restores the interrupt flag and records the same 1505/2900 as a timeout.
                        Thread.currentThread().interrupt();
                        this.logger.logException(ex4);
                        this.operation.setOprnResultCode("1505");
                        this.operation.setOprnStatusCode("2900");
                     } catch (Exception ex2) {
                        // Other exceptions leave whatever codes the operation already holds, and
                        // the report still follows.
                        this.logger.logException(ex2);
                     } catch (OutOfMemoryError ex3) {
                        this.logger.logError(String.valueOf(ex3));
                     } finally {
                        // Unregisters only if an exception came before the post-wait block; an
                        // unregister that fails, such as for a receiver that never registered, is
                        // logged.
                        synchronized (this.lock) {
                           if (!this.finished) {
                              this.finished = true;
                              try {
                                 this.context.unregisterReceiver(this.receiver);
                              } catch (Exception ex5) {
                                 this.logger.logException(ex5);
                              }
                           }
                        }
                        // Released last, after the receiver is gone, pairing with the lock taken
                        // before registration.
                        this.resultLock.unlock();
                     }
                  } else {
                     this.logger.logError("  " + this.operation.getWaitTime() + " : " + this.operationName);
                     this.operation.setOprnResultCode("502");
                     this.operation.setOprnStatusCode("2900");
                  }
               } else {
                  this.logger.logError("Package is disabled : " + this.wearable.getTargetPkg());
                  // The stored copy is fetched again by uid, and its status is cleared and saved
                  // only when it is marked connected; the result is 501/2900.
                  final WearableStore store = WearableStore.getInstance(this.context);
                  final WearableBase storedWearable = store.findWearable(new WearableManager().getSession(), this.wearable.getUid());
                  if (storedWearable.getConnected()) {
                     storedWearable.clearStatus();
                     store.updateWearable(storedWearable);
                  }
                  this.operation.setOprnStatusCode("2900");
                  this.operation.setOprnResultCode("501");
               }
               break;
            }
            case 1: {
               this.operation.setOprnStatusCode("2900");
               this.operation.setOprnResultCode("501");
               break;
            }
            case 2: {
               this.operation.setOprnStatusCode("2900");
               this.operation.setOprnResultCode("1505");
               break;
            }
            case 3: {
               this.operation.setOprnStatusCode("2900");
               this.operation.setOprnResultCode("506");
               break;
            }
            case 5: {
               this.operation.setOprnStatusCode("2900");
               this.operation.setOprnResultCode("500");
               break;
            }
            case 6: {
               this.operation.setOprnStatusCode("2900");
               this.operation.setOprnResultCode("1452");
               break;
            }
         }
         // Reached after every validation outcome, so a failed validation is reported too.
         this.reportOperationResult(this.operation);
         handlerThread.quitSafely();
         this.logger.debug("WearableTask finished : " + this.operationName);
      } catch (Exception ex7) {
         this.logger.logException(ex7);
      }
   }

   // Picks the strongest requested alert: RING over VIBRATE over LED.
   public static String pickAlertType(final List<String> list) {
      // Sets 0x80 for RING, 0x40 for VIBRATE and 0x20 for LED, ignoring case; the thresholds test
      // the highest bit set. Example: ["led", "vibrate"] gives 0x60 = 96, which is at least 64 but
      // below 128, so the result is VIBRATE. Unknown strings and an empty list give LED.
      int alertFlags = 0;
      final Iterator<String> iterator = list.iterator();
      while (iterator.hasNext()) {
         final String alertType = iterator.next();
         if (alertType.equalsIgnoreCase("RING")) {
            alertFlags |= 0x80;
         }
         else if (alertType.equalsIgnoreCase("VIBRATE")) {
            alertFlags |= 0x40;
         }
         else if (alertType.equalsIgnoreCase("LED")) {
            alertFlags |= 0x20;
         }
      }
      String strongest;
      if (alertFlags >= 128) {
         strongest = "RING".toUpperCase();
      }
      else if (alertFlags >= 64) {
         strongest = "VIBRATE".toUpperCase();
      }
      else {
         strongest = "LED".toUpperCase();
      }
      return strongest;
   }
}
