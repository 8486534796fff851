/*
 * Replays a stored server request from a scheduled task, then either drops the task or reschedules
 * it with a longer delay. run checks the network and that task info is present, then calls
 * retryRequest. retryRequest reads url, targetServer and body from the task data and sends the
 * body either through a backup manager's sync call or as a JSON POST with stored headers. A true
 * result, which also covers malformed task data, removes the task by name from the scheduled-task
 * store. A false result grows the interval through increaseRetryInterval and schedules the task
 * again unless the new interval exceeds 120000.
 */
package app.lba;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import account.AccountManager2;
import app.json.JsonBuilder;
import app.tag.TagHandler;
import fmm.schedule.ScheduledTaskManager;

import java.util.Map;

import org.json.JSONObject;

public final class RetryScheduledTask implements Runnable {

	public final ScheduledTaskInfo taskInfo;
	public final FmmLogger log;
	public final FmmLogger retryLogger;
	public final Context context;
	public final Context appContext;
	public TagHandler serverApi;
	public final ScheduledTaskManager taskStore;

	public RetryScheduledTask(Context context, ScheduledTaskInfo task, ScheduledTaskManager scheduledTaskStore) {
		this.context = context;
		this.taskStore = scheduledTaskStore;
		synchronized (this) {
			if (task != null) {
				this.log = new FmmLogger(task.getTaskName());
				this.taskInfo = task;
			} else {
				this.log = new FmmLogger(RetryScheduledTask.class.getSimpleName());
				this.taskInfo = null;
			}
		}
		this.retryLogger = new FmmLogger("ServerRequestRetryTask");
		this.appContext = context;
		serverApi = new TagHandler(appContext, 28);
	}

	/**
	 * Changes the interval stored in the task itself, so the next scheduleRetry uses the new
	 * value; starting at 10000 the values run 30000, 60000, 120000, then 240000.
	 */
	public final long increaseRetryInterval() {
		// The first retry moves from 10 seconds to 30 seconds, later ones double the interval
		if (taskInfo.getInterval() == 10000L) {
			taskInfo.setInterval(30 * 1000);
		} else {
			taskInfo.setInterval(taskInfo.getInterval() * 2);
		}
		log.info("Set retry : " + taskInfo.getInterval());
		return taskInfo.getInterval();
	}

	/**
	 * Returns true when the task should be dropped: on success, and also when the task, its data
	 * or its fields are missing or empty, since a retry cannot repair them. Returns false on a
	 * failed response, an unknown target or any exception, including org.json's getString throwing
	 * when targetServer, body or header is absent, so those tasks are retried.
	 */
	public final boolean retryRequest() {
		try {
			if (taskInfo == null || taskInfo.getTaskData() == null) {
				retryLogger.logError("Retry object not exist");
				return true;
			}
			retryLogger.info("startTask: " + taskInfo.getTaskName());
			if (!taskInfo.getTaskData().has("url")) {
				retryLogger.logError("Retry target url empty");
				return true;
			}
			String url = taskInfo.getTaskData().getString("url");
			String targetServer = taskInfo.getTaskData().getString("targetServer");
			String body = taskInfo.getTaskData().getString("body");
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetServer) || TextUtils.isEmpty(body)) {
				retryLogger.logError("Invalid retry information.");
				return true;
			}
			Context ctx = appContext;
			switch (targetServer) {
				case "upa":
					FmmBackupManager bm = new FmmBackupManager(ctx, AccountManager2.getInstance(ctx));
					JSONObject responseObj = bm.sendUpaSyncRequest(url, body);
					if (responseObj == null || !responseObj.has("data")) {
						retryLogger.logError("Upa retry request is empty");
						return false;
					}
					// The data field holds JSON as a string, so it is parsed a second time;
					// success needs a true result flag inside it.
					JSONObject dataObj = new JSONObject(responseObj.getString("data"));
					if (!dataObj.has("result") || !dataObj.getBoolean("result")) {
						return false;
					}
					break;
				case "chaser":
					serverApi = new TagHandler(ctx, 28);
					JsonBuilder builder = new JsonBuilder();
					builder.typeInfoEnabled = true;
					String reqHeader = taskInfo.getTaskData().getString("header");
					Map headers = (Map) builder.build().fromJson(Map.class, reqHeader);
					JSONObject chaserResponse = serverApi.postJsonSync(headers, url, new JSONObject(body));
					// Only the presence of currentServerTime in the reply counts as success.
					if (chaserResponse == null || !chaserResponse.has("currentServerTime")) {
						return false;
					}
					retryLogger.info("Chaser retry success");
					break;
				default:
					return false;
			}
			return true;
		} catch (Exception exception) {
			retryLogger.logException(exception);
		}
		return false;
	}

	@Override
	public final void run() {
		try {
			log.debug("Execute ScheduledTask");
			if (!DeviceUtil.isNetworkAvailable(appContext)) {
				log.debug("Ignore task execution");
				return;
			}
			if (taskInfo == null) {
				log.logError("Task info not exist");
				return;
			}
			if (retryRequest()) {
				String taskName = taskInfo.getTaskName();
				// Locking the store serializes this removal with other code that locks the same
				// store.
				synchronized (taskStore) {
					try {
						ScheduledTaskManager.LOG.debug("Remove task info : " + taskName);
						ScheduledTaskManager.removeScheduledTask(context, taskName);
					} catch (Exception e) {
						ScheduledTaskManager.LOG.logException(e);
					}
				}
			} else {
				// An interval of exactly 120000 is still scheduled, so a task starting at 10000 is
				// retried at 30000, 60000 and 120000 and is given up after the next failure.
				if (increaseRetryInterval() > 120000L) {
					return;
				}
				taskStore.scheduleRetry(context, taskInfo);
			}
		} catch (Exception e) {
			log.logException(e);
		}
	}
}
