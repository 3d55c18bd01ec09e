/*
 * Helpers for tests: write rows with the app's own insert statements, read single values back,
 * open record screens and answer dialogs. All database access goes through db(), which opens a
 * database for the current Robolectric application, so rows written here are the ones the
 * activities under test read.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.DatabaseHelper;
import alex.coffeeroasterpro.database.MeasurePointTable;
import alex.coffeeroasterpro.database.RoastBatchTable;
import alex.coffeeroasterpro.database.RoastTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test data through the app's own SQL, and a few screen steps. */
final class Db {
    static void idle() {
        // Runs tasks posted to the main looper so that callbacks and dialog results take effect
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a record screen as its list does; external storage is mounted, as on a device. */
    static <T extends Activity> T record(Class<T> type, long id, int editMode) {
        // Set before the screen starts so it finds storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("editMode", editMode);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a button of the latest dialog and lets it run. */
    static void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static DatabaseHelper helper;
    private static Object app;

    static SQLiteDatabase db() {
        // Robolectric gives each test a new application, so a changed instance means a new helper
        // and so a new database for that test.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        }
        return helper.getWritableDatabase();
    }

    static long lastId() {
        // last_insert_rowid is per connection, so this works only because db() returns the same
        // helper's connection used for the insert.
        Cursor c = db().rawQuery("SELECT last_insert_rowid()", null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    static long coffee(String name, String country) {
        // Fixed values fill the other columns; "Shop" is later offered as a bought-from
        // suggestion.
        db().execSQL(CoffeeTable.INSERT_SQL, new Object[]{name, country, 1, "2023", "Shop", "notes", "3-14-2024 ", "Bourbon"});
        return lastId();
    }

    static long batch(String name, String info, long coffeeId, int amount) {
        db().execSQL(RoastBatchTable.INSERT_SQL, new Object[]{name, info});
        long id = lastId();
        // A second row ties the new batch to the coffee with the given amount.
        db().execSQL(MeasurePointTable.INSERT_SQL, new Object[]{id, coffeeId, amount});
        return id;
    }

    /** A roast on roaster 2 ("Gene") of a batch (coffeeId -1) or of a coffee (batchId -1). */
    static long roast(long batchId, long coffeeId, String points) {
        // The values fill the roast columns in INSERT_SQL's order; "Morning" is the name the roast
        // list shows.
        db().execSQL(RoastTable.INSERT_SQL, new Object[]{batchId, "roast notes", "", 2, 21, 0, 7, "sweet", 250, 3, points, 40, coffeeId, "Morning"});
        return lastId();
    }

    static int number(String sql, Object... args) {
        String[] a = new String[args.length];
        // rawQuery takes only string arguments, so ids and numbers are turned into text; SQLite
        // still compares them with the numeric columns.
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = db().rawQuery(sql, a);
        // Assumes the query returns a row; aggregate queries such as count(*) always do.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    static String text(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = db().rawQuery(sql, a);
        // No row gives null instead of failing.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }
}
