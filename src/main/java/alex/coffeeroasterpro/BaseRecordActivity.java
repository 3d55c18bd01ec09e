/*
 * Base activity for screens that show one database record and switch between viewing and editing
 * it. onCreate runs a fixed sequence: the onPreCreate hook, permission requests, the theme, the
 * subclass layout, then the record id, edit mode and action type from intent extras, then button
 * wiring, view binding, record loading and the edit state. Subclasses supply the layout, views,
 * loading and onSave. The protected fields hold state shared with subclasses and with listeners in
 * the package, such as the delete listeners that read pictureFile and call onSave.
 */
package alex.coffeeroasterpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import alex.coffeeroasterpro.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseRecordActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the permission checks so a subclass can set needsCamera or needsStorage
        // here; both default to false, and the requests would otherwise be skipped.
        onPreCreate();

        // Prepare permission as needed
        if (needsCamera && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag drops to false only when a request is actually made, and
            // onRequestPermissionsResult sets it back on a grant. Below API 23 no request is made,
            // so the flags keep their true default.
            cameraGranted = false;
            requestPermissions(new String[] {android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
        if (needsStorage && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            storageGranted = false;
            // Read and write storage are asked for together under one request code, but the result
            // handler checks only the first entry, the read permission.
            requestPermissions(new String[] {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    STORAGE_REQUEST_CODE);
        }
        // The theme is set before setupLayout inflates the views, so the light theme applies to
        // them.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lightTheme", false))
            setTheme(R.style.AlexThemeLight);
        // Must come before findButtons and bindViews, whose findViewById calls need the layout in
        // place.
        setupLayout();
        
        dbHelper = new DatabaseHelper(this);
        
        self = this;
        // Without an id extra, recordId keeps its default of 0.
        if(getIntent().hasExtra("id"))
            recordId = getIntent().getExtras().getLong("id");

        // Only editMode 1 means editing; an absent extra or any other value leaves the screen
        // read-only.
        if(getIntent().hasExtra("editMode"))
            editMode = getIntent().getExtras().getInt("editMode");
        
        if(getIntent().hasExtra("actiontype"))
            actionType = getIntent().getExtras().getString("actiontype");
        
        // Runs after recordId is read because it uses the id to decide whether delete is enabled.
        findButtons();
        
        bindViews();
        loadRecord();
        // Runs last because it needs the buttons from findButtons and a filled controls list.
        updateEditState();
    }
    
    /**
     * Load the page layout
     */
    protected abstract void setupLayout();
    
    /**
     * Bind the views
     */
    protected abstract void bindViews();
        
    /**
     * Get the id of the current record
     */
    protected abstract long getCurrentId();
    
    /**
     * Load the record into the views
     */
    protected abstract void loadRecord();
    
    /**
     * Link the save, edit and delete buttons
     */
    protected void findButtons() 
	{
    	saveButton = (Button)findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new NavigationClickListener(this));
        
    	editButton = (Button)findViewById(R.id.btnEdit);
        editButton.setOnClickListener(new ActivityClickListener(this));
        
        deleteButton = (Button)findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        
        // Only a negative id such as -1 disables delete; 0, the default when no id extra arrives,
        // leaves it enabled.
        if (recordId < 0) {
       	 deleteButton.setEnabled(false);
        }
	}
    
    /**
     * Enable the controls in edit mode and decide whether to show the edit button or the save button.
     */
    protected void updateEditState() 
	{
    	// controls is read without a null check, so a subclass must assign it before onCreate
    	// reaches this call.
    	for (int index = 0; index < controls.size(); index++) {
    		controls.get(index).setEnabled(editMode == 1);
			
		}
    	
    	// Exactly one of save and edit is visible: editMode 1 shows save and hides edit, and any
    	// other value does the reverse.
    	if(editMode == 1){
            saveButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
    	} else{
            saveButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
    	}    	
    }
    
    /**
     * Called once deletion of the record has been confirmed
     */
    protected abstract void onSave();

    /**
     * Hook run before the permissions and the layout are set up
     */
    protected void onPreCreate()
	{
    	
	}
    
    /**
     * Navigate to home
     */
    protected void navigateHome(boolean callerSkipToHome) 
    {
    	// When false, nothing happens and the current screen stays open.
    	if(callerSkipToHome == true){
	    	Intent intent = new Intent(this, CoffeeRoasterPro.class);
	        // Clear the activities above home
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
    	}
	}
    
    /**
    *  Records whether the camera or storage permission was granted.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode,
           String permissions[], int[] grantResults) {
       super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
       if (requestCode == CAMERA_REQUEST_CODE) {
           // Only the first result is checked; an empty array, as from a cancelled request, leaves
           // the flag false.
           if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               cameraGranted = true;
           }
       }
       else if (requestCode == STORAGE_REQUEST_CODE) {
           if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               storageGranted = true;
           }
       }
   }
   
   /*
   * Restore the saved record id
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Replaces the id read from the intent in onCreate with the one onSaveInstanceState stored
      // under the same key; a bundle without the key gives 0.
      recordId = savedInstanceState.getLong("currentId");
  }
  
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
	  // Stores recordId under the key that onRestoreInstanceState reads, so an id changed after
	  // onCreate survives recreation.
	  savedInstanceState.putLong("currentId", recordId);
  }

    protected int editMode = 0;
    protected long recordId;
    protected Button saveButton;
    protected Button deleteButton;
    protected Button editButton;
    protected DatabaseHelper dbHelper;
    protected BaseRecordActivity self;
    /**
     * Views that updateEditState enables only while editMode is 1.
     */
    protected ArrayList<View> controls;
    /**
     * When it points to an existing file, confirming a delete asks a second question about the
     * picture before anything else happens.
     */
    protected File pictureFile = null;
    protected String actionType = "";
    

    /**
     * Distinct codes let onRequestPermissionsResult tell the camera and storage requests apart.
     */
    protected static int CAMERA_REQUEST_CODE = 99;
    protected static int STORAGE_REQUEST_CODE = 100;
    /**
     * Stays true unless onCreate makes a request, so it is false only while a requested permission
     * has not yet been granted.
     */
    protected boolean cameraGranted = true;
    protected boolean needsCamera = false;

    protected boolean storageGranted = true;
    protected boolean needsStorage = false;
}
