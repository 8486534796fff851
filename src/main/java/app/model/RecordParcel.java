/*
 * Parcelable record of strings, times, counters and flags, written field by field under numbered
 * ids through ParcelWriter. The first constructor validates the key and normalizes the label while
 * fixing revision at 0 and extra at null; the second stores every value as given, including
 * revision and extra. writeToParcel wraps all fields between a beginObject marker and the matching
 * endObject call.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.parcel.BaseParcelable;
import com.google.android.gms.common.internal.Preconditions;

import com.samsung.android.fmm.common.util.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class RecordParcel extends BaseParcelable {
    public static final Parcelable.Creator<RecordParcel> CREATOR = new Command(4);
    public final String key;
    public final String label;
    public final String summary;
    public final long timestamp;
    public final long size;
    public final String url;
    public final long startTime;
    public final long endTime;
    public final boolean pinned;
    public final int count;
    public final boolean hidden;
    public final boolean enabled;
    public final String source;
    public final String owner;
    public final boolean active;
    public final long version;
    public final List items;
    public final String extra;
    public final String tag;
    public final Boolean flag;
    public final String detail;
    public final String note;
    public final String code;
    public final long revision;

    /**
     * Validates the key through checkNotEmpty and turns an empty label into null. Revision always
     * starts at 0 and extra always starts as null.
     */
    public RecordParcel(String key, String label, String summary, long timestamp, String url, long startTime, long endTime, String source, boolean pinned, boolean hidden, String owner, long size, int count, boolean enabled, boolean active, String tag, Boolean flag, long version, List items, String detail, String note, String code) {
        Preconditions.checkNotEmpty(key);
        this.key = key;

        this.label = !TextUtils.isEmpty(label) ? label : null;
        this.summary = summary;
        this.timestamp = timestamp;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.source = source;
        this.pinned = pinned;
        this.hidden = hidden;
        this.owner = owner;
        this.revision = 0;
        this.size = size;
        this.count = count;
        this.enabled = enabled;
        this.active = active;
        this.tag = tag;
        this.flag = flag;
        this.version = version;
        this.items = items;
        this.extra = null;
        this.detail = detail;
        this.note = note;
        this.code = code;
    }

    /**
     * Stores all arguments without the empty-key check or the empty-label-to-null step. Argument
     * order differs from the other constructor, with timestamp after hidden and revision after
     * owner, so positional calls must follow this list.
     */
    public RecordParcel(String key, String label, String summary, String url, long startTime, long endTime, String source, boolean pinned, boolean hidden, long timestamp, String owner, long revision, long size, int count, boolean enabled, boolean active, String tag, Boolean flag, long version, ArrayList items, String extra, String detail, String note, String code) {
        this.key = key;
        this.label = label;
        this.summary = summary;
        this.timestamp = timestamp;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.source = source;
        this.pinned = pinned;
        this.hidden = hidden;
        this.owner = owner;
        this.revision = revision;
        this.size = size;
        this.count = count;
        this.enabled = enabled;
        this.active = active;
        this.tag = tag;
        this.flag = flag;
        this.version = version;
        this.items = items;
        this.extra = extra;
        this.detail = detail;
        this.note = note;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The marker returned here must be passed to the final endObject; every field write in
        // between lands inside this object.
        int marker = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.key);
        ParcelWriter.writeString(parcel, 3, this.label);
        ParcelWriter.writeString(parcel, 4, this.summary);
        ParcelWriter.writeString(parcel, 5, this.url);
        // Fixed-width fields get a header with their id and byte size, 8 for longs and 4 for ints
        // and booleans, followed by the raw value; booleans go out as 1 or 0.
        ParcelWriter.writeHeader(parcel, 6, 8);
        parcel.writeLong(this.startTime);
        ParcelWriter.writeHeader(parcel, 7, 8);
        parcel.writeLong(this.endTime);
        ParcelWriter.writeString(parcel, 8, this.source);
        ParcelWriter.writeHeader(parcel, 9, 4);
        parcel.writeInt(this.pinned ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 10, 4);
        parcel.writeInt(this.hidden ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 11, 8);
        parcel.writeLong(this.timestamp);
        ParcelWriter.writeString(parcel, 12, this.owner);
        ParcelWriter.writeHeader(parcel, 13, 8);
        parcel.writeLong(this.revision);
        ParcelWriter.writeHeader(parcel, 14, 8);
        parcel.writeLong(this.size);
        ParcelWriter.writeHeader(parcel, 15, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 16, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        // Ids are not contiguous: 17 and 20 are never written, and id 1 is not used here.
        ParcelWriter.writeHeader(parcel, 18, 4);
        parcel.writeInt(this.active ? 1 : 0);
        ParcelWriter.writeString(parcel, 19, this.tag);
        Boolean bool = this.flag;
        // A null flag writes nothing for id 21, so absence stays distinct from false, which writes
        // 0.
        if (bool != null) {
            ParcelWriter.writeHeader(parcel, 21, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
        ParcelWriter.writeHeader(parcel, 22, 8);
        parcel.writeLong(this.version);
        List list = this.items;
        // A non-null items list is nested in its own object under id 23, and writeStringList
        // writes each element as a String.
        if (list != null) {
            int itemsMarker = ParcelWriter.beginObject(parcel, 23);
            parcel.writeStringList(list);
            ParcelWriter.endObject(parcel, itemsMarker);
        }
        ParcelWriter.writeString(parcel, 24, this.extra);
        ParcelWriter.writeString(parcel, 25, this.detail);
        ParcelWriter.writeString(parcel, 26, this.note);
        ParcelWriter.writeString(parcel, 27, this.code);
        // Closes the object opened by the first beginObject, after all fields, including the
        // optional ones.
        ParcelWriter.endObject(parcel, marker);
    }
}
