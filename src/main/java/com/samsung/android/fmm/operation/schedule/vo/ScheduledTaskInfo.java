/*
 * Holds one scheduled task's name, its JSON payload kept as a string, an interval, a due date, a
 * start time and a completion flag, and carries them across a Parcel. The JSON constructor sets
 * startTime to the current time and clears isComplete. The Parcel constructor reads back the six
 * fields in the order writeToParcel writes them, so the two methods must change together.
 */
package com.samsung.android.fmm.operation.schedule.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledTaskInfo implements Parcelable {
    /**
     * Parcel readers look up this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<ScheduledTaskInfo> CREATOR = new a_2(24);

    String taskName;
    String taskData;
    long interval;
    long dueDate;
    long startTime;
    boolean isComplete;

    public ScheduledTaskInfo(String name, JSONObject data, long interval, long dueDate) {
        this.taskName = name;
        // A null payload is stored as an empty string, and getTaskData turns that back into null.
        this.taskData = data != null ? data.toString() : "";
        this.interval = interval;
        this.dueDate = dueDate;
        this.startTime = System.currentTimeMillis();
        this.isComplete = false;
    }

    /**
     * Reads must follow writeToParcel's order exactly (name, data, interval, dueDate, startTime,
     * flag), or each value lands in the wrong field.
     */
    public ScheduledTaskInfo(Parcel in) {
        this.taskName = in.readString();
        this.taskData = in.readString();
        this.interval = in.readLong();
        this.dueDate = in.readLong();
        this.startTime = in.readLong();
        this.isComplete = in.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getInterval() {
        return this.interval;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public JSONObject getTaskData() throws JSONException {
        // Parses the stored string on each call, so each call returns a new object; a stored
        // string that is not valid JSON throws JSONException.
        return TextUtils.isEmpty(this.taskData) ? null : new JSONObject(this.taskData);
    }

    public String getTaskName() {
        return this.taskName;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    public void setComplete(boolean value) {
        this.isComplete = value;
    }

    public void setInterval(long value) {
        this.interval = value;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ScheduledTaskInfo{taskName='").append(this.taskName).append("', taskData=");
        String taskData = this.taskData;
        // The JSON constructor never leaves this null, but a Parcel can return null here, and it
        // is printed as "empty".
        if (taskData == null) {
            taskData = "empty";
        }
        sb.append(taskData);
        sb.append(", interval=");
        sb.append(this.interval);
        sb.append(", dueDate=");
        sb.append(this.dueDate);
        sb.append(", startTime=");
        sb.append(this.startTime);
        sb.append(", isComplete=");
        sb.append(this.isComplete);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added or reordered here must be matched in the Parcel constructor.
        dest.writeString(this.taskName);
        dest.writeString(this.taskData);
        dest.writeLong(this.interval);
        dest.writeLong(this.dueDate);
        dest.writeLong(this.startTime);
        dest.writeBoolean(this.isComplete);
    }
}
