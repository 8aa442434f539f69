// Stand-in for the measurement SDK's event-params parcel (renamed): compile-level only.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class EventParams implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
