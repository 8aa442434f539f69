/*
 * An immutable record of session fields that is sent through an Android Parcel as a
 * SafeParcelable. writeToParcel writes each field under a fixed numeric id, and those ids, not the
 * field order, form the wire layout. The two constructors fill the same fields with different
 * rules. The first checks key, turns an empty subtitle into null, and fixes bytesSent to 0 and
 * extra to null. The second assigns every value as given, with no checks.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

import creators.ParcelCreator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import serialization.ParcelWriter;

public final class SessionRecord extends AbstractSafeParcelable {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel; it is a
     * ParcelCreator built with 20.
     */
    public static final Parcelable.Creator<SessionRecord> CREATOR = new ParcelCreator(20);
    public final String key;
    public final String subtitle;
    public final String label;
    public final long createdAt;
    public final String category;
    public final long endTime;
    public final long updatedAt;
    public final String source;
    public final boolean enabled;
    public final boolean visible;
    public final String url;
    public final long bytesSent;
    public final long bytesReceived;
    public final int retryCount;
    public final boolean active;
    public final boolean pinned;
    public final String token;
    public final Boolean optedOut;
    public final long expiresAt;
    /**
     * Declared as a raw List; the second constructor accepts only an ArrayList.
     */
    public final List items;
    public final String extra;
    public final String tag;
    public final String message;
    public final String locale;
    public final boolean verified;
    public final long sizeBytes;
    public final int priority;
    public final String region;
    public final int level;
    public final long deadline;
    public final String referrer;
    public final String note;

    /**
     * createdAt comes fourth here but tenth in the other constructor, so callers must not swap the
     * two argument orders.
     */
    public SessionRecord(String key, String subtitle, String label, long createdAt, String category, long endTime, long updatedAt, String source, boolean enabled, boolean visible, String url, long bytesReceived, int retryCount, boolean active, boolean pinned, String token, Boolean optedOut, long expiresAt, List items, String tag, String message, String locale, boolean verified, long sizeBytes, int priority, String region, int level, long deadline, String referrer, String note) {
        // A null or empty key throws here, before any field is assigned, so no instance ever holds
        // an empty key from this path.
        Preconditions.checkNotEmpty(key);
        this.key = key;
        // An empty subtitle is stored as null.
        this.subtitle = TextUtils.isEmpty(subtitle) ? null : subtitle;
        this.label = label;
        this.createdAt = createdAt;
        this.category = category;
        this.endTime = endTime;
        this.updatedAt = updatedAt;
        this.source = source;
        this.enabled = enabled;
        this.visible = visible;
        this.url = url;
        // This constructor has no bytesSent parameter, so its records always write 0 under id 13.
        this.bytesSent = 0;
        this.bytesReceived = bytesReceived;
        this.retryCount = retryCount;
        this.active = active;
        this.pinned = pinned;
        this.token = token;
        this.optedOut = optedOut;
        this.expiresAt = expiresAt;
        this.items = items;
        // extra has no parameter here, so id 24 always carries null for records built this way.
        this.extra = null;
        this.tag = tag;
        this.message = message;
        this.locale = locale;
        this.verified = verified;
        this.sizeBytes = sizeBytes;
        this.priority = priority;
        this.region = region;
        this.level = level;
        this.deadline = deadline;
        this.referrer = referrer;
        this.note = note;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start position must be passed to finishObjectHeader once every field has
        // been written; the 20293 value is kept as it stands.
        int start = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeString(parcel, 2, this.key, false);
        ParcelWriter.writeString(parcel, 3, this.subtitle, false);
        ParcelWriter.writeString(parcel, 4, this.label, false);
        ParcelWriter.writeString(parcel, 5, this.category, false);
        // Each primitive is written as a header holding the field id and payload size (8 for a
        // long, 4 for an int or boolean), followed by the raw value; the size must match what is
        // written.
        ParcelWriter.writeHeader(parcel, 6, 8);
        parcel.writeLong(this.endTime);
        ParcelWriter.writeHeader(parcel, 7, 8);
        parcel.writeLong(this.updatedAt);
        ParcelWriter.writeString(parcel, 8, this.source, false);
        ParcelWriter.writeHeader(parcel, 9, 4);
        // Booleans travel as ints, so true is 1 and false is 0.
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 10, 4);
        parcel.writeInt(this.visible ? 1 : 0);
        // createdAt is declared fourth but goes out under id 11, because the ids fix the layout
        // and the declaration order does not.
        ParcelWriter.writeHeader(parcel, 11, 8);
        parcel.writeLong(this.createdAt);
        ParcelWriter.writeString(parcel, 12, this.url, false);
        ParcelWriter.writeHeader(parcel, 13, 8);
        parcel.writeLong(this.bytesSent);
        ParcelWriter.writeHeader(parcel, 14, 8);
        parcel.writeLong(this.bytesReceived);
        ParcelWriter.writeHeader(parcel, 15, 4);
        parcel.writeInt(this.retryCount);
        ParcelWriter.writeHeader(parcel, 16, 4);
        parcel.writeInt(this.active ? 1 : 0);
        // Id 17 is not used, and neither are 20 and 33 further down; the ids need not be
        // contiguous.
        ParcelWriter.writeHeader(parcel, 18, 4);
        parcel.writeInt(this.pinned ? 1 : 0);
        ParcelWriter.writeString(parcel, 19, this.token, false);
        // optedOut is a boxed Boolean and may be null, so it goes to the writer as an object and
        // not as a 4-byte int.
        ParcelWriter.writeBooleanObject(parcel, 21, this.optedOut);
        ParcelWriter.writeHeader(parcel, 22, 8);
        parcel.writeLong(this.expiresAt);
        // The list is handed to the writer whole under id 23, and any null it holds is passed as
        // is.
        ParcelWriter.writeList(parcel, 23, this.items);
        ParcelWriter.writeString(parcel, 24, this.extra, false);
        ParcelWriter.writeString(parcel, 25, this.tag, false);
        ParcelWriter.writeString(parcel, 26, this.message, false);
        ParcelWriter.writeString(parcel, 27, this.locale, false);
        ParcelWriter.writeHeader(parcel, 28, 4);
        parcel.writeInt(this.verified ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 29, 8);
        parcel.writeLong(this.sizeBytes);
        ParcelWriter.writeHeader(parcel, 30, 4);
        parcel.writeInt(this.priority);
        ParcelWriter.writeString(parcel, 31, this.region, false);
        ParcelWriter.writeHeader(parcel, 32, 4);
        parcel.writeInt(this.level);
        ParcelWriter.writeHeader(parcel, 34, 8);
        parcel.writeLong(this.deadline);
        ParcelWriter.writeString(parcel, 35, this.referrer, false);
        ParcelWriter.writeString(parcel, 36, this.note, false);
        // This closes the object opened at the top, so it has to come last.
        ParcelWriter.finishObjectHeader(start, parcel);
    }

    /**
     * The second constructor takes every field, including bytesSent and extra, and runs no checks.
     * An empty subtitle "" stays "" here, but the first constructor would store null, and a null
     * key is accepted.
     */
    public SessionRecord(String key, String subtitle, String label, String category, long endTime, long updatedAt, String source, boolean enabled, boolean visible, long createdAt, String url, long bytesSent, long bytesReceived, int retryCount, boolean active, boolean pinned, String token, Boolean optedOut, long expiresAt, ArrayList items, String extra, String tag, String message, String locale, boolean verified, long sizeBytes, int priority, String region, int level, long deadline, String referrer, String note) {
        this.key = key;
        this.subtitle = subtitle;
        this.label = label;
        this.createdAt = createdAt;
        this.category = category;
        this.endTime = endTime;
        this.updatedAt = updatedAt;
        this.source = source;
        this.enabled = enabled;
        this.visible = visible;
        this.url = url;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.retryCount = retryCount;
        this.active = active;
        this.pinned = pinned;
        this.token = token;
        this.optedOut = optedOut;
        this.expiresAt = expiresAt;
        this.items = items;
        this.extra = extra;
        this.tag = tag;
        this.message = message;
        this.locale = locale;
        this.verified = verified;
        this.sizeBytes = sizeBytes;
        this.priority = priority;
        this.region = region;
        this.level = level;
        this.deadline = deadline;
        this.referrer = referrer;
        this.note = note;
    }
}
