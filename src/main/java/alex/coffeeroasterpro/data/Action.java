/*
 * Models one roast step loaded from a database row or restored from a Parcel. The cursor
 * constructor splits the stored name column into the display name and the over and under
 * temperatures, and toStorageString packs those three back into the same form. The Parcel
 * constructor and writeToParcel carry the name and both temperatures as separate values, in one
 * shared order, so Parcel transfers never go through the packed string. completed is neither read
 * from the row nor parceled, so every loaded or restored step starts incomplete.
 */
package alex.coffeeroasterpro.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable roast step. The stored name column also carries the over and under temperatures,
 * packed with SEPARATOR.
 */
public class Action implements Parcelable {

    private int actionId;
    private String name;
    private boolean completed;
    private int position;
    private int mandatory;
    private int alarmSeconds;
    private String createDate;

    /**
     * These are not separate columns: both come only from the packed name, and they stay 0 when it
     * holds no valid pair.
     */
    private int overTemperature;
    private int underTemperature;

    /**
     * Used both to pack and to split the stored name, so changing it makes existing rows load with
     * overTemperature and underTemperature 0.
     */
    public static String SEPARATOR = "#!#";

    public Action() {
    }

    /**
     * Columns must be in the order id, name, position, mandatory, alarmSeconds, createDate. The name
     * must be non-null because split runs outside the try.
     */
    public Action(Cursor cursor) {
        this.actionId = cursor.getInt(0);
        String name = cursor.getString(1);
        // Example: "Preheat#!#200#!#480" gives name "Preheat", over temperature 200 and under
        // temperature 480. Any split other than exactly three parts, or a non-numeric part, leaves
        // both at 0.
        String[] nameSplit = name.split(SEPARATOR);
        // A display name that itself contains the separator is cut at its first occurrence.
        this.name = nameSplit[0];
        try {
            if(nameSplit.length == 3) {
                this.overTemperature = Integer.parseInt(nameSplit[1]);
                this.underTemperature = Integer.parseInt(nameSplit[2]);
            } else {
                this.overTemperature =  0;
                this.underTemperature = 0;
            }
        } catch (Exception e) {
            this.underTemperature = 0;
            this.overTemperature = 0;
        }
        this.position = cursor.getInt(2);
        this.mandatory = cursor.getInt(3);
        this.alarmSeconds = cursor.getInt(4);
        this.createDate = cursor.getString(5);
        this.completed = false;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public Action(Parcel parcel) {
        this.actionId = parcel.readInt();
        this.name = parcel.readString();
        this.position = parcel.readInt();
        this.mandatory = parcel.readInt();
        this.alarmSeconds = parcel.readInt();
        this.createDate = parcel.readString();
        this.overTemperature = parcel.readInt();
        this.underTemperature = parcel.readInt();
    }

    public int getAlarmSeconds() {
        return alarmSeconds;
    }

    public String describe(boolean useShorthand) { return describeWith(useShorthand, true); }

    /**
     * useShorthand has no effect here. Example: position 2, name "Preheat" and alarmSeconds 90
     * give "2: Preheat (alarm after 90 seconds)"; with showPosition false and alarmSeconds 0 the
     * result is just "Preheat".
     */
    public String describeWith(boolean useShorthand, boolean showPosition) {
        return (showPosition ? position + ": " : "") + name + (alarmSeconds > 0 ? " (alarm after " + alarmSeconds + " seconds)" : "");
    }

    public void setAlarmSeconds(int alarmSeconds) {
        this.alarmSeconds = alarmSeconds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActionId() {
        return actionId;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getMandatory() {
        return mandatory;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setOverTemperature(int overTemperature) {
        this.overTemperature = overTemperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Inverse of the cursor parsing: name "Preheat", over 200 and under 480 give
     * "Preheat#!#200#!#480", which loads back to the same three values.
     */
    public String toStorageString() {
        return this.name + SEPARATOR + this.overTemperature + SEPARATOR + this.underTemperature;
    }

    public void setUnderTemperature(int underTemperature) {
        this.underTemperature = underTemperature;
    }

    public int getPosition() {
        return position;
    }

    public int getOverTemperature() {
        return overTemperature;
    }

    public int getUnderTemperature() {
        return underTemperature;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * The order here must stay in step with the Parcel constructor, or fields are read into the
     * wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.actionId);
        dest.writeString(this.name);
        dest.writeInt(this.position);
        dest.writeInt(this.mandatory);
        dest.writeInt(this.alarmSeconds);
        dest.writeString(this.createDate);
        dest.writeInt(this.overTemperature);
        dest.writeInt(this.underTemperature);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel parcel) {
            return new Action(parcel);
        }

        @Override
        public Action[] newArray(int i) {
            return new Action[i];
        }
    };
}
