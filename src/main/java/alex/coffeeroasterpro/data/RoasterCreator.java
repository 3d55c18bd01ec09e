/*
 * Rebuilds Roaster objects from a Parcel through Roaster's Parcel constructor and allocates
 * Roaster arrays for Android's Parcelable machinery.
 */
package alex.coffeeroasterpro.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RoasterCreator implements Parcelable.Creator<Roaster> {
    @Override
    public Roaster createFromParcel(Parcel parcel) {
        return new Roaster(parcel);
    }

    @Override
    public Roaster[] newArray(int i) {
        return new Roaster[i];
    }
}
