/*
 * Saves the roast just recorded and opens it for editing. It takes the first roaster row as the
 * roaster and inserts a roast row. That row holds the batch id, the coffee id, the recordedPoints
 * text and two settings: aTemperature, default "20", and extCooling, default false. It then reads
 * back the new row id and starts RoastView with that id and editMode 1.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.database.RoastTable;
import alex.coffeeroasterpro.database.RoasterTable;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

class SaveRoastListener implements View.OnClickListener {
    final RoastingView roastingView;

    SaveRoastListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    public void onClick(View v) {
        Cursor rCursor = null;
        try {
            // Only the first roaster row is used; with no roasters, the roaster id stays 0.
            rCursor = roastingView.dbHelper.getReadableDatabase().query(RoasterTable.TABLE_NAME, RoasterTable.COLUMNS, null, null, null, null,
                                                                        null);
            roastingView.startManagingCursor(rCursor);
            rCursor.moveToFirst();
            int roaster = 0;
            if (rCursor != null && rCursor.isFirst())
                roaster = rCursor.getInt(0);

            // begin transaction
            roastingView.dbHelper.getWritableDatabase().beginTransaction();
            // insert new roast
            roastingView.dbHelper.getWritableDatabase().execSQL(RoastTable.INSERT_SQL,
                                                           new Object[] { roastingView.roastBatchId, null, "", roaster,
                                                                          roastingView.sp.getString("aTemperature", "20"),
                                                                          roastingView.sp.getBoolean("extCooling", false), null, null,
                                                                          null, null, roastingView.recordedPoints, null, roastingView.coffeeId,
                                                                          "" });
            // The insert is committed and its transaction ended here, before the id query runs.
            // The finally block only ends a transaction that is still open.
            roastingView.dbHelper.getWritableDatabase().setTransactionSuccessful();
            // end transaction
            roastingView.dbHelper.getWritableDatabase().endTransaction();

            // last_insert_rowid returns the row id of the latest insert on the connection, which
            // here is the roast just added.
            Cursor roastIdCursor = roastingView.dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
            roastingView.startManagingCursor(roastIdCursor);
            roastIdCursor.moveToFirst();
            long rowId = roastIdCursor.getLong(0);

            Intent myIntent = new Intent(roastingView, RoastView.class);
            myIntent.putExtra("id", rowId);
            myIntent.putExtra("editMode", 1);

            roastingView.startActivity(myIntent);
        } finally {
            // Ends a transaction that is still open because the insert threw before commit, which
            // rolls the insert back; the exception still propagates.
            if (roastingView.dbHelper.getWritableDatabase().inTransaction())
                roastingView.dbHelper.getWritableDatabase().endTransaction();
        }
    }
}
