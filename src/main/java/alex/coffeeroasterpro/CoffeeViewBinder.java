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
    public boolean setViewValue(View view1, Cursor cursor, int i1) {
        // The column index is ignored. Every bound view gets the full coffee description for the
        // current row.
        Coffee coffee = new Coffee(cursor);
        ((TextView)view1).setText(coffee.describe(true));
        return true;
    }

    final LstView view;
}
