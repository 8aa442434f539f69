// Stand-in for play-services-basement's SafeParcelWriter (renamed copy): the writers live in app.util.BitmapUtils.
package serialization;

import android.os.Parcel;
import app.util.BitmapUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.List;

public class ParcelWriter extends BitmapUtils {
    public static void writeBooleanObject(Parcel parcel, int id, Boolean value) {
        SafeParcelWriter.writeBooleanObject(parcel, id, value, false);
    }

    public static void writeList(Parcel parcel, int id, List list) {
        SafeParcelWriter.writeList(parcel, id, list, false);
    }
}
