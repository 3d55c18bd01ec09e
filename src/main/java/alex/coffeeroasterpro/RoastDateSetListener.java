/*
 * Receives the date picked in the roast screen's date dialog and copies year, month and day into
 * that screen's fields.
 */
package alex.coffeeroasterpro;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class RoastDateSetListener implements DatePickerDialog.OnDateSetListener {
    final RoastView roastView;

    RoastDateSetListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        roastView.year = year;
        // DatePicker months are zero-based, so January is stored as 0.
        roastView.month = monthOfYear;
        roastView.dayOfMonth = dayOfMonth;
        // The fields are set first, so updateRoastDateText reads the new date.
        roastView.updateRoastDateText();
    }
}
