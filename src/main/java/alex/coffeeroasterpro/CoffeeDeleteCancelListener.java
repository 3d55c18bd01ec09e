package alex.coffeeroasterpro;

import android.content.DialogInterface;

class CoffeeDeleteCancelListener implements DialogInterface.OnClickListener {
    final CoffeeView coffeeView;

    CoffeeDeleteCancelListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    /**
     * Does nothing. The dialog closes on its own after the click.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
