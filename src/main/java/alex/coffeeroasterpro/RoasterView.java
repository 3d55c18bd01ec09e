/*
 * Moves one roaster record between the database and three text fields. loadRecord reads the row
 * for recordId into roaster and populateViews shows it, readFields copies the text back, and
 * getCurrentId writes it. onSave removes the row unless roasts still use it. The roaster and the
 * edit mode are carried across recreation through the saved instance state.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Roaster;
import alex.coffeeroasterpro.database.RoastTable;
import alex.coffeeroasterpro.database.RoasterTable;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Edit screen for one roaster: its name, type and additional information.
 */
public class RoasterView extends BaseRecordActivity {
			
	private EditText nameText;
	private EditText typeText;
	private EditText infoText;
	
	private Cursor roasterCursor;
	private Roaster roaster;

    /**
     * Despite its name, this deletes the roaster. If any roast references it, a warning toast is
     * shown and the roaster is kept.
     */
    @Override
    protected void onSave() {
    
		// exit turns false when the delete throws SQLException, and navigateHome is given that
		// result.
		boolean exit = true;
		
		// Looks for roasts whose roaster column points at this record, newest first; a single row
		// is enough to block deletion.
		Cursor r = this.dbHelper.getReadableDatabase().query(
				RoastTable.TABLE_NAME + " INNER JOIN " + RoasterTable.TABLE_NAME + " ON roast.roaster = roaster._id " , 
				RoastTable.SEARCH_COLUMNS_ROASTER, 
				RoasterTable.TABLE_NAME + "." + RoasterTable.ID + " = ?", 
				new String[] {String.valueOf(recordId)}, null, null,
				RoastTable.TABLE_NAME + "." + RoastTable.CREATE_DATE + " DESC");
		
		startManagingCursor(r);
		
		if(r.moveToFirst()) {
			Toast.makeText(this, R.string.messageroasterwarning, Toast.LENGTH_LONG).show();
			return;
		}

		// endTransaction rolls back whenever setTransactionSuccessful was not reached.
		try {
			this.dbHelper.getWritableDatabase().beginTransaction();
	
			this.dbHelper.getWritableDatabase().execSQL(RoasterTable.DELETE_SQL, 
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
     * Only a stored record (recordId >= 0) is read; for a new one the fields stay empty and
     * roaster stays null until readFields creates it.
     */
    @Override
	protected void loadRecord(){	
		if(recordId >= 0){
			roasterCursor = this.dbHelper.getReadableDatabase().query(
				RoasterTable.TABLE_NAME, 
				RoasterTable.COLUMNS, 
				RoasterTable.ID + " = ?",
				new String[] {String.valueOf(recordId)}, null,
				null, null);
			
			startManagingCursor(roasterCursor);
			
			roasterCursor.moveToFirst();
			
			if (roasterCursor != null) {
				if (roasterCursor.isFirst()) {
					roaster = new Roaster(roasterCursor);
					populateViews();
				}
			}
		}
    }    

    /**
     * super.findButtons runs first, then the three text fields are looked up; readFields and
     * populateViews rely on them.
     */
    @Override
  	protected void findButtons() {
  		super.findButtons();
		this.nameText = (EditText) findViewById(R.id.etRoasterName);
    	this.typeText = (EditText) findViewById(R.id.etRoasterType);
    	this.infoText = (EditText) findViewById(R.id.etRoasterInfo);
  	}
	
	/**
	 * Inserts or updates in one transaction and returns the record's id. After an insert the new
	 * row id is read back into recordId, so a later save updates that row.
	 */
	@Override
	protected long getCurrentId() {
		try {
			dbHelper.getWritableDatabase().beginTransaction();
			readFields();
			 
			if (recordId < 0) {
				// Argument order is name, type, additional information; the update adds recordId last
				// for its key.
				dbHelper.getWritableDatabase().execSQL(
					RoasterTable.INSERT_SQL, 
	              	new Object[]{ roaster.getName(), roaster.getType(), roaster.getAdditionalInfo()});
				Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
				startManagingCursor(c);
				c.moveToFirst();
				recordId = c.getLong(0);
			} else {
			  	dbHelper.getWritableDatabase().execSQL(
			  		RoasterTable.UPDATE_SQL, 
			  		new Object[]{roaster.getName(), roaster.getType(), roaster.getAdditionalInfo(), recordId});
			}     
			
			// Any exception before this line skips it, so endTransaction rolls the write back and
			// the exception reaches the caller.
			dbHelper.getWritableDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
		    
		return recordId;
	}
    
	/**
	 * Collects the three text fields as this screen's controls.
	 */
	@Override
	protected void bindViews() {
		controls = new ArrayList<View>();
	    controls.add(infoText);
	    controls.add(nameText);
	    controls.add(typeText);
	}
    
    @Override
    protected void setupLayout() {
    	setContentView(R.layout.roasterview);
    }
    /**
     * Does nothing while roaster is null, as on a new record.
     */
    protected void populateViews() {	        	
        if (roaster != null) {
            nameText.setText(roaster.getName());
            typeText.setText(roaster.getType());
            infoText.setText(roaster.getAdditionalInfo());
        }
    }
    
    /**
     * Creates roaster on first use, then overwrites all three values with the current text, so an
     * empty field stores an empty string.
     */
    protected void readFields() {
    	if (roaster == null) {
			roaster = new Roaster();
		}
		roaster.setName(this.nameText.getText().toString());
		roaster.setType(this.typeText.getText().toString());
		roaster.setAdditionalInfo(this.infoText.getText().toString());
    }

    /**
     * Reads back the keys written by onSaveInstanceState, then redraws the fields and reapplies
     * the edit state.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
    	super.onRestoreInstanceState(state);
        roaster = state.getParcelable("roaster");
        editMode = state.getInt("editmode");
        populateViews();
        updateEditState();
    }
    
    /**
     * readFields runs first so unsaved typing is held in roaster before it is stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        readFields();
    	outState.putParcelable("roaster", roaster);
    	outState.putInt("editmode", editMode);
    }

 }
