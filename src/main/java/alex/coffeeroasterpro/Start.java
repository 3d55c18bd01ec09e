/*
 * Home screen where a roast batch or a single coffee is chosen as the roast target. The chosen
 * record's description goes into one shared text field and its id into roastBatchId or coffeeId,
 * with the other set to -1, and the start button is enabled. A caller can preselect through the
 * idR or idC intent extra; when both are present, idC is handled second, resets roastBatchId to -1
 * and, if found, replaces the shown text. updateButtons runs on create and on every resume.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.data.RoastBatch;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.DatabaseHelper;
import alex.coffeeroasterpro.database.RoastBatchTable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

public class Start extends Activity {

	private DatabaseHelper dbHelper;
	private Cursor coffeeCursor;
	Button loadRoastBatchButton;
	Button loadCoffeeButton;
	Button newCoffeeButton;
	Button startRoastButton;
	long roastBatchId;
	long coffeeId;

	/**
	 * Any coffee row enables the two load buttons; with none, both load buttons and the start
	 * button are disabled. The start button is never enabled here.
	 */
	private void updateButtons(){
		coffeeCursor = dbHelper.getReadableDatabase().query(CoffeeTable.TABLE_NAME, CoffeeTable.COLUMNS, null, null, null, null,
				CoffeeTable.SORT + " DESC");

		startManagingCursor(coffeeCursor);
		if (!coffeeCursor.moveToFirst()) {
			loadRoastBatchButton.setEnabled(false);
			loadCoffeeButton.setEnabled(false);
			startRoastButton.setEnabled(false);
		} else {
			loadRoastBatchButton.setEnabled(true);
			loadCoffeeButton.setEnabled(true);
		}
	}

	/**
	 * Shows the first coffee in the cursor and makes it the roast target; an empty cursor leaves
	 * the text, coffeeId and start button as they were.
	 */
	private void showCoffee(Cursor coffeeCursor){
		coffeeCursor.moveToFirst();
		if (coffeeCursor != null) {
			if (coffeeCursor.isFirst()) {
				TextView currentBatch = (TextView) findViewById(R.id.tfCurrentRoastBatch);
				Coffee c = new Coffee(coffeeCursor);
				currentBatch.setText(c.describe(true));
				coffeeId = c.getCoffeeId();
				startRoastButton.setEnabled(true);
			}
		}
	}

	/**
	 * Works like showCoffee for a roast batch and writes into the same text field, so whichever
	 * runs last is what is shown.
	 */
	private void showRoastBatch(Cursor roastBatchCursor){
		roastBatchCursor.moveToFirst();
		if (roastBatchCursor != null) {
			if (roastBatchCursor.isFirst()) {
				TextView currentBatch = (TextView) findViewById(R.id.tfCurrentRoastBatch);
				RoastBatch r = new RoastBatch(roastBatchCursor);
				currentBatch.setText(r.describe(true));
				roastBatchId = r.getRoastBatchId();
				startRoastButton.setEnabled(true);
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean lightTheme = pref.getBoolean("lightTheme", false);
		// The theme is chosen before super.onCreate and setContentView so it applies to the
		// inflated layout; the dark default sets a background drawable instead.
		if(!lightTheme)
			getWindow().setBackgroundDrawableResource(R.drawable.bg);
		else
		   	setTheme(R.style.AlexThemeLight);

        super.onCreate(savedInstanceState);

		setContentView(R.layout.start);
		
		dbHelper = new DatabaseHelper(this);
		
		loadRoastBatchButton = (Button) findViewById(R.id.btnLoadRoastBatch);
		loadRoastBatchButton.setOnClickListener(new StartSelectRoastListener(this));
		
		loadCoffeeButton = (Button) findViewById(R.id.btnLoadCoffee);
		loadCoffeeButton.setOnClickListener(new StartSelectCoffeeListener(this));
		
		newCoffeeButton = (Button) findViewById(R.id.btnNewCoffee);
		newCoffeeButton.setOnClickListener(new StartNewCoffeeListener(this));
		
		startRoastButton = (Button) findViewById(R.id.btnStartRoast);
		// Stays disabled until showCoffee or showRoastBatch finds a record.
		startRoastButton.setEnabled(false);
		startRoastButton.setOnClickListener(new StartRoastingListener(this));		
		
		updateButtons();

        if (getIntent().hasExtra("idR")) {
            roastBatchId = getIntent().getExtras().getLong("idR");
			coffeeId = -1;

            Cursor r = dbHelper.getReadableDatabase().query(
                    RoastBatchTable.TABLE_NAME,
                    RoastBatchTable.COLUMNS,
                    RoastBatchTable.ID + " = ?",
                    new String[]{String.valueOf(roastBatchId)}, null,
                    null, null);

            startManagingCursor(r);

            showRoastBatch(r);
        }

		if (getIntent().hasExtra("idC")) {
			coffeeId = getIntent().getExtras().getLong("idC");
			roastBatchId = -1;

			Cursor r = dbHelper.getReadableDatabase().query(
					CoffeeTable.TABLE_NAME,
					CoffeeTable.COLUMNS,
					CoffeeTable.ID + " = ?",
					new String[]{String.valueOf(coffeeId)}, null,
					null, null);

			startManagingCursor(r);

			showCoffee(r);
		}

    }

    @Override
    protected void onResume() {
        super.onResume();
		// Recomputes the load buttons, so changes to the coffee table since the last check are
		// reflected.
		updateButtons();
    }

}
