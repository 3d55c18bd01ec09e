/*
 * Turns a tapped dialog row into a roast batch filter: the cursor at that position in the view's
 * roast batch adapter becomes a RoastBatch, its id is stored, the coffee filter is set to -1, and
 * the list reloads.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.RoastBatch;

import android.content.DialogInterface;
import android.database.Cursor;

class RoastBatchSelectListener implements DialogInterface.OnClickListener {

    final LstView view;

    RoastBatchSelectListener(LstView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cursor selected = (Cursor) view.roastBatchAdapter.getItem(which);
        RoastBatch selectedRoastBatch = new RoastBatch(selected);
        view.filterRoastBatchId = selectedRoastBatch.getRoastBatchId();
        view.filterCoffeeId = -1;
        dialog.dismiss();
        view.reloadList();
    }
}
