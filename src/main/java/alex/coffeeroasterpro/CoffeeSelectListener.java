/*
 * Turns a tapped dialog row into a coffee filter: the cursor at that position in the view's coffee
 * adapter becomes a Coffee, its id is stored, the roast batch filter is set to -1, and the list
 * reloads.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;

import android.content.DialogInterface;
import android.database.Cursor;

class CoffeeSelectListener implements DialogInterface.OnClickListener {

    final LstView view;

    CoffeeSelectListener(LstView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cursor selected = (Cursor) view.coffeeAdapter.getItem(which);
        Coffee selectedCoffee = new Coffee(selected);
        view.filterCoffeeId = selectedCoffee.getCoffeeId();
        view.filterRoastBatchId = -1;
        dialog.dismiss();
        view.reloadList();
    }
}
