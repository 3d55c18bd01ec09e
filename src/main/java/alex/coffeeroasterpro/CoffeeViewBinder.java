/*
 * Cursor binder that fills each list text view with a Coffee built from the current row, using
 * describe(true).
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

class CoffeeViewBinder implements android.widget.SimpleCursorAdapter.ViewBinder {

    CoffeeViewBinder(LstView lstview) {
        super();
        view = lstview;
    }

    @Override
    public boolean setViewValue(View textView, Cursor cursor, int columnIndex) {
        // The whole row is read regardless of columnIndex. Returning true tells
        // SimpleCursorAdapter the view is bound, so its default binding is skipped.
        Coffee coffee = new Coffee(cursor);
        ((TextView)textView).setText(coffee.describe(true));
        return true;
    }

    final LstView view;
}
