/*
 * Forwards a click to CoffeeView.takePicture and keeps no state of its own.
 */
package alex.coffeeroasterpro;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final CoffeeView coffeeView;

    ResetClickListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    public void onClick(View v) {
        coffeeView.takePicture();
    }
}
