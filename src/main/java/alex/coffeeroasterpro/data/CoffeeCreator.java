/*
 * Rebuilds Coffee objects from a Parcel through Coffee's Parcel constructor and allocates Coffee
 * arrays for Android's Parcelable machinery.
 */
package alex.coffeeroasterpro.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CoffeeCreator implements Parcelable.Creator<Coffee> {
    @Override
    public Coffee createFromParcel(Parcel parcel) {
        return new Coffee(parcel);
    }

    @Override
    public Coffee[] newArray(int i) {
        return new Coffee[i];
    }
}
