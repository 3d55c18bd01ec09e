/*
 * Keeps a coffee's weight in step with the amount field: each finished edit is parsed as a decimal
 * and stored on the shared Coffee. The batch view is held alongside, and only afterTextChanged
 * does any work.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;

import android.text.Editable;
import android.text.TextWatcher;

class CoffeeAmountWatcher implements TextWatcher {
    final RoastBatchView roastBatchView;
    final Coffee coffee;

    CoffeeAmountWatcher(RoastBatchView roastBatchView, Coffee coffee) {
        this.roastBatchView = roastBatchView;
        this.coffee = coffee;
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * The typed amount becomes the coffee's weight; text that is no number leaves it unchanged.
     */
    public void afterTextChanged(Editable text) {
        try {
            // An emptied field throws here too, so clearing the box keeps the previous weight
            // rather than setting zero; "12.5" stores 12.5.
            coffee.setWeight(Double.parseDouble(text.toString()));
        } catch (NumberFormatException e) {
            // keep the last weight
        }
    }
}
