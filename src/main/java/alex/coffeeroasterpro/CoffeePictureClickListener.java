package alex.coffeeroasterpro;

import android.view.View;

class CoffeePictureClickListener implements View.OnClickListener {
    final CoffeeView coffeeView;

    CoffeePictureClickListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    /**
     * A click starts taking a new coffee picture.
     */
    public void onClick(View v) {
        coffeeView.takePicture();
    }
}
