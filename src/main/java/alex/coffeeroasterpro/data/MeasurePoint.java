/*
 * Parses one text reading of elapsed time, temperature, an optional second temperature and a note,
 * and keeps the text itself as source. The constructor finds each piece by the positions of ":",
 * "@", "°" and "/", and any failure leaves all numeric fields 0 and the note empty. Points order
 * by seconds alone, and a Parcel carries both the parsed values and the source.
 */
package alex.coffeeroasterpro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasurePoint implements Comparable<MeasurePoint>, Parcelable {
    private int seconds;
    private int temperature;
    private String note;
    private String source;
    private int secondTemperature;

    /**
     * Example: "1:30 @ 200 °C / 180 °C crack" gives seconds 90, temperature 200, secondTemperature
     * 180 and note "crack"; each number ends one character before the mark that follows it.
     */
    public MeasurePoint(String source) {
        this.source = source;
        try {
            int endTempIndex = this.source.indexOf("°");
            int endTimeIndex = this.source.indexOf(":");
            this.seconds = Integer.parseInt(this.source.substring(0, endTimeIndex)) * 60 +
                    Integer.parseInt(this.source.substring(endTimeIndex + 1, this.source.indexOf("@") - 1));
            this.temperature = Integer.parseInt(this.source.substring(this.source.indexOf("@") + 2, this.source.indexOf("°") - 1));
            // A "/" with a second "°" after the first selects the form with a second temperature,
            // and the note then starts three characters after the second "°". A "/" in the note
            // alone does not.
            if (this.source.indexOf("/") == -1 || this.source.indexOf("°", endTempIndex + 1) == -1) {
                // The start is clamped to the length, so text that ends at the unit gives an empty
                // note instead of an exception.
                this.note = this.source.substring(this.source.indexOf("°") + 3 > this.source.length() ? this.source.length() : this.source.indexOf("°") + 3, this.source.length());
            } else {
                int noteIndex = this.source.indexOf("°", endTempIndex + 1) + 3;
                this.note = this.source.substring(noteIndex > this.source.length() ? this.source.length() : noteIndex, this.source.length());
                this.secondTemperature = Integer.parseInt(this.source.substring(this.source.indexOf("/") + 2, this.source.indexOf("°", endTempIndex + 1) - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.seconds = 0;
            this.temperature = 0;
            this.note = "";
            this.secondTemperature = 0;
        }
    }

    @Override
    public int compareTo(MeasurePoint another) {
        // Equal seconds compare as equal, so a sort keeps such points in their recorded order.
        return Integer.compare(this.seconds, another.getSeconds());
    }

    public String getNote() {
        return note;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getSecondTemperature() {
        return secondTemperature;
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * source is parceled too, so toString on a restored point gives its text back.
     */
    public MeasurePoint(Parcel parcel) {

        // Fields are restored as written, without parsing source again.
        this.seconds = parcel.readInt();
        this.temperature = parcel.readInt();
        this.note=parcel.readString();
        this.secondTemperature=parcel.readInt();
        this.source=parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the text as given, not one rebuilt from the parsed fields, so a failed parse still
     * shows the original.
     */
    @Override
    public String toString() {
        return source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seconds);
        dest.writeInt(this.temperature);
        dest.writeString(this.note);
        dest.writeInt(this.secondTemperature);
        dest.writeString(this.source);
    }

    public static final  Creator<MeasurePoint> CREATOR= new Creator<MeasurePoint>() {
        public MeasurePoint createFromParcel(Parcel in) {

            return new MeasurePoint(in);
        }

        public MeasurePoint[] newArray(int size) {

            return new MeasurePoint[size];
        }
    };
}
