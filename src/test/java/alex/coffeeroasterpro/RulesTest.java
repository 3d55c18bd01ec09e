/*
 * Checks, without any screen, the rules the screens build on: measure point strings and lists, the
 * development time ratio, time, percentage and date formats, storage paths, and the labels and
 * storage strings of coffees, actions and roasts read from in-memory cursors.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;

import alex.coffeeroasterpro.data.Action;
import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.data.MeasurePoint;
import alex.coffeeroasterpro.data.MeasurePointList;
import alex.coffeeroasterpro.data.Roast;
import alex.coffeeroasterpro.database.ActionTable;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.TimeZone;

/** The rules the jobs rest on: point parsing, time and percentage figures, labels, storage strings. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void measurePointsParseSortAndJoin() {
        // In "MM:SS @ T °C note", 03:15 gives 3 × 60 + 15 = 195 s; without a "/ T °C" part the
        // second temperature is 0.
        MeasurePoint p = new MeasurePoint("03:15 @ 200 °C first crack");
        assertEquals(195, p.getSeconds());
        assertEquals(200, p.getTemperature());
        assertEquals("first crack", p.getNote());
        assertEquals(0, p.getSecondTemperature());
        MeasurePoint two = new MeasurePoint("10:00 @ 215 °C / 180 °C drop");
        assertEquals(180, two.getSecondTemperature());
        assertEquals("drop", two.getNote());
        // Text that doesn't parse gives zeros and an empty note, but keeps its raw form in
        // toString.
        MeasurePoint bad = new MeasurePoint("abc");
        assertEquals(0, bad.getSeconds());
        assertEquals("", bad.getNote());
        assertEquals("abc", bad.toString());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        two.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("10:00 @ 215 °C / 180 °C drop", MeasurePoint.CREATOR.createFromParcel(parcel).toString()); // kept across a parcel

        MeasurePointList list = new MeasurePointList("10:00 @ 215 °C ;00:00 @ 20 °C ;03:00 @ 150 °C add coffee");
        Collections.sort(list);
        // Entries are split on ";" and sorted by time, and toString ends every entry with ";",
        // even one that was given without it.
        assertEquals("00:00 @ 20 °C ;03:00 @ 150 °C add coffee;10:00 @ 215 °C ;", list.toString());
        Roast roast = new Roast();
        roast.setMeasurePoints("08:00 @ 200 °C 1. crack (start);10:00 @ 215 °C ;00:00 @ 20 °C ;");
        assertEquals("00:00 @ 20 °C ", roast.getMeasurePointList().get(0));
        // A crack at 08:00 (480 s) and a last point at 10:00 (600 s) give (600 - 480) / 600 = 20%;
        // with no crack note the ratio is empty.
        assertEquals("20%", RoastUtils.getDevelopmentTimeRatio(roast));
        roast.setMeasurePoints("00:00 @ 20 °C ;10:00 @ 215 °C ;");
        assertEquals("", RoastUtils.getDevelopmentTimeRatio(roast));
    }

    @Test
    public void timesPercentagesDatesAndPaths() {
        // 3725 s is 62 min 5 s; the minutes are not carried into hours.
        assertEquals("62:05", RoastUtils.formatDuration(3725).toString());
        assertEquals("02:05", RoastUtils.formatTimeValue("125").toString());
        // Text with a colon is kept as it is, without padding; text that isn't a number becomes
        // 00:00.
        assertEquals("1:05", RoastUtils.formatTimeValue("1:05").toString());
        assertEquals("00:00", RoastUtils.formatTimeValue("soon").toString());
        assertEquals("25%", RoastUtils.formatPercentChange(450, 600));

        TimeZone zone = TimeZone.getDefault();
        // The result follows the default zone, so Berlin is set and restored in finally; true
        // turns January's local 12:00 into 11:00, and false turns July's 12:00 into 14:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals("2024-01-10 11:00:00", RoastUtils.toDateString("2024-01-10 12:00:00", true));
            assertEquals("2024-07-10 14:00:00", RoastUtils.toDateString("2024-07-10 12:00:00", false));
            // A month-name date without seconds comes out in the same full form; text that doesn't
            // parse is returned unchanged.
            assertEquals("2024-01-10 11:00:00", RoastUtils.toDateString("2024-Jan.-10 12:00", true));
            assertEquals("yesterday", RoastUtils.toDateString("yesterday", true));
        } finally {
            TimeZone.setDefault(zone);
        }

        // The path from "Android/data" on is kept, with a trailing slash; a null directory gives
        // "".
        assertEquals("Android/data/alex.coffeeroasterpro/files/",
                RoastUtils.getAppDataRelativePath(new File("/storage/emulated/0/Android/data/alex.coffeeroasterpro/files")));
        assertEquals("", RoastUtils.getAppDataRelativePath(null));
    }

    @Test
    public void labelsAndStorageStrings() {
        MatrixCursor coffeeRow = new MatrixCursor(new String[]{"_id", "sort", "country", "processing", "cropyear", "boughtfrom", "ainfo", "purchasedate", "varietal"});
        // Values land by column position, so "Acme" is read as country and "Ethiopia" as cropyear;
        // the labels below are built from those.
        coffeeRow.addRow(new Object[]{4, "Yirga", "Acme", 1, "Ethiopia", "", "", "", ""});
        coffeeRow.moveToFirst();
        Coffee coffee = new Coffee(coffeeRow);
        assertEquals("Yirga, Acme, \nEthiopia, ", coffee.describe(true));
        coffee.setWeight(250);
        assertEquals("Yirga, Acme, Ethiopia,  (250.0)", coffee.describeWith(false, true));

        MatrixCursor actionRow = new MatrixCursor(ActionTable.COLUMNS);
        actionRow.addRow(new Object[]{7, "Drop#!#230#!#180", 3, 1, 30, "2024-01-01"});
        actionRow.addRow(new Object[]{8, "Cool", 4, 0, 0, "2024-01-01"});
        actionRow.moveToFirst();
        Action drop = new Action(actionRow);
        // The leading 3 and the 30 s alarm come from the row's third and fifth values; the "#!#"
        // limits stay out of the label but are kept in the storage string.
        assertEquals("3: Drop (alarm after 30 seconds)", drop.describe(true));
        assertEquals(230, drop.getOverTemperature());
        assertEquals(180, drop.getUnderTemperature());
        assertEquals("Drop#!#230#!#180", drop.toStorageString());
        actionRow.moveToNext();
        Action cool = new Action(actionRow);
        assertEquals("Cool", cool.describeWith(true, false));
        assertEquals(0, cool.getOverTemperature());

        Roast roast = new Roast();
        roast.setRoastDate("2024-05-06 12:00:00");
        roast.setRoastName("Light");
        String withCoffee = roast.buildLabel(true, coffee, RuntimeEnvironment.getApplication());
        // The label ends with the roast name and a Coffee line from the coffee's one-line
        // description; with no coffee it ends in a Roast batch line.
        assertTrue(withCoffee, withCoffee.endsWith(": \nLight\nCoffee: Yirga, Acme, Ethiopia, "));
        assertTrue(roast.buildLabel(true, null, RuntimeEnvironment.getApplication()).endsWith("\nRoast batch: null"));
    }
}
