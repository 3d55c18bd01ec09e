/*
 * Cancelling the dialog this listener is attached to resets both of the list view's filter ids to
 * -1 and reloads the list.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class CoffeeSelectCancelListener implements DialogInterface.OnCancelListener {

    final LstView view;

    CoffeeSelectCancelListener(LstView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        view.filterRoastBatchId = -1;
        view.filterCoffeeId = -1;
        view.reloadList();
    }
}
