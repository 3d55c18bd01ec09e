/*
 * Keeps CoffeeView's save button enabled only while the coffee name field holds at least one
 * character, rechecking on every text change.
 */
package alex.coffeeroasterpro;

import android.text.Editable;
import android.text.TextWatcher;

class EnableOnTextListener implements TextWatcher {
    final CoffeeView coffeeView;

    EnableOnTextListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Reads the field rather than the callback's arguments, so the check always matches what
        // the field shows.
        coffeeView.saveButton.setEnabled(coffeeView.coffeeNameEdit.getText().length() > 0);
    }

    public void afterTextChanged(Editable arg0) {
    }
}
