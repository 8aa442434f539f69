/*
 * An exception that records why a connection ended, optionally keeping the server's Reject or
 * UserRemove message behind it, and that can travel through an Android Parcel. The Reject and
 * UserRemove constructors build the message from the server's reason text and pick the matching
 * reason constant; the other constructors take the reason from the caller. writeToParcel and the
 * private Parcel constructor must stay in step, writing and reading message, cause, reason
 * ordinal, reject and userRemove in that same order.
 */
package se.talvitec.humla.util;

import android.os.Parcel;
import android.os.Parcelable;

import se.talvitec.humla.protobuf.Mumble;

public class HumlaException extends Exception implements Parcelable {

    /**
     * Reasons why this exception was thrown.
     */
    public enum HumlaDisconnectReason {
        REJECT, USER_REMOVE, CONNECTION_ERROR, OTHER_ERROR
    }

    /**
     * Set by every constructor, but parcelled by ordinal, so reordering the enum constants changes
     * which reason a parcel reads back as.
     */
    private HumlaDisconnectReason mReason;
    /**
     * Non-null only when built from a Reject; otherwise getReject returns null.
     */
    private Mumble.Reject mReject;
    /**
     * Non-null only when built from a UserRemove; otherwise getUserRemove returns null.
     */
    private Mumble.UserRemove mUserRemove;

    public HumlaDisconnectReason getReason() {
        return mReason;
    }

    public HumlaException(String message, Throwable cause, HumlaDisconnectReason reason) {
        super(message, cause);
        mReason = reason;
    }

    public HumlaException(String message, HumlaDisconnectReason reason) {
        super(message);
        mReason = reason;
    }

    public HumlaException(Throwable cause, HumlaDisconnectReason reason) {
        super(cause);
        mReason = reason;
    }

    public HumlaException(Mumble.Reject reject) {
        super("Rejected: " + reject.getReason());
        mReject = reject;
        mReason = HumlaDisconnectReason.REJECT;
    }

    public HumlaException(Mumble.UserRemove userRemove) {
        // The ban flag chooses the prefix: ban true with reason "spam" gives "Banned: spam", ban
        // false gives "Kicked: spam".
        super((userRemove.getBan() ? "Banned: " : "Kicked: ") + userRemove.getReason());
        mUserRemove = userRemove;
        mReason = HumlaDisconnectReason.USER_REMOVE;
    }

    public Mumble.Reject getReject() {
        return mReject;
    }

    public Mumble.UserRemove getUserRemove() {
        return mUserRemove;
    }

    private HumlaException(Parcel in) {
        // Reads message then cause first, matching the first two writes in writeToParcel.
        super(in.readString(), (Throwable) in.readSerializable());

        // Turns the written ordinal back into a constant, so the value must index into values().
        mReason = HumlaDisconnectReason.values()[in.readInt()];

        mReject = (Mumble.Reject) in.readSerializable();
        mUserRemove = (Mumble.UserRemove) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getMessage());
        out.writeSerializable(getCause());

        // mReason is dereferenced here, so parcelling requires a non-null reason.
        out.writeInt(mReason.ordinal());

        out.writeSerializable(mReject);
        out.writeSerializable(mUserRemove);
    }

    /**
     * The Parcelable framework looks up this static field by its name, CREATOR, to rebuild
     * instances.
     */
    public static final Parcelable.Creator<HumlaException> CREATOR = new Parcelable.Creator<HumlaException>() {
        @Override
        public HumlaException createFromParcel(Parcel in) {
            return new HumlaException(in);
        }

        @Override
        public HumlaException[] newArray(int size) {
            return new HumlaException[size];
        }
    };
}
