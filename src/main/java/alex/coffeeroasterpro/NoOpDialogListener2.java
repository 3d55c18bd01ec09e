package alex.coffeeroasterpro;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing, so the dialog just closes; the stored CoffeeView is
 * not used.
 */
class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final CoffeeView coffeeView;

    NoOpDialogListener2(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
