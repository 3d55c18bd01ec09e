/*
 * Sets every view the adapter binds to the roaster label built from RoastView's roasterCursor,
 * ignoring the cursor row and column passed in.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Roaster;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class RoastViewBinder implements SimpleCursorAdapter.ViewBinder {
    final RoastView roastView;

    RoastViewBinder(RoastView roastView) {
        this.roastView = roastView;
    }

    public boolean setViewValue(View view, Cursor c, int columnIndex) {
        ((TextView) view).setText(new Roaster(roastView.roasterCursor).toLabel(true));
        // Returning true tells SimpleCursorAdapter that the view is already bound, so it does not
        // set the text itself.
        return true;
    }
}
