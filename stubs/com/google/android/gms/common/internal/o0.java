// Stand-in for play-services-base's merged SafeParcelable creator (kinds 11-13: the string-to-int converter parcels).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class o0 implements Parcelable.Creator {
    public final int kind;

    public o0(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] newArray(int size) {
        return new Parcelable[size];
    }
}
