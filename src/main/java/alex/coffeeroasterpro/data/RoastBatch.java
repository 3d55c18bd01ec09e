/*
 * Holds one roast batch (id, name, extra info) and carries it between screens as a parcel. It can
 * be built from a database row or from a parcel, and formats itself for lists through describe.
 */
package alex.coffeeroasterpro.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A roast batch record built from a cursor row of RoastBatchTable.COLUMNS or a parcel.
 */
public class RoastBatch implements Parcelable {
    private int roastBatchId;
    private String name;
    private String additionalInfo;

    public RoastBatch() {

    }

    /**
     * Columns must be in the order id, name, createdate, additionalinfo; createdate is not read.
     */
    public RoastBatch(Cursor cursor) {
        // Column 2, the creation date, is skipped on purpose; a cursor with fewer than four
        // columns would fail at index 3.
        roastBatchId = cursor.getInt(0);
        name = cursor.getString(1);
        additionalInfo = cursor.getString(3);
    }

    /**
     * The read order must match writeToParcel.
     */
    public RoastBatch(Parcel in) {
        roastBatchId = in.readInt();
        name = in.readString();
        additionalInfo = in.readString();
    }

    public int getRoastBatchId() {
        return roastBatchId;
    }

    /**
     * The name, then the additional information when there is any: on a new line in shorthand,
     * else after a comma.
     */
    public String describe(boolean useShorthand) {
        // Null or empty info gives the bare name; "Blend" with "half" gives "Blend\nhalf" in
        // shorthand and "Blend, half" otherwise.
        if (additionalInfo == null || additionalInfo.equals(""))
            return name;
        return name + (useShorthand ? "\n" : ", ") + additionalInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(roastBatchId);
        parcel.writeString(name);
        parcel.writeString(additionalInfo);
    }

    /**
     * Android finds this by its exact name CREATOR when it rebuilds the object from a parcel.
     */
    public static final Parcelable.Creator<RoastBatch> CREATOR = new RoastBatchCreator();
}
