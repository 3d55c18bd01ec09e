package alex.coffeeroasterpro.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * weight is read from neither cursor nor parcel, so it stays 0.0 until setWeight is called.
 */
public class Coffee implements Parcelable {
    private int coffeeId;
    private String name;
    private String brand;
    private int roastLevel;
    private double weight;
    private String origin;
    private String grindSize;
    private String description;
    private String processing;
    private String farm;

    public Coffee() {
    }

    /**
     * Columns must be in the order id, name, brand, roastLevel, origin, description, grindSize,
     * processing, farm.
     */
    public Coffee(Cursor cursor) {
        this.coffeeId = cursor.getInt(0);
        this.name = cursor.getString(1);
        this.brand = cursor.getString(2);
        this.roastLevel = cursor.getInt(3);
        this.origin = cursor.getString(4);
        this.description = cursor.getString(5);
        this.grindSize = cursor.getString(6);
        this.processing = cursor.getString(7);
        this.farm  = cursor.getString(8);
    }

    /**
     * Read order must match writeToParcel field for field.
     */
    public Coffee(Parcel parcel) {
        this.coffeeId = parcel.readInt();
        this.name = parcel.readString();
        this.brand = parcel.readString();
        this.roastLevel = parcel.readInt();
        this.origin = parcel.readString();
        this.description = parcel.readString();
        this.grindSize = parcel.readString();
        this.processing = parcel.readString();
        this.farm = parcel.readString();
    }

    public String getGrindSize() {
        return grindSize;
    }

    public String describe(boolean useShorthand) { return describeWith(useShorthand, false); }

    /**
     * brand, origin, farm and description must be non-null, since equals is called on each. Asking
     * for the weight counts as a detail, so it always keeps the comma after the name.
     */
    public String describeWith(boolean useShorthand, boolean showWeight) {
        boolean detailsEmpty = origin.equals("") && farm.equals("") && description.equals("") && !showWeight;
        boolean showComma = true;
        boolean lineBreak = false;
        if (detailsEmpty) {
            // nothing follows the name, so only separate it when a brand is present
            if(brand.equals("")) {
                showComma = false;
            }
        } else {
            // The name/brand line is split from the details only in shorthand and only when
            // details follow.
            lineBreak = useShorthand;
        }
        // Example: name "Yirga", brand "Acme", origin "Ethiopia", others empty, shorthand on gives
        // "Yirga, Acme, \nEthiopia, ".
        return name + (showComma ? ", " : "") + (brand.equals("") ? " " : brand + ", ") + (lineBreak ? "\n" : "") +
                (origin.equals("") ? "" : origin + ", ") + (farm.equals("") ? "" : farm + ", ") +
                (description.equals("") ? "" : description) + (showWeight ? " (" + weight + ")" : "");
    }

    public void setRoastLevel(int roastLevel) {
        this.roastLevel = roastLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getWeight() {
        return weight;
    }

    public void setGrindSize(String grindSize) {
        this.grindSize = grindSize;
    }

    public int getRoastLevel() {
        return roastLevel;
    }

    public String getFarm() {
        return farm;
    }

    public void setFarm(String farm) {
        this.farm = farm;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.coffeeId);
        parcel.writeString(this.name);
        parcel.writeString(this.brand);
        parcel.writeInt(this.roastLevel);
        parcel.writeString(this.origin);
        parcel.writeString(this.description);
        parcel.writeString(this.grindSize);
        parcel.writeString(this.processing);
        parcel.writeString(this.farm);
    }

    /**
     * Coffees match on id and name only. The other coffee's name must be non-null.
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

    public String getProcessing() {
        return processing;
    }
}
