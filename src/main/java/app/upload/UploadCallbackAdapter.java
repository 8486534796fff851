/*
 * Routes callbacks from several unrelated sources through one object whose behavior depends on
 * what is stored in delegate. Each handler casts delegate to the type it needs (a latch, the
 * uploader, an operation manager, a settings holder or a metadata holder), so an instance serves
 * only the handlers matching the object it was built with, and any other handler throws
 * ClassCastException. The upload handler deletes delivered queue rows inside one transaction or
 * requeues them on failure. The operation handlers parse pushed operations, filter duplicates and
 * dispatch them to executor pools, and the flag handler drains buffered events into a device log
 * store.
 */
package app.upload;

import app.receiver.FmeSessionHolder;

import app.http.OperationManager;

import wearable.task.WearableTask;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.MessageVO;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.WearableOperationFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import settings.SettingsHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.DatabaseSession;
import app.model.EventLogger;
import app.model.MainComponent;
import app.model.NetworkState;
import app.model.OperationCallback;
import app.model.SessionCallback;
import app.model.StorageContext;
import app.model.TimestampTracker;
import app.model.UploadCallback;

import callback.ActivityCallback;
import callback.CommandHandler;
import callback.ConnectionListener;

import visitor.AnnotationCollector;
import visitor.AnnotationVisitor;

import fmm.operation.ExecutorManager;
import fmm.operation.FmmTaskExecutor;
import fmm.operation.ModeConditionChecker;
import fmm.operation.OperationFactory;
import fmm.operation.PlainThreadPoolExecutor;
import task.BaseOperation;

import event.EventStore;
import eventqueue.EventQueue;
import api.ApiClient;
import app.device.store.DeviceLogStore;
import findmy.model.DeviceInfo;
import account.AccountManager2;
import metadata.AnnotationValueCollector;
import metadata.MetadataHolder;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import compiler.constant.ConstantValue;

