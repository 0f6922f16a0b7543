/*
 * Writes a Parcelable into a pooled Parcel, copies out its raw bytes and returns the Parcel to the
 * pool.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUtil {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
