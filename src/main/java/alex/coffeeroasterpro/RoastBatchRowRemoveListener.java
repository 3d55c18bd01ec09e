package alex.coffeeroasterpro;

import android.view.View;
import android.widget.TableLayout;

/**
 * Removes one coffee row from the batch table and from the selection.
 */
class RoastBatchRowRemoveListener implements View.OnClickListener {
    final TableLayout tableLayout;
    final RoastBatchView roastBatchView;

    RoastBatchRowRemoveListener(RoastBatchView roastbatchView, TableLayout tablerow) {
        super();
        roastBatchView = roastbatchView;
        tableLayout = tablerow;
    }

    public void onClick(View v) {
        roastBatchView.coffeeTable.removeView(tableLayout);
        // The clicked view's tag must be the same key that was stored in coffees, or
        // nothing is removed from it.
        roastBatchView.coffees.remove(v.getTag());
        roastBatchView.updateSaveButton();
    }
}
