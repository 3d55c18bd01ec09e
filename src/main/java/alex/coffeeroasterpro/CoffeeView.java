/*
 * Edits a single coffee record. It loads the row, or a serialized coffee passed in the intent,
 * into form fields and writes them back by insert or update; it also manages an optional photo
 * taken with the camera or picked from the gallery. findButtons must run before loadRecord,
 * because loadRecord uses the date and image buttons that findButtons assigns. A picture stays in
 * pictureFile until getCurrentId copies it to a name built from the record id. The fields year,
 * month and day are shared by the date dialog, its listener and updateDateButton, with month
 * zero-based as in Calendar.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.MeasurePointTable;
import alex.coffeeroasterpro.database.RoastTable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class CoffeeView extends BaseRecordActivity {	

	private Spinner		processingSpinner;
	private TextView		idView;
	private EditText		countryEdit;
	private EditText		cropYearEdit;
	private EditText		aInfoEdit;
	private EditText		varietalEdit;
	private AutoCompleteTextView	boughtFromEdit;
	EditText				coffeeNameEdit;
	/**
	 * Absolute path of the last temp file from createImageFile; when the camera returns,
	 * onActivityResult rebuilds the file from this path, because a capture with EXTRA_OUTPUT
	 * writes to that file.
	 */
	String					picturePath;
	private Button purchaseDateButton;
	private Button takePictureButton;
	private Button addImageButton;
	private ImageView		imageView;
	/**
	 * JPEG quality passed to copyImage when the record is saved; it comes from the
	 * "picturequality" string preference and defaults to 70.
	 */
	private int pictureQuality;

	private Coffee coffee;
	
	/**
	 * Name of the stored picture in the external files folder: "coffee_<id>.jpg" for an existing
	 * record and "coffee_tmp.jpg" for a new one.
	 */
	private String pictureName;

	/**
	 * The purchase date parts are shared with onCreateDialog and the date listener; month runs
	 * from 0 to 11.
	 */
	int year;
	int month;
	int day;

	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DateSetListener(this);

	/**
	 * Linear scan that skips null entries, so it works on a partly filled array from
	 * distinctValues.
	 */
	private boolean containsString(String[] values, String newVal) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].equals(newVal)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds an array with one slot per row, starting from the cursor's current position (callers
	 * move to the first row). A repeated value becomes "" in its slot, so rows "A", "B", "A" give
	 * ["A", "B", ""]; the array length always equals the row count.
	 */
	private String[] distinctValues(Cursor cursor) {
		String values[] = new String[cursor.getCount()];
		int i = 0;
		while (!cursor.isAfterLast()) {									
			if (!containsString(values, cursor.getString(0))) {
				values[i] = cursor.getString(0);
			}
			else {
				values[i] = "";
			}
			cursor.moveToNext();	
			i++;
		}
		return values;
	}

	/**
	 * Starts the camera only when permission is granted and some activity handles the capture
	 * intent; otherwise nothing happens, apart from a toast when permission is missing.
	 */
	final void takePicture() {				
		if (cameraGranted) {							
			Intent picDialog = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (picDialog.resolveActivity(getPackageManager()) != null) {
				File photoFile = null;
				try {
					// An IOException leaves photoFile null, and then the camera is not started.
					photoFile = createImageFile("tmp");
				} 
				catch (IOException ex) {}
								
				if (photoFile != null) {					
					picDialog.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "alex.coffeeroasterpro", photoFile));
					startActivityForResult(picDialog, CAMERA_REQUEST_CODE);
				}
			}
		}
		else {
			Toast.makeText(this, "No permission for taking picture", Toast.LENGTH_SHORT).show();
		}			
	}	

	/**
	 * Deletes the row inside a transaction; an SQLException rolls it back and navigateHome
	 * receives false.
	 */
	final void deleteCoffee() {
		boolean success = true;
		try {
			dbHelper.getWritableDatabase().beginTransaction();
			dbHelper.getWritableDatabase().execSQL(CoffeeTable.DELETE_SQL, new Object[] { recordId });
			dbHelper.getWritableDatabase().setTransactionSuccessful();
		} 
		catch (SQLException e) {
			success = false;
		} 
		finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
		this.navigateHome(success);		
	}

	/**
	 * Writes the date as m-d-yyyy followed by a space, adding 1 to the zero-based month;
	 * loadRecord's parser relies on this exact layout, including the trailing space.
	 */
	final void updateDateButton() {
		purchaseDateButton.setText(
				new StringBuilder().append((month + 1)).append(
						"-").append(day).append("-")
						.append(year).append(" "));
	}

	/**
	 * createTempFile puts a random part between the prefix and ".jpg", so each capture gets a new
	 * file; picturePath records it for onActivityResult.
	 */
	public File createImageFile(String middleName) throws IOException {
		File image = File.createTempFile(
				middleName,
				".jpg",
				this.getExternalFilesDir(null)
				);				
		picturePath = image.getAbsolutePath();
		return image;			    
	}

	/**
	 * Marks this screen as using the camera and storage; the matching cameraGranted and
	 * storageGranted flags gate takePicture and pickImageFromGallery.
	 */
	@Override
	protected void onPreCreate() {
		needsCamera = true;
		needsStorage = true;
	}

	/**
	 * A "serializedcoffee" extra replaces any coffee loaded from the database; fillFields runs
	 * either way, and it does nothing while coffee is null.
	 */
	protected void loadCoffeeFromIntent(Intent intent) {
		if (intent.hasExtra("serializedcoffee")) {
			coffee = (Coffee) RoastUtils.deserialize(intent.getExtras().getString("serializedcoffee"));
		}
		fillFields();		
	}
	
	/**
	 * Despite its name, this runs the deletion path. It queries batches and roasts that reference
	 * this coffee, asks for confirmation if either exists, and otherwise deletes the coffee at
	 * once.
	 */
	@Override
	protected void onSave() {		
		// check if batches were made from this coffee
		Cursor batchesCursor = dbHelper.getReadableDatabase().query(
				MeasurePointTable.TABLE_NAME + " INNER JOIN " + 
						CoffeeTable.TABLE_NAME + 
							" ON roastbatch2coffee.coffeeid = coffee._id ", MeasurePointTable.SEARCH_COLUMNS, 
					CoffeeTable.TABLE_NAME + "." + CoffeeTable.ID + " = ?", new String[] { String.valueOf(recordId) },
					null, null, null);
		startManagingCursor(batchesCursor);
		
		// check if roasts were made from this coffee
		Cursor roastCursor = dbHelper.getReadableDatabase().query(
				RoastTable.TABLE_NAME + " INNER JOIN " + 
						CoffeeTable.TABLE_NAME + 
							" ON roast.coffeeid = coffee._id ", RoastTable.SEARCH_COLUMNS_COFFEE, 
				CoffeeTable.TABLE_NAME + "." + CoffeeTable.ID + " = ?", new String[] { String.valueOf(recordId) },
				null, null,
					RoastTable.TABLE_NAME + "." + RoastTable.CREATE_DATE +  " DESC");		
		startManagingCursor(roastCursor);
		
		// Any batch or roast row triggers the dialog; DeleteRoastsListener receives both cursors,
		// so it can act on the related rows.
		if (batchesCursor.moveToFirst() || roastCursor.moveToFirst()) {	
			new AlertDialog.Builder(this).setMessage(R.string.messagecoffeewarning)
				.setPositiveButton(R.string.yes, new DeleteRoastsListener(this, roastCursor, batchesCursor))
				.setNegativeButton(R.string.no, new NoOpDialogListener2(this)).show();
		}
		else {
			deleteCoffee();
		}
	}

	@Override
	protected void loadRecord() {
		// A recordId of -1 marks a new, unsaved coffee.
		if (recordId != -1) {
			pictureName = "coffee_" + recordId + ".jpg";
			Cursor cursor = dbHelper.getReadableDatabase().query(CoffeeTable.TABLE_NAME, CoffeeTable.COLUMNS,
					CoffeeTable.ID + " = ?", new String[] { String.valueOf(recordId) }, null, null, null);
			startManagingCursor(cursor);
			cursor.moveToFirst();
			if (cursor != null && cursor.isFirst()) {						
				coffee = new Coffee(cursor);
				fillFields();
			}								
		}
		else {
			pictureName = "coffee_tmp.jpg";
		}	
		// Runs after the database load, so values from the intent take priority over the stored
		// row.
		loadCoffeeFromIntent(getIntent());

		Calendar cal = Calendar.getInstance();

		// Parses the button text "m-d-yyyy ". For "3-14-2020 " the parts are month 3-1=2, day 14
		// and year 2020; an empty button instead takes today's date.
		if (purchaseDateButton.getText().length() > 0) {
			String date = purchaseDateButton.getText().toString(); //mm-dd-yyyy			
			int index1 = date.indexOf('-');
			int index2 = date.lastIndexOf('-');

			month = Integer.parseInt(date.substring(0, index1)) - 1;
			day = Integer.parseInt(date.substring(index1 + 1, index2));
			// Stops one character before the end to drop the trailing space that updateDateButton
			// appends.
			year = Integer.parseInt(date.substring(index2+1, date.length() - 1));									
		}
		else {			
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);			
		}

		addImageButton.setOnClickListener(new CoffeeClickListener(this));
		takePictureButton.setOnClickListener(new ResetClickListener(this));


		imageView = (ImageView) this.findViewById(R.id.ivImage);

		// Without mounted external storage, the image view and both picture buttons are hidden.
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			imageView.setVisibility(View.GONE);
			takePictureButton.setVisibility(View.GONE);
			addImageButton.setVisibility(View.GONE);			
		}  
		else {			
			pictureFile = new File(this.getExternalFilesDir(null), pictureName);
			if (pictureFile.exists()) {				
				Uri selectedImage = Uri.fromFile(pictureFile);
				Bitmap bitmap = null;
				BitmapFactory.Options bo = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, which cuts memory
				// use to roughly a sixteenth.
				bo.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), bo);

				if (bitmap != null) {
					takePictureButton.setText(R.string.btnTakeNewPicture);

					// Scales the bitmap so that its width matches the display width, falling back
					// to 200 when the width is 0. For an 800x600 bitmap on a 400-pixel display the
					// factor is 2, giving 400x300.
					int pixel = (getWindowManager().getDefaultDisplay().getWidth() == 0) ? 200 : getWindowManager().getDefaultDisplay().getWidth();
					float scaledPixel = (float) bitmap.getWidth() / (float) pixel;
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
							(int)(bitmap.getWidth() / scaledPixel),
							(int)(bitmap.getHeight() / scaledPixel), true);
					imageView.setImageBitmap(scaledBitmap);
				}   				    			    				
			}								
		}

		imageView.setOnClickListener(new ShareImageListener(this));
	}

	@Override
	protected void findButtons() {
		super.findButtons();

		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);								
		// parseInt throws if the stored string is not a number.
		pictureQuality = Integer.parseInt(preferences.getString("picturequality", "70"));

		processingSpinner = (Spinner) this.findViewById(R.id.spProcessing);

		ArrayAdapter<CharSequence> processingAdapter = ArrayAdapter.createFromResource(
				this, R.array.processing, R.layout.spinneritem);		
		processingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		processingSpinner.setAdapter(processingAdapter);

		idView = (TextView) findViewById(R.id.tvID);		
		coffeeNameEdit = (EditText) findViewById(R.id.etCoffee);
		coffeeNameEdit.addTextChangedListener(new EnableOnTextListener(this));
		countryEdit = (EditText) findViewById(R.id.etCountry);
		cropYearEdit = (EditText) findViewById(R.id.etCropYear);

		boughtFromEdit = (AutoCompleteTextView) findViewById(R.id.etBoughtFrom);		
		// Reads BOUGHT_FROM from every coffee row to offer earlier sellers as autocomplete
		// suggestions.
		Cursor c = dbHelper.getReadableDatabase().query(CoffeeTable.TABLE_NAME, 
			new String[] { CoffeeTable.BOUGHT_FROM },					
					null, null, null, null, null);
		startManagingCursor(c);
		c.moveToFirst();
		if (c != null && c.isFirst()) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
					distinctValues(c));
			boughtFromEdit.setAdapter(adapter);
		}

		aInfoEdit = (EditText) findViewById(R.id.etAInfo);		
		varietalEdit = (EditText) findViewById(R.id.etCoffeeVarietal);
		purchaseDateButton = (Button) findViewById(R.id.btnPurchaseDate);

		purchaseDateButton.setOnClickListener(new ShowDialogListener(this));

		takePictureButton = (Button) findViewById(R.id.btnTakePicture);
		addImageButton = (Button) findViewById(R.id.btnAddImage);

		// A new coffee cannot be saved until it has a name.
		if (coffeeNameEdit.getText().length() == 0) {
			saveButton.setEnabled(false);
		}
	}	

	/**
	 * Saves the form and returns the record id. readFields first copies the views into coffee;
	 * then, inside one transaction, it updates the row when editMode is 1 and recordId is not
	 * negative, and inserts otherwise. Any existing pictureFile is then copied to
	 * "coffee_<id>.jpg" at pictureQuality, which moves a picture taken before the first save onto
	 * its final name.
	 */
	@Override
	protected long getCurrentId() {
		readFields();
		try {
			dbHelper.getWritableDatabase().beginTransaction();
			if (editMode == 1 && recordId >= 0) {
				dbHelper.getWritableDatabase().execSQL(CoffeeTable.UPDATE_SQL, new Object[] {coffee.getName(),
						coffee.getCountry(),
						coffee.getProcessing(),
						coffee.getCropYear(),
						coffee.getBoughtFrom(),
						coffee.getAdditionalInfo(),
						coffee.getPurchaseDate(),
						coffee.getVarietal(),
						recordId						
				});
			}
			else {
				dbHelper.getWritableDatabase().execSQL(CoffeeTable.INSERT_SQL, new Object[] {coffee.getName(),
						coffee.getCountry(),
						coffee.getProcessing(),
						coffee.getCropYear(),
						coffee.getBoughtFrom(),
						coffee.getAdditionalInfo(),
						coffee.getPurchaseDate(),
						coffee.getVarietal()
				});

				// last_insert_rowid returns the id of the row just inserted, since the query uses
				// the same database connection.
				Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
				startManagingCursor(cursor);				
				cursor.moveToFirst();
				recordId = cursor.getLong(0);
			}	

			if (pictureFile != null && pictureFile.exists()) {
				try {	
	    			RoastUtils.copyImage(pictureFile, new File(this.getExternalFilesDir(null), "coffee_" + recordId + ".jpg"), pictureQuality);				
				}  
				catch (IOException e) {
					Toast.makeText(this, "Renaming image failed.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			RoastUtils.scanMediaFile(this, pictureFile);			
			dbHelper.getWritableDatabase().setTransactionSuccessful();
		}
		finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
		return recordId;
	}


	@Override
	protected void bindViews() {
		// Gathers the editable views, including the picture and date buttons, into the inherited
		// controls list.
		controls = new ArrayList<View>();
		controls.add(aInfoEdit);
		controls.add(boughtFromEdit);
		controls.add(coffeeNameEdit);
		controls.add(varietalEdit);
		controls.add(countryEdit);
		controls.add(cropYearEdit);
		controls.add(processingSpinner);
		controls.add(takePictureButton);
		controls.add(addImageButton);
		controls.add(purchaseDateButton);		
	}
	
	@Override
	protected void setupLayout() {
		this.setContentView(R.layout.coffeeview);		
	}

	protected void pickImageFromGallery() {
		if (storageGranted) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, 
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, STORAGE_REQUEST_CODE);
		}
		else {
			Toast.makeText(this, "No permission for external storage", Toast.LENGTH_SHORT).show();
		}	
	}

	protected void fillFields() {
		if (coffee != null) {
			coffeeNameEdit.setText(coffee.getName());
			countryEdit.setText(coffee.getCountry());
			// Processing is stored as the spinner's position index, and readFields reads it back
			// the same way.
			processingSpinner.setSelection(coffee.getProcessing(), true);
			cropYearEdit.setText(coffee.getCropYear());
			boughtFromEdit.setText(coffee.getBoughtFrom());
			aInfoEdit.setText(coffee.getAdditionalInfo());
			purchaseDateButton.setText(coffee.getPurchaseDate());
			varietalEdit.setText(coffee.getVarietal());
			idView.setText(this.getResources().getString(R.string.internalid) + " " + coffee.getCoffeeId());
						
		}
	}

	/**
	 * Creates coffee on first use, so a new record has an object to fill; every field is
	 * overwritten from the views.
	 */
	protected void readFields() {
		if (coffee == null) {
			coffee = new Coffee();
		}
		
		coffee.setName(coffeeNameEdit.getText().toString());
		coffee.setAdditionalInfo(aInfoEdit.getText().toString());
		coffee.setBoughtFrom(boughtFromEdit.getText().toString());
		coffee.setVarietal(varietalEdit.getText().toString());
		coffee.setCountry(countryEdit.getText().toString());
		coffee.setCropYear(cropYearEdit.getText().toString());
		coffee.setProcessing(processingSpinner.getSelectedItemPosition());		
		coffee.setPurchaseDate(purchaseDateButton.getText().toString());		
	}	

	/**
	 * Handles two requests: a camera capture, which is read back from picturePath, and a gallery
	 * pick, which is copied into pictureFile. Both end by showing a preview scaled to the display.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		Bitmap bitmap = null;
		if (requestCode == CAMERA_REQUEST_CODE)  {			
			if (resultCode == Activity.RESULT_OK) {				
				final File file;
				final Uri selectedImage;						
				if (picturePath != null) {
					file = new File( picturePath );				
					selectedImage = FileProvider.getUriForFile(this, "alex.coffeeroasterpro", file);
				}
				else {
					selectedImage = null;
					file = null;
				}
				
				if (selectedImage == null) {
					Toast.makeText(this, "Sorry. Taking picture didn't work.", Toast.LENGTH_SHORT).show();					
					return;
				}
				
				// Pointing pictureFile at the capture means getCurrentId copies it to the record's
				// name on save.
				pictureFile = file;						
				this.getContentResolver().notifyChange(selectedImage, null);
					
				try {
					BitmapFactory.Options bo = new BitmapFactory.Options();
					bo.inSampleSize = 4;				
					AssetFileDescriptor fd = null;
					try {
						fd = this.getContentResolver().openAssetFileDescriptor(selectedImage, "r");
					}
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					finally {
						try {
							// Runs in finally even when opening failed; a null fd then throws
							// here, and the outer catch shows "Failed to load image".
							bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, bo);
							fd.close();
						}
						catch (IOException e) {
							e.printStackTrace();
						}						
					}
					
					if (bitmap != null) {
						takePictureButton.setText(R.string.btnTakeNewPicture);
						bitmap = RoastUtils.scaleToDisplay(bitmap, this);									
						imageView.setImageBitmap(bitmap);					
					}								
					
				}
				catch (Exception e) {														
					Toast.makeText(this, "Failed to load image" , Toast.LENGTH_SHORT).show();			
				}				
			}
			else {
				Toast.makeText(this, "Sorry. Taking photo didn't work.", Toast.LENGTH_SHORT).show();					
			}						
		}		
		else if (requestCode == STORAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
			Uri imageFileUri = imageReturnedIntent.getData();
			this.getContentResolver().notifyChange(imageFileUri, null);
			String filePath = null;
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// An image provider may return no cursor or no file path for the image; in that case
			// nothing is copied.
			Cursor cursor = this.getContentResolver().query(imageFileUri, filePathColumn, null, null, null);
			// A provider may give no cursor, or no file path for the image: then nothing is copied.
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
			}
			if (cursor != null)
				cursor.close();
			if (filePath == null) {
				Toast.makeText(this, "Sorry. Picking the picture didn't work.", Toast.LENGTH_SHORT).show();
				return;
			}
			File file = new File(filePath);
			try {	
				// The quality argument -1 is passed on to copyImage unchanged, unlike the
				// pictureQuality used when saving.
				RoastUtils.copyImage(file, pictureFile, -1);														
				RoastUtils.scanMediaFile(self, pictureFile);
			}
			catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Sorry. Picking the picture didn't work.", Toast.LENGTH_SHORT).show();
				return;
			}				

			// Decodes the full picked file without sampling before scaling it down for display.
			Bitmap selectedImage = BitmapFactory.decodeFile(filePath);

			selectedImage = RoastUtils.scaleToDisplay(selectedImage, this);
			imageView.setImageBitmap(selectedImage);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog id 0 is the purchase date picker, which opens on the current year, month and day
		// fields.
		case 0:
			return new DatePickerDialog(this, dateSetListener, year, month,
					day);
		}		
		return null;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the form from the Parcelable coffee rather than the database, so edits made
		// before a configuration change survive it.
		coffee = savedInstanceState.getParcelable("coffee"); 		
		editMode = savedInstanceState.getInt("editmode");		
		fillFields();
		updateEditState();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Reads the views into coffee first, so the saved state holds the edits that are still
		// unsaved.
		readFields();
		savedInstanceState.putParcelable("coffee", coffee);
		savedInstanceState.putInt("editmode", editMode);		
	}
}
