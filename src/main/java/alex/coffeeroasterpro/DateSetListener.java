/*
 * Copies the date chosen in the picker into CoffeeView's year, month and day, then has the view
 * redraw its date button.
 */
package alex.coffeeroasterpro;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final CoffeeView coffeeView;

    DateSetListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    /**
     * DatePickerDialog passes a zero-based month, so January arrives as 0.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        coffeeView.year = year;
        coffeeView.month = month;
        coffeeView.day = day;
        coffeeView.updateDateButton();
    }
}
