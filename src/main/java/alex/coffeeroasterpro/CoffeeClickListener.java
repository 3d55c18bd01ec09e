/*
 * Forwards a click to CoffeeView.pickImageFromGallery and keeps no state beyond that view.
 */
package alex.coffeeroasterpro;

import android.view.View;

class CoffeeClickListener implements View.OnClickListener {
    final CoffeeView coffeeView;

    CoffeeClickListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    public void onClick(View v) {
        coffeeView.pickImageFromGallery();
    }
}
