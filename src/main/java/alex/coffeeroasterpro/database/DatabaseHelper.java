/*
 * Opens coffeeroasterpro.db at schema version 2. A new database gets all six tables from onCreate
 * and is then seeded with roaster and action rows. An existing version-1 database is moved forward
 * by onUpgrade, which adds one column to the roast table. WAL is turned off in onConfigure on API
 * 28 and later, before the database is created or upgraded.
 */
package alex.coffeeroasterpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade, which then needs a
        // branch for the old version.
        super(context, "coffeeroasterpro.db", null, 2);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        // Disable write-ahead logging on API 28 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created before the seed inserts below, because the inserts need them to
        // exist.
        db.execSQL(CoffeeTable.CREATE_TABLE_SQL);
        db.execSQL(RoastTable.CREATE_TABLE_SQL);
        db.execSQL(RoastBatchTable.CREATE_TABLE_SQL);
        db.execSQL(MeasurePointTable.CREATE_TABLE_SQL);
        db.execSQL(RoasterTable.CREATE_TABLE_SQL);
        db.execSQL(ActionTable.CREATE_TABLE_SQL);
        insertRoasters(db);
        insertActions(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // New installs go through onCreate and never reach this method; only a version-1 database
        // gets ADD_COLUMN_SQL.
        if(oldVersion==1) {
            // upgrading database from version 1 to 2

            db.execSQL(RoastTable.ADD_COLUMN_SQL);
        }
    }

    private void insertRoasters(SQLiteDatabase db){
        // On the empty table, AUTOINCREMENT gives these rows _id 1 to 11 in listing order, so
        // "NoSelection" is _id 1. Each insert binds three values.
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"NoSelection"   , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Gene"          , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Behmor"        , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Alpenroest"    , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"i-Roast"       , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Popcorn"       , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Grill"         , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Imex CR-100"   , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Others"        , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"Ambex"         , "", ""});
        db.execSQL(RoasterTable.INSERT_SQL, new Object[]{"PROASTER"      , "", ""});
    }

    private void insertActions(SQLiteDatabase db){
        // The number strings are bound as text, and SQLite's INTEGER affinity stores them as the
        // integers 0 to 3, which set the action order.
        db.execSQL(ActionTable.INSERT_SQL, new Object[]{"add coffee"         , "0", "0", "0"});
        db.execSQL(ActionTable.INSERT_SQL, new Object[]{"1. crack (start)"   , "1", "0", "0"});
        db.execSQL(ActionTable.INSERT_SQL, new Object[]{"1. crack (end)"     , "2", "0", "0"});
        db.execSQL(ActionTable.INSERT_SQL, new Object[]{"2. crack (start)"   , "3", "0", "0"});
    }

}
