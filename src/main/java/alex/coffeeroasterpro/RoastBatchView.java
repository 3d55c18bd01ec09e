/*
 * Edit screen for a roast batch: a name, additional information and a list of coffees, each with a
 * weight. The coffees field and the cards in coffeeTable are kept in step: loadRecord fills the
 * list from measure points joined to coffees, populateViews draws one card per entry, and
 * onActivityResult appends a coffee picked elsewhere. getCurrentId writes the batch and replaces
 * its measure points in one transaction, while onSave deletes the batch, asking first when roasts
 * still reference it.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.data.RoastBatch;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.MeasurePointTable;
import alex.coffeeroasterpro.database.RoastBatchTable;
import alex.coffeeroasterpro.database.RoastTable;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class RoastBatchView extends BaseRecordActivity {
	TableLayout coffeeTable;
	private EditText nameText;
	private EditText additionalInfoText;
	
	private Button addCoffeeButton;

	private Cursor roastBatchCursor;
	private Cursor coffeeCursor;
	ArrayList<Coffee> coffees;
	private RoastBatch roastBatch;    	

	/**
	 * Builds one bordered card for a coffee: its description, an amount label and editor, and a
	 * remove button. The remove listener is given this card's table, and the button's tag holds
	 * the coffee.
	 */
	private void addCoffeeRow(Coffee c){

		TableLayout.LayoutParams p = new TableLayout.LayoutParams();
		p.setMargins(10, 15, 10, 15);
		TableLayout childTable = new TableLayout(this);
		childTable.setLayoutParams(p);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean lightTheme = pref.getBoolean("lightTheme", false);
		childTable.setBackgroundResource(!lightTheme ? R.drawable.customshape : R.drawable.customshapelighttheme);
		childTable.setStretchAllColumns(true);
		TableRow row1 = new TableRow(this);
		TableRow row2 = new TableRow(this);
		TableRow row3 = new TableRow(this);

		// p2 starts at column 0 and spans two columns, so the name and the remove button take the
		// full card width; p3 and p4 place the amount label and editor in columns 0 and 1.
		TableRow.LayoutParams p2 = new TableRow.LayoutParams(0);
		p2.span = 2;
		p2.setMargins(25,8,25,8);
		TextView coffeeNameText = new TextView(this);
		coffeeNameText.setLayoutParams(p2);
		coffeeNameText.setText(c.describe(true));

		Button removeButton = (Button) getLayoutInflater().inflate(R.layout.buttontemplate, null);
		removeButton.setTag(c);
		removeButton.setOnClickListener(new RoastBatchRowRemoveListener(this, childTable));
		removeButton.setText(R.string.btnRoastBatchRemoveCoffee);
		removeButton.setLayoutParams(p2);

		TextView coffeeAmountText = new TextView(this);
		coffeeAmountText.setText(R.string.tvRoastBatchAmount);
		TableRow.LayoutParams p3 = new TableRow.LayoutParams(0);
		p3.setMargins(25,2,5,2);
		coffeeAmountText.setLayoutParams(p3);

		EditText coffeeAmountBox = (EditText) getLayoutInflater().inflate(R.layout.edittexttemplate, null);
		TableRow.LayoutParams p4 = new TableRow.LayoutParams(1);
		p4.setMargins(5,2,25,2);
		coffeeAmountBox.setLayoutParams(p4);
		coffeeAmountBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Negative weights show as 0.0: a weight of -1 displays 0.0, while 250 displays 250.0.
		coffeeAmountBox.setText(Math.max(0.0, c.getWeight()) + "");
		// The watcher is bound to the same Coffee instance held in coffees, whose weight
		// getCurrentId writes into the measure points.
		TextWatcher b = new CoffeeAmountWatcher(this, c);
		coffeeAmountBox.addTextChangedListener(b);
		row2.addView(coffeeAmountText);
		row2.addView(coffeeAmountBox);
		row1.addView(coffeeNameText);
		row3.addView(removeButton);
		// Per-card controls are appended to the list that bindViews starts with the fixed fields.
		this.controls.add(coffeeAmountBox);
		this.controls.add(removeButton);
		childTable.addView(row1);
		childTable.addView(row2);
		childTable.addView(row3);
		coffeeTable.addView(childTable);
	}

    /**
     * Deletes the batch row in a transaction. An SQLException leaves exit false, endTransaction
     * rolls back because the transaction was never marked successful, and navigateHome receives
     * the outcome.
     */
    final void deleteBatch()
	{
		boolean exit = true;
		try {
			this.dbHelper.getWritableDatabase().beginTransaction();
	
			this.dbHelper.getWritableDatabase().execSQL(RoastBatchTable.DELETE_SQL, 
					new Object[] { recordId });
	        	       
			this.dbHelper.getWritableDatabase().setTransactionSuccessful();	        	
		} catch (SQLException e) {
			exit = false;
		} finally {
			this.dbHelper.getWritableDatabase().endTransaction();
		} 
		navigateHome(exit);
	}
	
    /**
     * Deletion entry point. It first looks for roasts whose roastbatchid is this batch, newest
     * first. If any exist the user must confirm, and RoastBatchConfirmListener gets that cursor;
     * otherwise the batch is deleted at once.
     */
    @Override
	protected void onSave(){

		Cursor r = this.dbHelper.getReadableDatabase().query(
				RoastTable.TABLE_NAME + " INNER JOIN " + RoastBatchTable.TABLE_NAME + " ON roast.roastbatchid = roastbatch._id " , 
				RoastTable.SEARCH_COLUMNS_ROASTBATCH, 
				RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.ID + " = ?", 
				new String[] {String.valueOf(recordId)}, null, null,
				RoastTable.TABLE_NAME + "." + RoastTable.CREATE_DATE + " DESC");
		
		startManagingCursor(r);
		
		if(r.moveToFirst()) {
			new AlertDialog.Builder(this)
		    .setMessage(R.string.messageroastbatchwarning)
		    .setPositiveButton(R.string.yes, new RoastBatchConfirmListener(this, r)
		    		)
		    .setNegativeButton(R.string.no, new RoastBatchCancelListener(this))
			  .show();
		}
		else
		{
			deleteBatch();
		}
        
    }

    /**
     * Rebuilds coffees from scratch. For a stored batch (recordId >= 0) it reads the measure
     * points joined to coffees and then the batch row. The add-coffee button is wired in every
     * case, including a new batch.
     */
    @Override
	protected void loadRecord(){	
		coffees = new ArrayList<Coffee>();
        
        if(recordId >= 0 && coffees.size() == 0){	        
        	coffeeCursor = this.dbHelper.getReadableDatabase().query(
        			MeasurePointTable.TABLE_NAME  + " INNER JOIN " + CoffeeTable.TABLE_NAME + 
        			" ON " + MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.COFFEE_ID + " = " + 
        			CoffeeTable.TABLE_NAME + "." + CoffeeTable.ID,
        			MeasurePointTable.SEARCH_COLUMNS, 
        			MeasurePointTable.ROAST_BATCH_ID + " = ?",
        			new String[] {String.valueOf(recordId)}, null,
        			null, null);
			
			startManagingCursor(coffeeCursor);
			
			coffeeCursor.moveToFirst();
			
			if (coffeeCursor != null) {
				if (coffeeCursor.isFirst()) {
					while(!coffeeCursor.isAfterLast()){
						Coffee c = new Coffee(coffeeCursor);
						// The value at index 11 of MeasurePointTable.SEARCH_COLUMNS is taken as
						// this coffee's weight in this batch.
						c.setWeight(coffeeCursor.getDouble(11));
						coffees.add(c);
						coffeeCursor.moveToNext();
					}
				}
			}
			
        	roastBatchCursor = this.dbHelper.getReadableDatabase().query(
        			RoastBatchTable.TABLE_NAME, 
        			RoastBatchTable.COLUMNS, 
        			RoastBatchTable.ID + " = ?",
        			new String[] {String.valueOf(recordId)}, null,
        			null, null);
			
			startManagingCursor(roastBatchCursor);
			
			roastBatchCursor.moveToFirst();
			
			if (roastBatchCursor != null) {
				if (roastBatchCursor.isFirst()) {
					roastBatch = new RoastBatch(roastBatchCursor);
					populateViews();
				}
			}
        }
		addCoffeeButton.setOnClickListener(new RoastBatchAddCoffeeListener(this));
    }    

    /**
     * super.findButtons runs first, then this screen's views are looked up. updateSaveButton
     * treats a null coffees list as empty, so save stays disabled until a name and a coffee exist.
     */
    @Override
  	protected void findButtons() {
  		super.findButtons();
		this.nameText = (EditText) findViewById(R.id.etRoastBatchName);
		this.nameText.addTextChangedListener(new RoastBatchNameWatcher(this));
		this.additionalInfoText = (EditText) findViewById(R.id.etRoastBatchAdditionalInfo);
    	
		addCoffeeButton = (Button) findViewById(R.id.btnRoastBatchAddCoffee);
		
		coffeeTable = (TableLayout) findViewById(R.id.tblRoastBatchCoffees);
		
		updateSaveButton();
  	}
	
	/**
	 * Saves the batch and rewrites its coffee links in one transaction. All measure points for the
	 * batch are deleted, then one is inserted per listed coffee with its current weight. Returns
	 * the batch's id.
	 */
	@Override
	protected long getCurrentId() {
		try {
            this.dbHelper.getWritableDatabase().beginTransaction();
			readFields();    		 
			// The batch row is written before the measure points because they need recordId, which
			// a new batch only gets from last_insert_rowid.
			if (recordId < 0) {
				dbHelper.getWritableDatabase().execSQL(
					RoastBatchTable.INSERT_SQL, 
	                	new Object[]{ roastBatch.getName(),
									roastBatch.getAdditionalInfo() });
				Cursor c = this.dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
				startManagingCursor(c);
				c.moveToFirst();				
				recordId = c.getLong(0);
			} else {
	        	dbHelper.getWritableDatabase().execSQL(
	        		RoastBatchTable.UPDATE_SQL,
	                new Object[]{ roastBatch.getName(),              			    
	                			  roastBatch.getAdditionalInfo(),
	                			  recordId });	               
			}
	                        
			// Deleting and then reinserting makes the stored links match coffees exactly: a batch
			// saved with two coffees, one since removed, ends with one measure point.
			this.dbHelper.getWritableDatabase().execSQL(MeasurePointTable.DELETE_SQL, 
					new Object[] { recordId });
			
			for(int i = 0; i < coffees.size(); i++){
				dbHelper.getWritableDatabase().execSQL(
				    MeasurePointTable.INSERT_SQL,
				    new Object[]{ recordId,              			    
				    			  coffees.get(i).getCoffeeId(),
				    			  coffees.get(i).getWeight()});
			}
	        
			// Reached only when every write succeeded; any exception skips it, endTransaction
			// rolls all writes back, and with no catch the exception reaches the caller.
			this.dbHelper.getWritableDatabase().setTransactionSuccessful();
		} finally {
	        this.dbHelper.getWritableDatabase().endTransaction();
		}
		    
		return recordId;
	}
	
	/**
	 * Starts a new controls list with the fixed inputs; addCoffeeRow later appends each card's
	 * editor and button.
	 */
	@Override
	protected void bindViews() {
		controls = new ArrayList<View>();
	    controls.add(nameText);
	    controls.add(additionalInfoText);
	    controls.add(addCoffeeButton);
	}
	
	@Override
	protected void setupLayout() {
		setContentView(R.layout.roastbatchview);
	}
	
	/**
	 * Enabled only with a non-empty name and at least one coffee; an empty name or a null or empty
	 * list disables it.
	 */
	protected void updateSaveButton(){
		if(this.nameText.getText() != null && this.nameText.getText().length() > 0 && 
			this.coffees != null && this.coffees.size() > 0)
			this.saveButton.setEnabled(true);
		else
			this.saveButton.setEnabled(false);
	}

    /**
     * Clears all cards first, so a repeated call, as from onRestoreInstanceState, does not
     * duplicate rows. It then fills the fields when roastBatch is set and adds one card per
     * coffee.
     */
    protected void populateViews() {	  
    	coffeeTable.removeAllViews();    	
        if (roastBatch != null) {
	        nameText.setText(roastBatch.getName());        
	        additionalInfoText.setText(roastBatch.getAdditionalInfo());
        }
        for(int i = 0; i < coffees.size(); i++){
        	addCoffeeRow(coffees.get(i));
        }
        updateSaveButton();
    }
    
    /**
     * Handles only request code 0 with RESULT_OK. The coffeeid extra is looked up and, when found
     * and not already in coffees by Coffee.equals, the coffee is appended, gets a card, and save
     * is re-evaluated.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 0 && resultCode == RESULT_OK){
        	Cursor c = this.dbHelper.getReadableDatabase().query(
        			CoffeeTable.TABLE_NAME, 
                    CoffeeTable.COLUMNS, 
        			CoffeeTable.ID + " = ?",
        			new String[] {String.valueOf(intent.getExtras().getLong("coffeeid"))}, null,
        			null, null);
			
			startManagingCursor(c);
			
			c.moveToFirst();
			
			if (c != null) {
				if (c.isFirst()) {
					Coffee cf = new Coffee(c);
					if(!this.coffees.contains(cf)){
						this.coffees.add(cf);
						addCoffeeRow(cf);
						updateSaveButton();
					}
				}
			}
		}
	}
  
    /**
     * Creates roastBatch on first use for a new batch, then copies both text fields into it; the
     * coffee list is left as it is.
     */
    protected void readFields() {
    	if (roastBatch == null) {
			roastBatch = new RoastBatch();
		}
        
		roastBatch.setName(nameText.getText().toString());
		roastBatch.setAdditionalInfo(additionalInfoText.getText().toString());
    }
   
    /**
     * Reads the same keys onSaveInstanceState writes, then redraws the cards and reapplies the
     * edit state.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
    	super.onRestoreInstanceState(state);
        roastBatch = state.getParcelable("roastbatch");
        coffees = state.getParcelableArrayList("lstcoffees");
        editMode = state.getInt("editmode");
        populateViews();
        updateEditState();
    }
    
    /**
     * readFields runs first so text typed but not yet saved is held in roastBatch before it is
     * stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        readFields();
    	outState.putParcelable("roastbatch", roastBatch);
    	outState.putParcelableArrayList("lstcoffees", coffees);
    	outState.putInt("editmode", editMode);
    }
}
