/*
 * Opens the coffee list from the batch screen with empty selectCoffee and justfinish extras and no
 * list actions allowed, and waits for its result under request code 0.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class RoastBatchAddCoffeeListener implements View.OnClickListener {
    final RoastBatchView roastBatchView;

    RoastBatchAddCoffeeListener(RoastBatchView roastbatchView) {
        super();
        roastBatchView = roastbatchView;
    }

    public void onClick(View view) {
        Intent i = new Intent(roastBatchView, LstView.class);
        i.putExtra("listtype", LstView.COFFEE_LIST_TYPE);
        i.putExtra("selectCoffee", "");
        i.putExtra("justfinish", "");
        i.putExtra("actiontype", LstView.NO_ACTION_ALLOWED);
        roastBatchView.startActivityForResult( i, 0);
    }
}
