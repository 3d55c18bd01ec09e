/*
 * Rebuilds MeasurePoint objects from a Parcel through MeasurePoint's Parcel constructor and
 * allocates MeasurePoint arrays when Android unparcels them.
 */
package alex.coffeeroasterpro.data;

import android.os.Parcel;
import android.os.Parcelable;

final class MeasurePointCreator implements Parcelable.Creator<MeasurePoint> {
    @Override
    public MeasurePoint createFromParcel(Parcel parcel) {
        return new MeasurePoint(parcel);
    }

    @Override
    public MeasurePoint[] newArray(int i) {
        return new MeasurePoint[i];
    }
}
