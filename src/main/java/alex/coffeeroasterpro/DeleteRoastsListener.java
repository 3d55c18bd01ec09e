/*
 * Runs when the user confirms deleting a coffee. It first removes the roast rows in roastCursor.
 * It then walks batchCursor, and for each batch it deletes the batch's child roasts followed by
 * the batch row itself. Last, it calls CoffeeView.deleteCoffee. Every database change goes through
 * the view's dbHelper.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.database.RoastBatchTable;
import alex.coffeeroasterpro.database.RoastTable;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;

class DeleteRoastsListener implements DialogInterface.OnClickListener {
    final CoffeeView coffeeView;
    final Cursor roastCursor;
    final Cursor batchCursor;

    DeleteRoastsListener(CoffeeView coffeeView, Cursor roastCursor, Cursor batchCursor) {
        this.coffeeView = coffeeView;
        this.roastCursor = roastCursor;
        this.batchCursor = batchCursor;
    }

    public void onClick(DialogInterface diInterface, int i) {
        // delete roast table rows
        if (roastCursor.moveToFirst()) {
            // deleteRowsById needs the cursor on its first row, which moveToFirst ensures; an
            // empty cursor skips the call.
            RoastUtils.deleteRowsById(coffeeView.dbHelper, roastCursor);
        }
        // delete roastbatch rows, delete child roast entries first
        if (batchCursor.moveToFirst() && batchCursor != null && batchCursor.isFirst()) {
            while (!batchCursor.isAfterLast()) {
                // Column 10 of the batch cursor is read as the batch row id. That id is used both
                // for the child query and for the delete.
                int rowId = batchCursor.getInt(10);
                // Joins roast to roastbatch on roastbatchid to find this batch's roasts; the
                // ordering by creation date does not change which rows are deleted.
                Cursor rCursor = coffeeView.dbHelper.getReadableDatabase()
                                                    .query(RoastTable.TABLE_NAME + " INNER JOIN " + RoastBatchTable.TABLE_NAME
                                                               + " ON roast.roastbatchid = roastbatch._id ",
                                                           RoastTable.SEARCH_COLUMNS_ROASTBATCH,
                                                           RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.ID + " = ?",
                                                           new String[] { String.valueOf(rowId) }, null, null, RoastTable.TABLE_NAME + "."
                                                               + RoastTable.CREATE_DATE + " DESC");
                // The activity manages the cursor's lifecycle from here on.
                coffeeView.startManagingCursor(rCursor);
                // Child roasts are removed before their batch row, each in its own transaction.
                if (rCursor.moveToFirst()) {
                    RoastUtils.deleteRowsById(coffeeView.dbHelper, rCursor);
                }
                try {
                    // begin transaction
                    coffeeView.dbHelper.getWritableDatabase().beginTransaction();
                    // delete batch row
                    coffeeView.dbHelper.getWritableDatabase().execSQL(RoastBatchTable.DELETE_SQL, new Object[] { rowId });
                    // The delete commits when endTransaction runs in finally. On SQLException that
                    // batch's delete is rolled back and the loop moves on to the next batch.
                    coffeeView.dbHelper.getWritableDatabase().setTransactionSuccessful();
                } catch (SQLException e) {
                } finally {
                    // end transaction
                    coffeeView.dbHelper.getWritableDatabase().endTransaction();
                }
                // Advances the outer cursor; without this step isAfterLast is never reached.
                batchCursor.moveToNext();
            }
        }

        // Runs after the roast and batch loops, even when both cursors were empty.
        coffeeView.deleteCoffee();
    }
}
