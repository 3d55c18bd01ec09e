/*
 * Holds a roaster's name, type, creation date and extra information, filled from a cursor row or a
 * Parcel, and joins them into a comma-separated label. It travels between Android components
 * through RoasterCreator, which Android finds through the static CREATOR field. The Parcel
 * constructor and writeToParcel share one fixed field order.
 */
package alex.coffeeroasterpro.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Roaster implements Parcelable {
    private String type;
    private String additionalInfo;
    private String createDate;
    private String roasterName;

    /**
     * All four fields stay null, so toLabel throws until type and additional information are set.
     */
    public Roaster() {

    }

    /**
     * Column 0 is not read; columns 1 to 4 must be name, type, createdate and additionalinfo in that
     * order.
     */
    public Roaster(Cursor cursor) {
        roasterName = cursor.getString(1);
        type = cursor.getString(2);
        createDate = cursor.getString(3);
        additionalInfo = cursor.getString(4);
    }

    /**
     * Reads name, type, create date and information in the order writeToParcel writes them.
     * Swapping either side alone mixes the fields up.
     */
    public Roaster(Parcel in) {
        roasterName = in.readString();
        type = in.readString();
        createDate = in.readString();
        additionalInfo = in.readString();
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Type and additional information must be non-null, and empty ones are left out: name "A",
     * type "", information "B" gives "A, B".
     */
    public String toLabel(boolean full) {
        return roasterName +
                (!type.equals("") ? ", " + type : "") +
                (!additionalInfo.equals("") ? ", " + additionalInfo : "");
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getName() {
        return roasterName;
    }

    public void setName(String name) {
        this.roasterName = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match Roaster(Parcel). createDate has no setter, so only the cursor
        // or Parcel constructor gives it a value.
        parcel.writeString(roasterName);
        parcel.writeString(type);
        parcel.writeString(createDate);
        parcel.writeString(additionalInfo);
    }

    /**
     * Android looks up this static field to rebuild a Roaster from a Parcel.
     */
    public static final Parcelable.Creator<Roaster> CREATOR = new RoasterCreator();
}
