/*
 * On click, shows CoffeeView's managed dialog with id 0, which the view's onCreateDialog builds.
 */
package alex.coffeeroasterpro;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
    final CoffeeView coffeeView;

    ShowDialogListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    public void onClick(View v) {
        coffeeView.showDialog(0);
    }
}
