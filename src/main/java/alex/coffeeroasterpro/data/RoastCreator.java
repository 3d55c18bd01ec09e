/*
 * Rebuilds Roast objects from a Parcel through Roast's Parcel constructor and allocates Roast
 * arrays for Android's Parcelable machinery.
 */
package alex.coffeeroasterpro.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RoastCreator implements Parcelable.Creator<Roast> {
    @Override
    public Roast createFromParcel(Parcel parcel) {
        return new Roast(parcel);
    }

    @Override
    public Roast[] newArray(int i) {
        return new Roast[i];
    }
}
