/*
 * On confirming the dialog, deletes the rows the given cursor points to through the batch screen's
 * database helper, then deletes the batch itself.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;
import android.database.Cursor;

class RoastBatchConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Captured at construction but read only on click, so it must still be open then.
     */
    final Cursor cursor;
    final RoastBatchView roastBatchView;

    RoastBatchConfirmListener(RoastBatchView roastbatchView, Cursor cursor) {
        super();
        roastBatchView = roastbatchView;
        this.cursor = cursor;
    }

    public void onClick(DialogInterface dialog, int which) {
        RoastUtils.deleteRowsById(roastBatchView.dbHelper, cursor);
        // The batch goes only after the roasts that use it are deleted.
        roastBatchView.deleteBatch();
    }
}
