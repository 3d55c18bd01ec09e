/*
 * Handles a dialog button click for the main activity by doing nothing, so the click has no effect
 * beyond the dialog's own handling.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class CoffeeRoasterCancelListener implements DialogInterface.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    CoffeeRoasterCancelListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
