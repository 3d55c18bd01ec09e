/*
 * Models one green-coffee record loaded from a database row or restored from a Parcel, and formats
 * it as a short text description. The cursor and Parcel constructors fill the same nine fields in
 * the same order, and writeToParcel writes them in that order too. weight is filled by neither
 * path, so it is 0.0 until setWeight is called, and it is not carried across a Parcel. equals
 * treats two records as the same coffee when both the id and the name match.
 */
package alex.coffeeroasterpro.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Coffee implements Parcelable {
    private int coffeeId;
    private String name;
    private String country;
    private int processing;
    /**
     * Only setWeight changes this value; describeWith shows it when showWeight is true.
     */
    private double weight;
    private String cropYear;
    private String additionalInfo;
    private String boughtFrom;
    private String purchaseDate;
    private String varietal;

    public Coffee() {
    }

    /**
     * Columns must be in the order id, name, country, processing, cropYear, boughtFrom,
     * additionalInfo, purchaseDate, varietal.
     */
    public Coffee(Cursor cursor) {
        this.coffeeId = cursor.getInt(0);
        this.name = cursor.getString(1);
        this.country = cursor.getString(2);
        this.processing = cursor.getInt(3);
        this.cropYear = cursor.getString(4);
        this.boughtFrom = cursor.getString(5);
        this.additionalInfo = cursor.getString(6);
        this.purchaseDate = cursor.getString(7);
        this.varietal  = cursor.getString(8);
    }

    /**
     * Reads in exactly the order writeToParcel writes; weight is not part of it.
     */
    public Coffee(Parcel parcel) {
        this.coffeeId = parcel.readInt();
        this.name = parcel.readString();
        this.country = parcel.readString();
        this.processing = parcel.readInt();
        this.cropYear = parcel.readString();
        this.boughtFrom = parcel.readString();
        this.additionalInfo = parcel.readString();
        this.purchaseDate = parcel.readString();
        this.varietal = parcel.readString();
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Never shows the weight, so shorthand alone decides whether the details go on a second line.
     */
    public String describe(boolean useShorthand) { return describeWith(useShorthand, false); }

    /**
     * country, cropYear, varietal and boughtFrom must be non-null, since equals is called on each.
     * Asking for the weight counts as a detail, so it always keeps the comma after the name.
     */
    public String describeWith(boolean useShorthand, boolean showWeight) {
        // True only when crop year, varietal and bought-from are all empty and no weight is asked
        // for. In that case name "Mystery" with country "Kenya" gives "Mystery, Kenya, ", while an
        // empty country gives "Mystery " with one trailing space.
        boolean detailsEmpty = cropYear.equals("") && varietal.equals("") && boughtFrom.equals("") && !showWeight;
        // Outside that empty case the name is always followed by ", ", even with no country. For
        // example, name "Yirga", crop year "2023", country and other details empty, and shorthand
        // off give "Yirga,  2023, ".
        boolean showComma = true;
        // Stays false when there are no details, so shorthand output is then a single line.
        boolean lineBreak = false;
        if (detailsEmpty) {
            // nothing follows the name, so only separate it when a country is present
            if(country.equals("")) {
                showComma = false;
            }
        } else {
            // The name/country line is split from the details only in shorthand and only when
            // details follow.
            lineBreak = useShorthand;
        }
        // Example: name "Yirga", country "Ethiopia", crop year "2023", others empty, shorthand on
        // gives "Yirga, Ethiopia, \n2023, ".
        return name + (showComma ? ", " : "") + (country.equals("") ? " " : country + ", ") + (lineBreak ? "\n" : "") +
                (cropYear.equals("") ? "" : cropYear + ", ") + (varietal.equals("") ? "" : varietal + ", ") +
                (boughtFrom.equals("") ? "" : boughtFrom) + (showWeight ? " (" + weight + ")" : "");
    }

    public void setProcessing(int processing) {
        this.processing = processing;
    }

    public String getBoughtFrom() {
        return boughtFrom;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setBoughtFrom(String boughtFrom) {
        this.boughtFrom = boughtFrom;
    }

    public double getWeight() {
        return weight;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public int getProcessing() {
        return processing;
    }

    public String getVarietal() {
        return varietal;
    }

    public void setVarietal(String varietal) {
        this.varietal = varietal;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCropYear() {
        return cropYear;
    }

    public void setCropYear(String cropYear) {
        this.cropYear = cropYear;
    }

    public static final Creator<Coffee> CREATOR = new Creator<Coffee>() {
        @Override
        public Coffee createFromParcel(Parcel parcel) {
            return new Coffee(parcel);
        }

        @Override
        public Coffee[] newArray(int i) {
            return new Coffee[i];
        }
    };

    /**
     * Must match the read order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.coffeeId);
        parcel.writeString(this.name);
        parcel.writeString(this.country);
        parcel.writeInt(this.processing);
        parcel.writeString(this.cropYear);
        parcel.writeString(this.boughtFrom);
        parcel.writeString(this.additionalInfo);
        parcel.writeString(this.purchaseDate);
        parcel.writeString(this.varietal);
    }

    /**
     * A null or non-Coffee argument gives false; the argument's name must be non-null, since
     * equals is called on it.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof Coffee) {
            Coffee coffee = (Coffee) object;
            return coffee.getCoffeeId() == getCoffeeId() && coffee.getName().equals(getName());
        }

        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCoffeeId() {
        return coffeeId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }
}
