package alex.coffeeroasterpro.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A roaster record built from a cursor row or a parcel.
 */
public class Roaster implements Parcelable {
    private String city;
    private String country;
    private String contact;
    private String roasterName;

    public Roaster() {

    }

    /**
     * Column 0 is not read; columns 1 to 4 must be name, city, contact and country in that order.
     */
    public Roaster(Cursor cursor) {
        roasterName = cursor.getString(1);
        city = cursor.getString(2);
        contact = cursor.getString(3);
        country = cursor.getString(4);
    }

    /**
     * The read order must match writeToParcel.
     */
    public Roaster(Parcel in) {
        roasterName = in.readString();
        city = in.readString();
        contact = in.readString();
        country = in.readString();
    }

    public String getCountry() {
        return country;
    }

    /**
     * City and country must be non-null, and empty ones are left out: name "A", city "", country
     * "B" gives "A, B".
     */
    public String toLabel(boolean full) {
        return roasterName +
                (!city.equals("") ? ", " + city : "") +
                (!country.equals("") ? ", " + country : "");
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return roasterName;
    }

    public void setName(String roastererName) {
        this.roasterName = roastererName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(roasterName);
        parcel.writeString(city);
        parcel.writeString(contact);
        parcel.writeString(country);
    }

    public static final Parcelable.Creator<Roaster> CREATOR = new RoasterCreator();
}
