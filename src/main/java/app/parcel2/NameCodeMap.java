/*
 * Two-way lookup between names and integer codes, built from a list of NameCodePair and written to
 * a Parcel as a list of such pairs.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.o0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.util.BitmapUtils;

public final class NameCodeMap extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<NameCodeMap> CREATOR = new o0(12);
    public final int version;
    /**
     * Kept in step with codeToName only by the constructor; both maps can still be changed after
     * construction.
     */
    public final HashMap nameToCode;
    public final SparseArray codeToName;

    public NameCodeMap(ArrayList pairs, int versionCode) {
        this.version = versionCode;
        this.nameToCode = new HashMap();
        this.codeToName = new SparseArray();
        int size = pairs.size();
        // Duplicates are not rejected. With ("a",1) then ("a",2), nameToCode ends as {a=2} while
        // codeToName keeps both 1 and 2 pointing to "a".
        for (int i = 0; i < size; ++i) {
            NameCodePair pair = (NameCodePair) pairs.get(i);
            String name = pair.name;
            int code = pair.code;
            this.nameToCode.put(name, code);
            this.codeToName.put(code, name);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = BitmapUtils.beginObjectHeader(20293, parcel);
        BitmapUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        HashMap nameToCodeMap = this.nameToCode;
        // Pairs come from nameToCode alone, in HashMap order, so the input order is lost and codes
        // left over only in codeToName are not written.
        ArrayList pairs = new ArrayList();
        // The map is written as a list of name/code pairs
        for (String key : (Set<String>) nameToCodeMap.keySet()) {
            pairs.add(new NameCodePair(key, ((Integer) nameToCodeMap.get(key)).intValue()));
        }
        // The list is field 2, after the version in field 1.
        BitmapUtils.writeTypedList(parcel, 2, pairs, false);
        BitmapUtils.finishObjectHeader(start, parcel);
    }
}
