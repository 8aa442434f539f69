/*
 * Parcelable holder of a version number and a NameCodeMap, written as numbered fields inside an
 * object header.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.o0;

import app.util.BitmapUtils;

public final class MapResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    /**
     * Reads instances back from a Parcel; its field numbers must match the ones written below.
     */
    public static final Parcelable.Creator<MapResult> CREATOR = new o0(11);
    public final int version;
    public final NameCodeMap map;

    public MapResult(int version, NameCodeMap map) {
        this.version = version;
        this.map = map;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field 1 is the int version, with a size of 4, and field 2 is the nested map. The start
        // value from beginObjectHeader is handed to finishObjectHeader to close the object.
        int start = BitmapUtils.beginObjectHeader(20293, parcel);
        BitmapUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        BitmapUtils.writeParcelable(parcel, 2, this.map, flags, false);
        BitmapUtils.finishObjectHeader(start, parcel);
    }

    /**
     * Version defaults to 1.
     */
    public MapResult(NameCodeMap map) {
        this.version = 1;
        this.map = map;
    }
}
