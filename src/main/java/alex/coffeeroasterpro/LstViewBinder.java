package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Action;
import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.data.Roast;
import alex.coffeeroasterpro.data.RoastBatch;
import alex.coffeeroasterpro.data.Roaster;
import alex.coffeeroasterpro.database.CoffeeTable;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

class LstViewBinder implements android.widget.SimpleCursorAdapter.ViewBinder {

    LstViewBinder(LstView lstview) {
        super();
        view = lstview;
    }

    // For table list binding
    @Override
    public boolean setViewValue(View textView, Cursor cursor, int columnIndex) {
		// A row whose second column is "+" is drawn as a plain plus sign rather than as a record.
		if (cursor.getString(1) != null && cursor.getString(1).equals("+")) 
		{
			((TextView) textView).setText("+");
		}
		else 
		{
			// Rows
			if (view.listType.equals(LstView.COFFEE_LIST_TYPE)) {
				// Text to show for coffee table entry.
				Coffee coffee = new Coffee(cursor);
				((TextView) textView).setText(coffee.describe(true));
			}
			else if (view.listType.equals(LstView.ROAST_LIST_TYPE)) {
				// Text to show for roast table entry.
				Roast roast = new Roast(cursor);
				
				// Retrieve the roast's coffee
				Coffee coffee = null;
				// A negative coffee id skips the lookup, so coffee stays null.
				if(roast.getCoffeeId() >= 0){
					Cursor coffeeRow = view.dbHelper.getReadableDatabase().query(
							CoffeeTable.TABLE_NAME, 
							CoffeeTable.COLUMNS, 
							CoffeeTable.ID + " = ?",
							new String[] { String.valueOf(roast.getCoffeeId()) }, null, null,
							null);
					
					coffeeRow.moveToFirst();
					
					// isFirst is false when the query returned no rows. In that case the label is
					// built with a null coffee.
					if (coffeeRow != null && coffeeRow.isFirst()) {
						coffee = new Coffee(coffeeRow);
				    }
					// Read at once, so the cursor is closed here instead of piling up, one per
					// bound row, in the activity.
					coffeeRow.close();
				}
								
				((TextView) textView).setText(roast.buildLabel(true, coffee, view.getApplicationContext()));
				
			}
			else if (view.listType.equals(LstView.ROASTER_LIST_TYPE)) {
				// Text to show for roaster table entry.
				Roaster roaster = new Roaster(cursor);
				((TextView) textView).setText(roaster.toLabel(true));
			}
			else if (view.listType.equals(LstView.ACTION_LIST_TYPE)) {
				// Text to show for action table entry.
				Action action = new Action(cursor);
				((TextView) textView).setText(action.describe(true));
			}
			 else if (view.listType.equals(LstView.ROAST_BATCH_LIST_TYPE)) {
				// Text to show for roast batch table entry.
				RoastBatch roastBatch = new RoastBatch(cursor);
				((TextView) textView).setText(roastBatch.describe(true));
			}
		}
		// Always true, so the adapter's default binding never runs for any column.
		return true;
	}
    
    final LstView view;
}
