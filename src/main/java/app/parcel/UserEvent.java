/*
 * An immutable named event that can be sent through a Parcel. It holds a params object, an origin
 * string and a timestamp. writeToParcel writes these under ids 2 to 5, with params nested as its
 * own parcelable. The second constructor builds a copy of an existing event with a new timestamp.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;

import creators.ParcelCreator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import serialization.ParcelWriter;
import app.text.MessageFormatter;

public final class UserEvent extends AbstractSafeParcelable {
    public static final Parcelable.Creator<UserEvent> CREATOR = new ParcelCreator(17);
    public final String name;
    public final EventParams params;
    public final String origin;
    public final long timestamp;

    public UserEvent(String name, EventParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.params);
        // The text lists origin first, then name, and the params text is appended last.
        StringBuilder builder = MessageFormatter.concat("origin=", this.origin, ",name=", this.name, ",params=");
        builder.append(valueOf);
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeString(parcel, 2, this.name, false);
        // The write flags i are passed through to the nested params.
        ParcelWriter.writeParcelable(parcel, 3, this.params, i, false);
        ParcelWriter.writeString(parcel, 4, this.origin, false);
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.timestamp);
        ParcelWriter.finishObjectHeader(start, parcel);
    }

    /**
     * Throws if userEvent is null. The new event shares the same params reference instead of
     * copying it, so both events point to one params object.
     */
    public UserEvent(UserEvent userEvent, long timestamp) {
        Preconditions.checkNotNull(userEvent);
        this.name = userEvent.name;
        this.params = userEvent.params;
        this.origin = userEvent.origin;
        this.timestamp = timestamp;
    }
}
