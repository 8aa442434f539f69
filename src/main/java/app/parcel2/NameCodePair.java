/*
 * Parcelable pair of a name and an integer code with a version number, written as field 1 version,
 * field 2 name and field 3 code.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.o0;

import app.util.BitmapUtils;

public final class NameCodePair extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<NameCodePair> CREATOR = new o0(13);
    public final int version;
    public final String name;
    public final int code;

    /**
     * Takes all three values as given.
     */
    public NameCodePair(int version, String name, int code) {
        this.version = version;
        this.name = name;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = BitmapUtils.beginObjectHeader(20293, parcel);
        BitmapUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        BitmapUtils.writeString(parcel, 2, this.name, false);
        // Declares field 3 with a size of 4 before the int code is written.
        BitmapUtils.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.code);
        BitmapUtils.finishObjectHeader(start, parcel);
    }

    /**
     * Version defaults to 1; NameCodeMap.writeToParcel builds its pairs with this constructor.
     */
    public NameCodePair(String name, int code) {
        this.version = 1;
        this.name = name;
        this.code = code;
    }
}
