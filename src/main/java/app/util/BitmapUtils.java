package app.util;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;

/**
 * Bitmap scaling for the avatar upload, plus shared static helpers: SafeParcel field writers and
 * the sequence-builder iterator.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap down to fit inside width x height, keeping its aspect ratio; a bitmap that
     * already fits is returned as is.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Returns the same bitmap, not a copy, when it already fits.
        if (w <= width && h <= height) {
            return bitmap;
        }
        // A 4000x3000 bitmap into 512x512 gives ratio min(0.128, 0.171) = 0.128, so the result is
        // 512x384.
        float ratio = Math.min((float) width / w, (float) height / h);
        // At least 1 pixel, since createScaledBitmap rejects a zero size, which a very thin bitmap
        // could round to.
        int newWidth = Math.max(1, Math.round(w * ratio));
        int newHeight = Math.max(1, Math.round(h * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static int beginObjectHeader(int headerId, Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void finishObjectHeader(int start, Parcel parcel) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Writes a field header: id in the low 16 bits and the size in the high 16 bits, or a marker
     * followed by the size when it does not fit.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // 0xFFFF in the size half is the marker, so a size of exactly 0xFFFF also takes the long
        // form.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            // id must fit in 16 bits. Id 2 with size 8 gives 0x00080002.
            parcel.writeInt((size << 16) | id);
        }
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        SafeParcelWriter.writeString(parcel, id, value, writeNull);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, writeNull);
    }

    public static void writeTypedList(Parcel parcel, int id, List list, boolean writeNull) {
        SafeParcelWriter.writeTypedList(parcel, id, list, writeNull);
    }

    public static Iterator sequenceIterator(Function2 block) {
        return SequencesKt.iterator(block);
    }
}