/** 단일 콜백 인터페이스들을 하나의 클래스로 묶은 어댑터 */
public final class UploadCallbackAdapter implements UploadCallback, ConnectionListener, CommandHandler,
    ActivityCallback, AnnotationVisitor {

  /**
   * Holds the object every handler casts to; it is set only by the constructors and is left null
   * by the int constructor.
   */
  public Object delegate;

  public UploadCallbackAdapter(Object delegate) {
    this.delegate = delegate;
  }

  public UploadCallbackAdapter() {
    // A latch of count one lets a waiter block until the first of onResult, onStart or onError
    // arrives; later calls leave the count at zero.
    this.delegate = new CountDownLatch(1);
  }

  @Override
  public void onResult(Object result) {
    ((CountDownLatch) delegate).countDown();
  }

  @Override
  public void onStart() {
    ((CountDownLatch) delegate).countDown();
  }

  @Override
  public void onError(Exception e) {
    ((CountDownLatch) delegate).countDown();
  }

  @Override
  public void onFinish() {}


  public UploadCallbackAdapter(MainComponent uploader, String label) {
    // The label is not stored; only the uploader is kept.
    this.delegate = uploader;
  }

  @Override
  public void onUploadResponse(String url, int statusCode, IOException failure, byte[] body,
      Map headers) {
    MainComponent uploader = (MainComponent) delegate;
    uploader.getExecutor().checkOpen();
    uploader.ensureReady();

    try {
      if (body == null) {
        body = new byte[0];
      }

      ArrayList deliveryIds = uploader.pendingIds;
      Preconditions.checkNotNull(deliveryIds);
      // The pending ids are taken and the field cleared before any outcome, so a later upload
      // starts with a fresh list, while this call either deletes or requeues these ids.
      uploader.pendingIds = null;

      // Only 200 and 204 count as success, and only when no IOException accompanied them; any
      // other code, such as 500, takes the failure path.
      boolean success = statusCode == 200 || statusCode == 204;

      if (success && failure == null) {
        try {
          TimestampTracker lastSuccess = uploader.uploadState.lastSuccess;
          // getClass() is used only as a null check: a null clock throws before the time is
          // recorded.
          uploader.getClock().getClass();
          lastSuccess.record(System.currentTimeMillis());
          // Recording zero as the last failure marks the failure state as cleared after a good
          // upload.
          uploader.uploadState.lastFailure.record(0L);
          uploader.scheduleUpload();
          uploader.getLogger().infoLog.logValues("Successful upload. Got network response. code, size", statusCode,
              body.length);

          DatabaseSession database = uploader.database;
          MainComponent.checkNotNull(database);
          database.beginTransaction();

          try {
            var iter = deliveryIds.iterator();

            while (iter.hasNext()) {
              Long deliveryId = (Long) iter.next();

              try {
                DatabaseSession database2 = uploader.database;
                MainComponent.checkNotNull(database2);
                long rowId = deliveryId;
                database2.verifyThread();
                database2.verifyReady();
                SQLiteDatabase sqLiteDatabase = database2.openDatabase();
                String[] whereArgs = {String.valueOf(rowId)};

                try {
                  // Each id must remove exactly one row; zero or several removed rows are turned
                  // into an SQLiteException so the caller treats them as an error.
                  if (sqLiteDatabase.delete("queue", "rowid=?", whereArgs) != 1) {
                    throw new SQLiteException("Deleted fewer rows from queue than expected");
                  }
                } catch (SQLiteException e2) {
                  EventLogger logger = ((StorageContext) database2.storageContext).logger;
                  StorageContext.checkInitialized(logger);
                  logger.errorLog.logError(e2, "Failed to delete a bundle in a queue table");
                  throw e2;
                }
              } catch (SQLiteException e) {
                ArrayList skippedIds = uploader.skippedIds;
                // An error on an id listed in skippedIds is ignored and the loop continues; for
                // example, with ids [5, 7] and skippedIds [7], a failed delete of 7 is swallowed,
                // but a failed delete of 5 escapes the loop.
                if (skippedIds == null || !skippedIds.contains(deliveryId)) {
                  throw e;
                }
              }
            }

            DatabaseSession database3 = uploader.database;
            MainComponent.checkNotNull(database3);
            // Reached only when every id was deleted or skipped; an escaping exception skips this
            // line but still ends the transaction in the finally block.
            database3.setTransactionSuccessful();
          } finally {
            DatabaseSession database4 = uploader.database;
            MainComponent.checkNotNull(database4);
            database4.endTransaction();
          }

          uploader.skippedIds = null;
          NetworkState network = uploader.network;
          MainComponent.checkNotNull(network);

          // With a live connection and more bundles waiting, the next upload starts at once;
          // otherwise nextUpload is reset to -1 before rescheduling.
          if (network.isConnected() && uploader.hasPendingBundles()) {
            uploader.uploadNow();
          } else {
            uploader.nextUpload = -1L;
            uploader.scheduleUpload();
          }

          uploader.uploadDisabledAt = 0L;
          return;
        } catch (SQLiteException e) {
          uploader.getLogger().errorLog.logError(e, "Database error while trying to delete uploaded bundles");
          uploader.getClock().getClass();
          // Uploads are marked disabled from the current elapsed-realtime value, while a
          // successful pass resets this field to zero.
          uploader.uploadDisabledAt = SystemClock.elapsedRealtime();
          uploader.getLogger().infoLog.logValue(uploader.uploadDisabledAt, "Disable upload, time");
          return;
        }
      }

      // upload failed or returned an unexpected status
      uploader.getLogger().infoLog.logValues("Network upload failed. Will retry later. code, error",
          statusCode, failure);
      TimestampTracker lastFailure = uploader.uploadState.lastFailure;
      uploader.getClock().getClass();
      lastFailure.record(System.currentTimeMillis());

      // 503 and 429 also record a rate-limit time in addition to the general failure time.
      if (statusCode == 503 || statusCode == 429) {
        TimestampTracker rateLimit = uploader.uploadState.rateLimit;
        uploader.getClock().getClass();
        rateLimit.record(System.currentTimeMillis());
      }

      DatabaseSession database5 = uploader.database;
      MainComponent.checkNotNull(database5);
      // Requeuing returns the same ids taken above, so the failed bundles are tried again by a
      // later scheduled upload.
      database5.requeue(deliveryIds);
      uploader.scheduleUpload();
    } finally {
      // Runs on every exit, including both database-error returns, so the uploading flag cannot
      // stay set.
      uploader.uploading = false;
      uploader.onUploadFinished();
    }
  }


  public void onModeChanged(BaseOperation operation) {
    OperationManager manager = (OperationManager) delegate;
    FmmLogger logger = (FmmLogger) manager.logger;
    logger.debug("afterModeChange : " + operation.vo.getOperation());
    ExecutorManager service = (ExecutorManager) manager.executorPools;
    service.getClass();

    FmmLogger logger2 = (FmmLogger) service.logger;
    logger2.debug("[addLawmoOperation] " + operation.vo.getOperation());
    String operationName = operation.vo.getOperation();
    // getClass() makes a null operation name fail before the switch.
    operationName.getClass();

    // The listed names run on the secondary executor so they do not queue behind operations on the
    // primary one; any other name goes to the primary executor.
    switch (operationName) {
      case "ConnectionCheck":
      case "RingMyPhoneMessage":
      case "GetMyLocation":
      case "TrackingLocStop":
      case "TrackingLocStart":
      case "FullyLock":
      case "CommConnectionCheck":
        ((FmmTaskExecutor) service.secondaryExecutor).execute(operation);
        break;
      default:
        ((FmmTaskExecutor) service.primaryExecutor).execute(operation);
    }
  }


  public void onFlagChanged(Object value) {
    // Only a true value acts; a null value throws on unboxing.
    if (((Boolean) value).booleanValue()) {
      SettingsHolder holder = (SettingsHolder) delegate;
      ApiClient client = ((ApiClient) holder.apiClient);
      client.getClass();
      ApiClient client2 = (ApiClient) holder.apiClient;
      Context context = (Context) holder.context;
      EventStore store = EventStore.create(context, client2);
      store.getClass();
      // The store is enabled and given a new log store before the buffered events are moved into
      // it.
      DeviceLogStore logStore = new DeviceLogStore(context, 11);
      store.enabled = true;
      store.store = logStore;
      EventQueue queue = (EventQueue) store.queue;

      // Events collected while no log store was set are written one by one, then the queue is
      // cleared.
      if (!((LinkedBlockingQueue) queue.events).isEmpty()) {
        LinkedBlockingQueue events = (LinkedBlockingQueue) queue.events;
        Iterator iter = events.iterator();

        while (iter.hasNext()) {
          DeviceInfo entry = (DeviceInfo) iter.next();
          ((DeviceLogStore) store.store).saveLogEntry(entry);
        }

        events.clear();
      }
    }
  }


  public UploadCallbackAdapter(int mode) {}

  @Override
  public void visitFieldValue(Name name, Object value) {
    String key = name.asString();
    boolean isVersion = "version".equals(key);
    MetadataHolder holder = (MetadataHolder) this.delegate;
    if (isVersion) {
      // The version is stored only when the value is an int array, so any other type leaves the
      // previous version in place.
      if (value instanceof int[]) {
        holder.version = (int[]) value;
      }
    } else if ("multifileClassName".equals(key)) {
      // A value that is not a String clears the class name to null.
      holder.multifileClassName = value instanceof String ? (String) value : null;
    }
  }

  @Override
  public AnnotationVisitor visitArray(ClassId classId, Name name) {
    return null;
  }

  @Override
  public void visitEnd(Name name, ConstantValue value) {}

  @Override
  public void visitEnumEntry(Name name, ClassId enumClassId, Name entryName) {}

  @Override
  public AnnotationCollector visitAnnotation(Name name) {
    String key = name.asString();
    // "data" and "filePartClassNames" get a collector built with 0, "strings" gets one built with
    // 1, and any other name returns null so its values are not collected.
    return !"data".equals(key) && !"filePartClassNames".equals(key)
        ? ("strings".equals(key) ? new AnnotationValueCollector(this, 1) : null)
        : new AnnotationValueCollector(this, 0);
  }

  public void handleOperations(FmmBackupManager backupManager, String pushData, MessageVO message) {
    OperationManager manager = (OperationManager) delegate;
    AccountManager2 accountManager = (AccountManager2) manager.urgentQueue;
    FmeSessionHolder sessionHolder = (FmeSessionHolder) manager.api;
    FmmLogger logger = (FmmLogger) manager.logger;

    try {
      AccountVO accountInfo = accountManager.getAccountInfo();

      try {
        DeviceLogStore logStore = (DeviceLogStore) manager.pendingHandler;
        FmmLogger logger2 = (FmmLogger) manager.logger;

        // Without account info only "no_operation" is acknowledged; any real operation payload is
        // dropped with just a debug entry.
        if (accountInfo == null) {
          logger2.debug("accountInfo is null and no operation");
          if ("no_operation".equals(pushData)) {
            logger2.info("no operation without account");
            logStore.receiveSuccess(message);
          }
        } else if (pushData == null) {
          logger2.logError(" dm message is null ");
        } else if ("no_operation".equals(pushData)) {
          logger2.info("no operation");
          logStore.receiveSuccess(message);
        } else {
          // The payload must be a JSON array of operation objects; a parse error is caught below
          // and stops processing of the whole payload.
          JSONArray operations = new JSONArray(pushData);
          logger2.info("number of operation : " + operations.length());

          for (int i = 0; i < operations.length(); ++i) {
            if (operations.get(i) != null) {
              OperationVO operationVO = OperationVO.deserialize((JSONObject) operations.get(i));
              operationVO.setOperation();

              // The message is acknowledged once for each non-null entry before that entry is
              // dispatched.
              if (message != null) {
                logStore.receiveSuccess(message);
              }

              Context context = (Context) manager.context;

              // A non-empty sub-device id sends the operation to the wearable path with that id
              // and device type; otherwise it is filled with the phone's own device and user ids.
              if (message != null && !TextUtils.isEmpty(message.getSubDeviceId())) {
                logger2.verbose("Operation For Wearable");
                operationVO.setUserId(accountInfo.getUserId());
                operationVO.setDeviceId(message.getSubDeviceId());
                operationVO.setDeviceType(message.getDeviceType());
                WearableTask task = WearableOperationFactory.createOperation(context, operationVO, backupManager);
                if (task != null) {
                  OperationCallback listener = (OperationCallback) manager.listener;
                  OperationManager op = ((OperationManager)listener.service);
                  FmmLogger logger3 = (FmmLogger) op.logger;
                  logger3.debug("receive Wearable operation :" + task.operation.getOperation());
                  ExecutorManager executorManager = (ExecutorManager)op.executorPools;
                  ((PlainThreadPoolExecutor) executorManager.syncExecutor).execute(task);
                }
              } else {
                logger2.verbose("Operation For Phone");
                operationVO.setDeviceId(accountInfo.getDeviceId());
                operationVO.setUserId(accountInfo.getUserId());
                BaseOperation operation =
                    OperationFactory.createOperation(context, operationVO, backupManager);

                if (operation == null) {
                  logger2.logError("FMMOperationFactory.createOperation fail : " + operationVO);
                  // A failed creation returns at once, so later entries in the same array are not
                  // processed.
                  return;
                }

                // checkAndMark reports a session id already seen, which keeps a repeated push from
                // running the same operation twice.
                if (sessionHolder.checkAndMark(operationVO.getSessionId(), true)) {
                  logger2.logError("This operation already executed : " + operationVO
                      .getSessionId());
                } else {

                  SessionCallback operationCallback =
                      (SessionCallback) sessionHolder.operationCallback;
                  operation.sessionCallback = operationCallback;
                  // The session callback is attached and the operation recorded before the mode
                  // check, so the operation already carries its callback when it is handed on.
                  operationCallback.recordOperation(operationVO, 1);
                  ModeConditionChecker checker =
                      (ModeConditionChecker) manager.scheduler;
                  checker.checkModeChange(context, operation);
                }
              }
            }
          }
        }
      } catch (Exception e) {
        logger.logException(e);
      }
    } catch (Exception e) {
      // The outer catch covers the account lookup; the inner one covers parsing and dispatch, and
      // both only log.
      logger.logException(e);
    }
  }
}
