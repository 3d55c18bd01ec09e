/*
 * Cursor binder that fills each list text view with a RoastBatch built from the current row, using
 * describe(true).
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.RoastBatch;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class RoastBatchViewBinder implements SimpleCursorAdapter.ViewBinder {

    RoastBatchViewBinder(LstView lstview) {
        super();
        view = lstview;
    }

    @Override
    public boolean setViewValue(View textView, Cursor cursor, int columnIndex) {
        // Reads the whole row regardless of columnIndex; returning true stops
        // SimpleCursorAdapter's default binding.
        RoastBatch roastbatch = new RoastBatch(cursor);
        ((TextView)textView).setText(roastbatch.describe(true));
        return true;
    }

    final LstView view;
}
