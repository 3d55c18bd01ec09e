/*
 * Holds one roast record with its batch, roaster, taste and temperature-curve data, filled from a
 * database cursor row or from a Parcel. The cursor and Parcel constructors and setMeasurePoints
 * normalize the measure-point string by parsing, sorting and re-joining it, and keep a split copy
 * in measurePointList. Only loadCoffees or addCoffee set the coffees list and coffeeSummary.
 * exportToCsv always reads coffees, and exportToXml reads it when a batch or coffee id is
 * non-negative, so one of the two must run before exporting. Both exports write the same data to
 * the app's external files directory and report the outcome with a Toast.
 */
package alex.coffeeroasterpro.data;

import alex.coffeeroasterpro.R;
import alex.coffeeroasterpro.RoastUtils;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class Roast implements Parcelable {
    /**
     * A batchId of -1 marks a roast with no batch, as getDisplayBatchName shows, and both exports
     * write batch data only when batchId is non-negative.
     */
    private int batchId;
    private String batchName;
    private String batchInformation;
    private String batchNote;

    private int roastId;
    private String name;
    private String roastDate;
    private String coffeeSummary;
    private String additionalRoastInformation;
    private int roasterId;
    private String ambientTemperature;
    /**
     * Holds one string per measure point. When it is built from a non-null string it comes from
     * Arrays.asList and is fixed-size, so adding or removing entries throws.
     */
    private List<String> measurePointList;
    private boolean externalCooling;
    private int tasteScore;
    private String tasteNote;
    private int degreeOfRoast;
    /**
     * Semicolon-separated points, kept in MeasurePoint's sort order whenever they are set through
     * a constructor or setMeasurePoints. This is the form that writeToParcel writes.
     */
    private String measurePoints;
    private String weightLoss;
    private String roasterName;
    private String roasterType;
    private String roasterInfo;
    private int coffeeId;
    private String roastName;
    /**
     * A value of zero or below makes loadCoffees replace it with the sum of the coffee weights.
     */
    private double batchSize;
    /**
     * Only the cursor constructor sets it, and both exports print it.
     */
    private String roasterDescription;
    /**
     * Null until loadCoffees or addCoffee runs.
     */
    private List<Coffee> coffees;

    /**
     * Every field keeps its default, so coffees and measurePointList stay null.
     * getMeasurePointList fills the list lazily in this case.
     */
    public Roast() {
    }

    /**
     * Reads one joined row by fixed column positions, so the query's column order must match these
     * indices. For example, column 13 holds the batch size and column 21 holds the roast name.
     */
    public Roast(Cursor cursor) {
        batchId = cursor.getInt(0);
        batchName = cursor.getString(1);
        batchInformation = cursor.getString(3);
        batchNote = cursor.getString(3);
        roastDate = cursor.getString(4);
        additionalRoastInformation = cursor.getString(5);
        roastId = cursor.getInt(6);
        name = cursor.getString(7);
        roasterId = cursor.getInt(8);
        ambientTemperature = cursor.getString(9);
        // Column 10 must be non-null, and only the exact text "1" counts as external cooling.
        externalCooling = cursor.getString(10).equals("1");
        tasteScore = cursor.getInt(11);
        tasteNote = cursor.getString(12);
        degreeOfRoast = cursor.getInt(14);
        measurePoints = cursor.getString(15);
        // Parses, sorts and re-joins the points. If the stored string is "B;A" and A sorts before
        // B, the field becomes "A;B;", with a trailing semicolon from MeasurePointList.toString.
        if (measurePoints != null && measurePoints.length() > 0) {
            MeasurePointList mpl = new MeasurePointList(measurePoints);
            Collections.sort(mpl);
            measurePoints = mpl.toString();
        }
        weightLoss = cursor.getString(16);
        roasterName = cursor.getString(17);
        roasterType = cursor.getString(18);
        roasterInfo = cursor.getString(19);
        coffeeId = cursor.getInt(20);
        roastName = cursor.getString(21);
        batchSize = cursor.getDouble(13);
        roasterDescription = RoastUtils.buildRoasterLabel(cursor);

        // Splitting drops the trailing empty piece, so "A;B;" yields two entries. A null string
        // gives an empty, growable list.
        measurePointList = measurePoints != null ? Arrays.asList(measurePoints.split(";")) : new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one side alone
     * shifts every later value. batchSize, roasterDescription, coffees and coffeeSummary are not
     * in the parcel, so they come back at their defaults.
     */
    public Roast(Parcel in) {
        batchId = in.readInt();
        batchName = in.readString();
        batchInformation = in.readString();
        batchNote = in.readString();
        roastDate = in.readString();
        additionalRoastInformation = in.readString();
        roastId = in.readInt();
        name = in.readString();
        roasterId = in.readInt();
        ambientTemperature = in.readString();
        // The flag travels as an int, with 1 meaning true.
        externalCooling = in.readInt() == 1;
        tasteScore = in.readInt();
        tasteNote = in.readString();
        degreeOfRoast = in.readInt();
        measurePoints = in.readString();

        if (measurePoints != null && measurePoints.length() > 0) {
            MeasurePointList mpl = new MeasurePointList(measurePoints);
            Collections.sort(mpl);
            measurePoints = mpl.toString();
        }
        measurePointList = measurePoints != null ? Arrays.asList(measurePoints.split(";")) : new ArrayList<>();
        weightLoss = in.readString();
        roasterName = in.readString();
        roasterType = in.readString();
        roasterInfo = in.readString();
        coffeeId = in.readInt();
        roastName = in.readString();
    }

    /**
     * Writes one coffee element per entry. The tags are the export format and match exportToCsv,
     * so change both together.
     */
    private void writeCoffees(Context context, XmlSerializer serializer) throws IOException {
        // The coffees list must be set before this runs. A null list throws here, and the calling
        // export's catch turns that into the failure Toast.
        for (int i = 0; i < coffees.size(); i++) {
            Coffee coffee = coffees.get(i);
            serializer.startTag(null, "coffee");
            serializer.attribute(null, "id", String.valueOf(coffee.getCoffeeId()));
            serializer.startTag(null, "name");
            serializer.text(coffee.getName());
            serializer.endTag(null, "name");
            serializer.startTag(null, "country");
            serializer.text(coffee.getCountry());
            serializer.endTag(null, "country");
            serializer.startTag(null, "year");
            serializer.text(coffee.getCropYear());
            serializer.endTag(null, "year");
            serializer.startTag(null, "shop");
            serializer.text(coffee.getBoughtFrom());
            serializer.endTag(null, "shop");
            serializer.startTag(null, "processing");
            // getProcessing is used as an index into R.array.processing and must lie within that
            // array.
            serializer.text(context.getResources().getStringArray(R.array.processing)[coffee.getProcessing()]);
            serializer.endTag(null, "processing");
            serializer.startTag(null, "purchase_date");
            serializer.text(coffee.getPurchaseDate());
            serializer.endTag(null, "purchase_date");
            serializer.startTag(null, "varietal");
            serializer.text(coffee.getVarietal());
            serializer.endTag(null, "varietal");
            serializer.startTag(null, "additional_information");
            serializer.text(coffee.getAdditionalInfo());
            serializer.endTag(null, "additional_information");
            serializer.startTag(null, "amount");
            serializer.text(String.valueOf(coffee.getWeight()));
            serializer.endTag(null, "amount");
            serializer.endTag(null, "coffee");

        }


    }

    public String getAdditionalRoastInformation() {
        return additionalRoastInformation;
    }

    /**
     * Builds a multi-line label from the formatted roast date, then the roast name on its own line
     * when it is non-empty, then the given coffee's description. When c is null, the last line
     * shows the batch name instead. With roastName "Light" and c null, the result is the date, ":
     * ", "\nLight", then a newline and the batch line.
     */
    public String buildLabel(boolean filterflag, Coffee c, Context context) {
        // A null or empty roastName adds nothing, so the label goes straight from the date to the
        // coffee or batch line.
        String rn = roastName != null && roastName.length() > 0 ? "\n" + roastName : "";
        return RoastUtils.formatDateTime(roastDate) +
                ": " +
                rn +
                (c != null ? "\n" + context.getResources().getString(R.string.coffee) + ": " + c.describe(false) : "\n" +
                        context.getResources().getString(R.string.roastbatch) + ": " + batchName);
    }

    public void setBatchSize(double batchSize) {
        this.batchSize = batchSize;
    }

    public void setDegreeOfRoast(int degreeOfRoast) {
        this.degreeOfRoast = degreeOfRoast;
    }

    /**
     * Writes a plain-text export to roast_<id>.txt, with one key;value pair per line and sections
     * separated by blank lines. Any existing file of that name is replaced.
     */
    public void exportToCsv(long id, Context context) {
        String filename = "roast_" + id + ".txt";
        File file = new File(context.getExternalFilesDir(null), filename);
        if (file.exists()) file.delete();
        try {
            // A failed create is only logged. Opening the stream below then decides whether the
            // export goes on.
            file.createNewFile();
        } catch (IOException e) {
            Log.e("IOException", "exception in exportToCSV() method");
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
            // Without a stream there is nothing to write to: the export fails here.
            Toast.makeText(context, context.getResources().getString(R.string.messageExportFailed) + " " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            return;
        }

        // All writes sit in one try, so an exception such as a null coffees list or an index
        // outside a string array ends in the failure Toast. PrintStream does not throw IOException
        // on writes, so output errors do not reach the catch.
        PrintStream ps = new PrintStream(fos);
        try {
            ps.println("roast");
            ps.println("id;" + String.valueOf(id));
            ps.println("");
            ps.println("roastbatch");
            // The roastbatch heading is always written, but its id, name and information lines are
            // written only for a real batch.
            if (batchId >= 0) {
                ps.println("id;" + batchId);
                ps.println("name;" + batchName);
                ps.println("additional_information;" + batchInformation);
            }
            ps.println("coffee");
            // Each coffee writes its ten key lines in turn, and its processing value is looked up
            // by index in R.array.processing.
            for (int i = 0; i < coffees.size(); i++) {
                Coffee coffee = coffees.get(i);
                ps.println("id;" + coffee.getCoffeeId());
                ps.println("name;" + coffee.getName());
                ps.println("country;" + coffee.getCountry());
                ps.println("year;" + coffee.getCropYear());
                ps.println("shop;" + coffee.getBoughtFrom());
                ps.println("processing;" + context.getResources().getStringArray(R.array.processing)[coffee.getProcessing()]);
                ps.println("varietal;"+coffee.getVarietal());
                ps.println("purchase_date;"+coffee.getPurchaseDate());
                ps.println("additional_information;" + coffee.getAdditionalInfo());
                ps.println("amount;" + coffee.getWeight());
            }
            ps.println("");
            ps.println("roast");
            // The date goes through RoastUtils.formatDateTime, so the export shows the formatted
            // form rather than the stored string.
            ps.println("roast_date;" + RoastUtils.formatDateTime(roastDate));
            ps.println("roaster;" + roasterDescription);
            // Concatenation prints the flag as true or false, and the batch size in double form,
            // such as 400.0.
            ps.println("external_cooling;" + externalCooling);
            ps.println("batch_size;" + batchSize);
            ps.println("weight_loss;" + weightLoss);
            ps.println("development_time_ratio;"+RoastUtils.getDevelopmentTimeRatio(this));
            // A negative degree leaves the line out. Any other value must be a valid index into
            // R.array.roastdegree.
            if (this.degreeOfRoast >= 0)
                ps.println("degree_of_roast;" + context.getResources().getStringArray(R.array.roastdegree)[degreeOfRoast]);
            ps.println("ambient_temperature;" + ambientTemperature);
            // Optional lines are left out when null. Weight loss and ambient temperature have no
            // such check, so a null value prints as the text "null".
            if (additionalRoastInformation != null)
                ps.println("additional_roast_information;" + additionalRoastInformation);
            if (roastName != null) {
                ps.println("roast_name;" + roastName);
            }
            ps.println("");
            ps.println("temperature_curve");
            // The leading semicolon leaves the first column for each point's note.
            ps.println(";time_in_seconds;temperature;target temperature");
            if (measurePointList != null) {
                for (int i = 0; i < measurePointList.size(); i++) {
                    // Each stored point string is parsed again to reach its note, seconds and both
                    // temperatures.
                    MeasurePoint mp = new MeasurePoint(measurePointList.get(i));
                    ps.println(mp.getNote() + ";" + mp.getSeconds() +";" + mp.getTemperature() +";" +
                            mp.getSecondTemperature()    );
                }
            }
            ps.println("");
            ps.println("taste");
            // tasteScore must be a valid index into R.array.taste. An out-of-range score throws
            // here, after everything above has been written, and the export reports failure.
            ps.println("score;" + context.getResources().getStringArray(R.array.taste)[tasteScore]);
            ps.println("additional_information;" + tasteNote);
            // Closing before scanMediaFile means the file holds the full output when it is
            // scanned.
            ps.close();
            RoastUtils.scanMediaFile(context, file);
            Toast.makeText(context, file.getAbsolutePath() + " " + context.getResources().getString(R.string.messageExport), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.messageExportFailed) + " " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Log.e("Exception", "error occurred while creating csv file");
        } finally {
            // Runs after success too, and closing a PrintStream a second time has no effect.
            ps.close();
        }
    }

    /**
     * Sets coffees to a new list holding just this coffee and rebuilds coffeeSummary from it with
     * describeWith(false, false). batchSize is not recalculated here.
     */
    public void addCoffee(Coffee coffee) {
        coffees = new ArrayList<>();
        coffees.add(coffee);
        coffeeSummary = "";
        for (int i = 0; i < coffees.size(); i++) {
            coffeeSummary = coffeeSummary + coffees.get(i).describeWith(false, false);
        }
    }

    /**
     * Reads every row of the cursor as one coffee, taking its weight from column 11, and replaces
     * any earlier list. The cursor is first moved to its first row, so its position on entry does
     * not matter, and an empty cursor gives an empty list.
     */
    public void loadCoffees(Cursor cursor) {
        coffees = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Coffee coffee = new Coffee(cursor);
                coffee.setWeight(cursor.getDouble(11));
                coffees.add(coffee);
                cursor.moveToNext();
            }
        }
        coffeeSummary = "";
        // A non-positive size means none was stored, so the size becomes the total coffee weight.
        // Coffees of 250.0 and 150.0 give 400.0, and with no rows the size stays 0.0.
        if (batchSize <= 0.0) { // no information given, need to be calculated
            batchSize = 0.0;
            for (int i = 0; i < coffees.size(); i++) {
                batchSize += coffees.get(i).getWeight();
            }
        }
        // Entries are joined by newlines with none after the last, so two coffees give "A\nB".
        for (int i = 0; i < coffees.size(); i++) {
            coffeeSummary = coffeeSummary + coffees.get(i).describeWith(false, true)+(i==coffees.size()-1?"":"\n");
        }
    }

    public void setAdditionalRoastInformation(String additionalRoastInformation) {
        this.additionalRoastInformation = additionalRoastInformation;
    }

    public void setExternalCooling(boolean externalCooling) {
        this.externalCooling = externalCooling;
    }

    public String getTasteNote() {
        return tasteNote;
    }

    public void setTasteNote(String tasteNote) {
        this.tasteNote = tasteNote;
    }

    public void setRoasterId(int roasterId) {
        this.roasterId = roasterId;
    }

    /**
     * Writes an indented UTF-8 XML export to roast_<id>.xml in the same directory as the text
     * export, linked to a roast.css stylesheet. Its element names match the keys of exportToCsv.
     */
    public void exportToXml(long id, Context context) {
        String filename = "roast_" + id + ".xml";
        File file = new File(context.getExternalFilesDir(null), filename);
        if (file.exists()) file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e("IOException", "exception in exportToXML() method");
        }
        FileOutputStream fos = null;
        try {
            // A failure here is only logged, so fos stays null and the writes below throw, which
            // the catch reports with the failure Toast.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, "UTF-8");
            // Passing true declares the document standalone.
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            // Flushing pushes the XML declaration to the stream first. The stylesheet instruction,
            // written straight to fos, therefore lands after the declaration and before the root
            // element.
            serializer.flush();
            fos.write(("<?xml-stylesheet type=\"text/css\" href=\"roast.css\" ?>").getBytes());
            serializer.startTag(null, "roast");
            serializer.attribute(null, "id", String.valueOf(id));
            // With a batch, the coffees are nested inside roastbatch. Without one they sit
            // directly under roast when coffeeId is non-negative, and are left out otherwise.
            if (batchId >= 0) {
                serializer.startTag(null, "roastbatch");
                serializer.attribute(null, "id", String.valueOf(batchId));

                serializer.startTag(null, "name");
                serializer.text(batchName);
                serializer.endTag(null, "name");
                serializer.startTag(null, "additional_information");
                serializer.text(batchInformation);
                serializer.endTag(null, "additional_information");
                writeCoffees(context, serializer);
                serializer.endTag(null, "roastbatch");
            } else if (coffeeId >= 0) {
                writeCoffees(context, serializer);
            }
            serializer.startTag(null, "roast_date");
            serializer.text(RoastUtils.formatDateTime(roastDate));
            serializer.endTag(null, "roast_date");
            serializer.startTag(null, "roaster");
            serializer.text(roasterDescription);
            serializer.endTag(null, "roaster");
            serializer.startTag(null, "external_cooling");

            // Boolean.toString gives true or false, the same text the CSV export prints.
            serializer.text(Boolean.toString(externalCooling));
            serializer.endTag(null, "external_cooling");
            serializer.startTag(null, "batch_size");
            serializer.text("" + batchSize);
            serializer.endTag(null, "batch_size");
            serializer.startTag(null, "weight_loss");
            serializer.text(weightLoss);
            serializer.endTag(null, "weight_loss");
            serializer.startTag(null, "development_time_ratio");
            serializer.text("" + RoastUtils.getDevelopmentTimeRatio(this));
            serializer.endTag(null, "development_time_ratio");

            // As in the text export, a negative degree leaves the element out.
            if (this.degreeOfRoast >= 0) {
                serializer.startTag(null, "degree_of_roast");
                serializer.text(context.getResources().getStringArray(R.array.roastdegree)[degreeOfRoast]);
                serializer.endTag(null, "degree_of_roast");
            }
            serializer.startTag(null, "ambient_temperature");
            // A degree sign is appended to the stored text.
            serializer.text(ambientTemperature + "°");
            serializer.endTag(null, "ambient_temperature");
            if (additionalRoastInformation != null) {
                serializer.startTag(null, "additional_roast_information");
                serializer.text(additionalRoastInformation);
                serializer.endTag(null, "additional_roast_information");
            }
            if (roastName != null) {
                serializer.startTag(null, "roast_name");
                serializer.text(roastName);
                serializer.endTag(null, "roast_name");
            }
            serializer.startTag(null, "temperature_curve");
            // Points are numbered from 1 in stored order, which is the sorted order. Each point
            // becomes an empty element that carries its values as attributes.
            if (measurePointList != null) {
                for (int i = 0; i < measurePointList.size(); i++) {
                    MeasurePoint mp = new MeasurePoint(measurePointList.get(i));
                    serializer.startTag(null, "measuring_point");

                    serializer.attribute(null, "id", "" + (i + 1));
                    serializer.attribute(null, "action", mp.getNote());

                    serializer.attribute(null, "time", "" + mp.getSeconds()+"");
                    serializer.attribute(null, "temperature", "" + mp.getTemperature());
                    serializer.attribute(null, "temperature_target", "" + mp.getSecondTemperature());
                    serializer.endTag(null, "measuring_point");

                }
            }
            serializer.endTag(null, "temperature_curve");
            serializer.startTag(null, "taste");
            // The score is written as its label from R.array.taste, so tasteScore must index that
            // array.
            serializer.attribute(null, "score", context.getResources().getStringArray(R.array.taste)[tasteScore]);
            serializer.text(tasteNote);
            serializer.endTag(null, "taste");
            serializer.endTag(null, "roast");

            // endDocument closes any still-open tags, and flush pushes the rest to fos before the
            // stream is closed and the file scanned.
            serializer.endDocument();
            serializer.flush();
            fos.close();
            RoastUtils.scanMediaFile(context, file);
            Toast.makeText(context, file.getAbsolutePath() + " " + context.getResources().getString(R.string.messageExport), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.messageExportFailed) + " " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Log.e("Exception", e + "error occurred while creating xml file");
        } finally {
            // A failed export still releases the file.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e("IOException", "can't close FileOutputStream");
            }
        }
    }

    public void setTasteScore(int tasteScore) {
        this.tasteScore = tasteScore;
    }

    public String getAmbientTemperature() {
        return ambientTemperature;
    }

    public void setAmbientTemperature(String ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public double getBatchSize() {
        return batchSize;
    }

    public void setRoastDate(String roastDate) {
        this.roastDate = roastDate;
    }

    public int getCoffeeId() {
        return coffeeId;
    }

    public void setWeightLoss(String weightLoss) {
        this.weightLoss = weightLoss;
    }

    /**
     * Returns the field itself, so a caller's changes to the list show up in this roast but not in
     * coffeeSummary.
     */
    public List<Coffee> getCoffees() {
        return coffees;
    }

    public void setRoastName(String roastName) {
        this.roastName = roastName;
    }

    public String getCoffeeSummary() {
        return coffeeSummary;
    }

    public void setMeasurePoints(String measurePoints) {
        // Normalizes the string as the constructors do, so getMeasurePoints returns the sorted,
        // semicolon-terminated form and measurePointList matches it. Passing null sets the string
        // to null and the list to an empty list.
        if (measurePoints != null && measurePoints.length() > 0) {
            MeasurePointList mpl = new MeasurePointList(measurePoints);
            Collections.sort(mpl);
            measurePoints = mpl.toString();
        }
        this.measurePoints = measurePoints;
        // An empty string skips sorting and splits into a list with one empty entry.
        measurePointList = measurePoints != null ? Arrays.asList(measurePoints.split(";")) : new ArrayList<>();
    }

    public String getRoastDate() {
        return roastDate;
    }

    public String getWeightLoss() {
        return weightLoss;
    }

    public int getDegreeOfRoast() {
        return degreeOfRoast;
    }

    public int getRoastId() {
        return roastId;
    }

    public String getRoastName() {
        return roastName;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getDisplayBatchName() {
        // -1 is the no-batch marker and shows as "--". Any other id shows the batch name.
        return batchId == -1 ? "--" : batchName;
    }

    public int getRoasterId() {
        return roasterId;
    }

    public int getTasteScore() {
        return tasteScore;
    }

    public String getMeasurePoints() {
        return measurePoints;
    }

    public List<String> getMeasurePointList() {
        // Only a default-constructed roast reaches this lazy fill, because the other constructors
        // and setMeasurePoints always set the list.
        if (measurePointList == null) {
            if (measurePoints != null && measurePoints.length() > 0) {
                MeasurePointList mpl = new MeasurePointList(measurePoints);
                Collections.sort(mpl);
                measurePoints = mpl.toString();
                measurePointList = Arrays.asList(measurePoints.split(";"));
            } else {
                measurePointList = new ArrayList<>();
            }
        }
        return measurePointList;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Roast from a Parcel through
     * RoastCreator.
     */
    public static final Parcelable.Creator<Roast> CREATOR = new RoastCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(batchId);
        parcel.writeString(batchName);
        parcel.writeString(batchInformation);
        parcel.writeString(batchNote);
        parcel.writeString(roastDate);
        parcel.writeString(additionalRoastInformation);
        parcel.writeInt(roastId);
        parcel.writeString(name);
        parcel.writeInt(roasterId);
        parcel.writeString(ambientTemperature);
        parcel.writeInt(externalCooling ? 1 : 0);
        parcel.writeInt(tasteScore);
        parcel.writeString(tasteNote);
        parcel.writeInt(degreeOfRoast);
        parcel.writeString(measurePoints);
        parcel.writeString(weightLoss);
        parcel.writeString(roasterName);
        parcel.writeString(roasterType);
        parcel.writeString(roasterInfo);
        parcel.writeInt(coffeeId);
        parcel.writeString(roastName);
    }

    public boolean isExternalCooling() {
        return externalCooling;
    }
}
