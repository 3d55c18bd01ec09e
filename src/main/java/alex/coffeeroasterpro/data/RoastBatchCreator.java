/*
 * Rebuilds RoastBatch objects from a Parcel through RoastBatch's Parcel constructor and allocates
 * RoastBatch arrays for Android's Parcelable machinery.
 */
package alex.coffeeroasterpro.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RoastBatchCreator implements Parcelable.Creator<RoastBatch> {
    @Override
    public RoastBatch createFromParcel(Parcel parcel) {
        return new RoastBatch(parcel);
    }

    @Override
    public RoastBatch[] newArray(int i) {
        return new RoastBatch[i];
    }
}
