/*
 * Shows and edits one stored roast: loadRecord reads the roast row joined with its batch and
 * roaster, adds the batch's coffees from the measure point table and the roast's own coffee, then
 * populateFields copies the Roast model into the form. readFieldsIntoRoast copies the form back,
 * and getCurrentId writes it with one UPDATE inside a transaction and copies any chosen picture to
 * roast_<id>.jpg in the app's external files directory. Measure points live on the Roast as one
 * string in which each entry ends with ';'. They are shown as buttons by updatePointButtons and
 * changed in onActivityResult, which also takes camera and gallery pictures. The roast, its date
 * flag and the edit mode pass through saved instance state.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.data.MeasurePoint;
import alex.coffeeroasterpro.data.Roast;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.MeasurePointTable;
import alex.coffeeroasterpro.database.RoastBatchTable;
import alex.coffeeroasterpro.database.RoastTable;
import alex.coffeeroasterpro.database.RoasterTable;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;

public class RoastView extends BaseRecordActivity
{
    /**
     * When true, updatePointButtons shows only points whose parsed MeasurePoint note is not empty.
     */
    boolean showTextPointsOnly;

    /**
     * Roast row joined with batch and roaster, opened in loadRecord and managed by the activity
     * lifecycle.
     */
    Cursor roastCursor;

    private EditText infoInput;
    private EditText roastNameInput;
    EditText finalWeightInput;
    private EditText tasteInfoInput;
    private EditText temperatureInput;
    private Spinner roastDegreeSpinner;
    private TextView coffeeLabel;
    private TextView roastBatchLabel;
    private TextView measurePointLabel;
    private LinearLayout measurePointsLayout;

    private TextView dtrLabel;
    Button expandButton;
    Button expandWithTextButton;
    /**
     * When false, at most six points are shown and the point area is capped at 200 dp high.
     */
    boolean showAllPoints;
    private Button roastDateButton;
    private Button viewChartButton;
    private Button saveExportButton;
    private Button addImageButton;
    private Button takePictureButton;
    private ImageView imageView;

    private Spinner tasteSpinner;
    private Spinner roasterSpinner;
    private SimpleCursorAdapter roasterAdapter;
    private CheckBox extCoolingCheck;

    EditText batchSizeInput;
    EditText einbrandInput;
    private TextView einbrandLabel;

    private TextView idLabel;
    /**
     * In-memory roast. It is built from the cursor in loadRecord, from the form in
     * readFieldsIntoRoast, or from the parcel in onRestoreInstanceState.
     */
    Roast roast;

    Cursor roasterCursor;

    /**
     * Date parts for the date dialog and updateRoastDateText; month is zero-based as in Calendar,
     * so it is shown as month + 1.
     */
    int year;
    int month;
    int dayOfMonth;
    /**
     * Only when true does readFieldsIntoRoast copy the button's date into the roast and
     * getCurrentId use the UPDATE that also writes the date.
     */
    boolean roastDateChanged;

    /**
     * Text of the point being edited; empty means the next point result is appended instead of
     * replacing an entry.
     */
    String selectedPoint = "";
    /**
     * A value of 1 labels the first temperature of a new point °C and the second °F; any other
     * value swaps them.
     */
    private int scaleType;
    private int pictureQuality;
    /**
     * Absolute path of the last file from createImageFile, read back when the camera returns.
     */
    String imagePath;
    private String imageFileName;

    private final DatePickerDialog.OnDateSetListener dateListener = new RoastDateSetListener(this);

    @Override
    protected void onPreCreate() {
        // These inherited flags ask for camera and storage access; takePicture and
        // pickImageFromGallery check the matching cameraGranted and storageGranted results.
        needsCamera = true;
        needsStorage = true;
    }

    @Override
    protected void findButtons() {
        super.findButtons();

        // Both preferences are stored as strings and parsed here, so a stored value that is not an
        // integer throws NumberFormatException; the defaults are 1 and 70.
        scaleType = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("scaleType", "1"));
        pictureQuality = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("picturequality", "70"));
        // Uses recordId as it stands at this point; loadRecord builds the same name again once a
        // record id of 0 or more is loaded.
        imageFileName = "roast_" + recordId + ".jpg";

        roastBatchLabel = (TextView) findViewById(R.id.etRoastBatch);
        coffeeLabel = (TextView) findViewById(R.id.tvCoffee);

        measurePointsLayout = (LinearLayout) findViewById(R.id.layoutAP);
        batchSizeInput = (EditText) findViewById(R.id.etBatchSize);
        batchSizeInput.setEnabled(false);
        einbrandLabel = (TextView) findViewById(R.id.tvEinbrand);
        einbrandInput = (EditText) findViewById(R.id.etEinbrand);
        einbrandInput.setOnFocusChangeListener(new OtherTemperatureFocusListener(this));
        finalWeightInput = (EditText) findViewById(R.id.etFinalWeight);
        finalWeightInput.setOnFocusChangeListener(new TemperatureFocusListener(this));
        batchSizeInput.setOnFocusChangeListener(new WeightLossFocusListener(this));

        infoInput = (EditText) findViewById(R.id.etAInfo);
        roastNameInput = (EditText) findViewById(R.id.etRoastName);
        idLabel = (TextView) findViewById(R.id.tvID);
        dtrLabel = (TextView) findViewById(R.id.tfDTR);
        roasterSpinner = (Spinner) findViewById(R.id.etRoaster);
        // Reads every roaster row. The adapter's item ids are the rows' _id values, which
        // populateFields and readFieldsIntoRoast use to match and store the roaster.
        roasterCursor = dbHelper.getReadableDatabase().query(RoasterTable.TABLE_NAME,
                RoasterTable.COLUMNS, null, null, null, null, null);
        startManagingCursor(roasterCursor);
        roasterAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item,
                roasterCursor, new String[]{BaseColumns._ID}, new int[]{android.R.id.text1});
        roasterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roasterAdapter.setViewBinder(new RoastViewBinder(this));
        roasterSpinner.setAdapter(roasterAdapter);
        temperatureInput = (EditText) findViewById(R.id.etATemperature);
        extCoolingCheck = (CheckBox) findViewById(R.id.cbxExtCooling);
        tasteInfoInput = (EditText) findViewById(R.id.etAInfoTaste);

        roastDegreeSpinner = (Spinner) findViewById(R.id.spRoastDegree);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.roastdegree, R.layout.spinneritem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roastDegreeSpinner.setAdapter(adapter);
        tasteSpinner = (Spinner) findViewById(R.id.spTaste);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.taste, R.layout.spinneritem);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tasteSpinner.setAdapter(adapter2);
        measurePointLabel = (TextView) findViewById(R.id.tvMPoint);
        expandButton = (Button) findViewById(R.id.btnExpand);
        expandWithTextButton = (Button) findViewById(R.id.btnExpandWithText);
        expandButton.setOnClickListener(new ToggleMeasureListener(this));
        expandWithTextButton.setOnClickListener(new ToggleNotesListener(this));
        takePictureButton = (Button) findViewById(R.id.btnTakePicture);
        takePictureButton.setOnClickListener(new RefreshClickListener(this));

        addImageButton = (Button) findViewById(R.id.btnAddImage);
        addImageButton.setOnClickListener(new ActionClickListener(this));
        roastDateButton = (Button) findViewById(R.id.btnRoastDate);
        roastDateButton.setOnClickListener(new RoastViewShowDialogListener(this));
        viewChartButton = (Button) findViewById(R.id.btnViewChart);
        viewChartButton.setOnClickListener(new RoastViewChartListener(this));
        saveExportButton = (Button) findViewById(R.id.btnSaveAndExport);
        saveExportButton.setOnClickListener(new RoastViewRefreshListener(this));
        imageView = (ImageView) findViewById(R.id.ivImage);

        // Without mounted external storage the picture controls are hidden and pictureFile is not
        // set here.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imageView.setVisibility(View.GONE);
            takePictureButton.setVisibility(View.GONE);
            addImageButton.setVisibility(View.GONE);
        } else {
            // pictureFile is the roast's own picture. A gallery pick is copied straight into it,
            // while a camera shot replaces it with the new temporary file until getCurrentId
            // copies that file back to this name.
            pictureFile = new File(getExternalFilesDir(null), imageFileName);
            if (pictureFile.exists()) {
                Uri imageUri = Uri.fromFile(pictureFile);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes every fourth pixel in each direction, so the bitmap has a quarter of the
                // width and height of the file.
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
                if (bitmap != null) {
                    takePictureButton.setText(R.string.btnTakeNewPicture);
                    // The factor is bitmap width over display width, with 200 used when the
                    // display reports 0. For example, a 1000 px bitmap on a 500 px display gives
                    // 2, so both sides are halved; the image then fills the display width and
                    // keeps its aspect ratio, and narrower bitmaps are enlarged.
                    float bitmapScaledAmount = bitmap.getWidth() / (float) (getWindowManager().getDefaultDisplay().getWidth() == 0
                            ? 200 //Default width
                            : getWindowManager().getDefaultDisplay().getWidth());
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                            (int) (bitmap.getWidth() / bitmapScaledAmount),
                            (int) (bitmap.getHeight() / bitmapScaledAmount), true);
                    imageView.setImageBitmap(scaledBitmap);
                }
            }
        }

        imageView.setOnClickListener(new RoastImageViewListener(this));


        // In read-only mode editing, deleting and save-and-export are switched off;
        // updateEditState repeats this whenever the edit state is refreshed.
        if (actionType.equals(LstView.NO_ACTION_ALLOWED)) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            saveExportButton.setEnabled(false);
        }
    }

    @Override
    protected void bindViews() {
        // Replaces the inherited controls list. updatePointButtons later appends each point button
        // and the "+" button to this same list.
        controls = new ArrayList<>();
        controls.add(roastDateButton);
        controls.add(roastDegreeSpinner);
        controls.add(einbrandInput);
        controls.add(finalWeightInput);
        controls.add(infoInput);
        controls.add(roastNameInput);
        controls.add(tasteSpinner);
        controls.add(tasteInfoInput);
        controls.add(roasterSpinner);
        controls.add(extCoolingCheck);
        controls.add(temperatureInput);
        controls.add(takePictureButton);
        controls.add(addImageButton);

        controls.add(batchSizeInput);
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.roastview);
    }

    @Override
    protected long getCurrentId() {
        // Reads the form, then writes it with one UPDATE inside a transaction. If execSQL throws,
        // the finally block ends the transaction without marking it successful, so the update is
        // rolled back and the exception propagates. The method returns 0 whatever the record id.
        readFieldsIntoRoast();

        try {
            dbHelper.getWritableDatabase().beginTransaction();
            if (roastDateChanged) {
                // The arguments follow the placeholder order of the RoastTable statements: an
                // empty string sits in sixth place and external cooling is stored as 1 or 0. The
                // dated variant carries the roast date just before the weight loss.
                dbHelper.getWritableDatabase().execSQL(RoastTable.UPDATE_WITH_DATE_SQL,
                        new Object[]{roast.getAdditionalRoastInformation(), roast.getTasteScore(), roast.getTasteNote(),
                                roast.getBatchSize(), roast.getDegreeOfRoast(), "", roast.isExternalCooling() ? 1 : 0,
                                roast.getAmbientTemperature(), roast.getRoasterId(), roast.getMeasurePoints(),
                                roast.getRoastDate(), roast.getWeightLoss(), roast.getRoastName(), recordId});
            } else {
                dbHelper.getWritableDatabase().execSQL(RoastTable.UPDATE_SQL,
                        new Object[]{roast.getAdditionalRoastInformation(), roast.getTasteScore(), roast.getTasteNote(),
                                roast.getBatchSize(), roast.getDegreeOfRoast(), "", roast.isExternalCooling() ? 1 : 0,
                                roast.getAmbientTemperature(), roast.getRoasterId(), roast.getMeasurePoints(),
                                roast.getWeightLoss(), roast.getRoastName(), recordId});
            }
            // A failed copy only shows a toast; the row update is still committed.
            if (pictureFile != null && pictureFile.exists()) {
                try { // copy the picture to roast_<id>.jpg
                    RoastUtils.copyImage(pictureFile, new File(getExternalFilesDir(null), "roast_" + recordId + ".jpg"), pictureQuality);
                } catch (IOException e) {
                    Toast.makeText(this, "Renaming image failed.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            RoastUtils.scanMediaFile(this, pictureFile);
            dbHelper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
        return 0;
    }

    @Override
    protected void onSave() {
        boolean success = true;
        try {
            dbHelper.getWritableDatabase().beginTransaction();
            dbHelper.getWritableDatabase().execSQL(RoastTable.DELETE_SQL,
                    new Object[]{recordId});
            dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            success = false;
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
        navigateHome(success);
    }

    @Override
    protected void updateEditState() {
        // The read-only disabling runs after the base update, so it is applied last in read-only
        // mode.
        super.updateEditState();
        if (actionType.equals(LstView.NO_ACTION_ALLOWED)) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            saveExportButton.setEnabled(false);
        }
    }

    @Override
    protected void loadRecord() {
        // A negative recordId leaves the roast and the form as they are.
        if (recordId >= 0) {
            imageFileName = "roast_" + recordId + ".jpg";
            // The LEFT OUTER JOIN keeps a roast that has no batch row. The INNER JOIN with roaster
            // drops a roast whose roaster id matches no roaster, and then nothing is filled in.
            roastCursor = dbHelper.getReadableDatabase().query("(" + RoastTable.TABLE_NAME + " LEFT OUTER JOIN " +
                            RoastBatchTable.TABLE_NAME + " ON roastbatch._id = roast.roastbatchid) INNER JOIN " +
                            RoasterTable.TABLE_NAME + " ON roast.roaster = roaster._id ",
                    RoastTable.ALL_QUALIFIED_COLUMNS, RoastTable.TABLE_NAME + "." + RoastTable.ID + " = ?",
                    new String[]{String.valueOf(recordId)}, null, null, null);
            startManagingCursor(roastCursor);
            roastCursor.moveToFirst();
            if (roastCursor != null) {
                // isFirst is true only when the query returned at least one row.
                if (roastCursor.isFirst()) {
                    roast = new Roast(roastCursor);
                    // Picks the measure points of the roast's batch, joined with their coffees,
                    // and hands the cursor to Roast.loadCoffees positioned on its first row.
                    Cursor measurePointCursor = dbHelper.getReadableDatabase().query(MeasurePointTable.TABLE_NAME + " INNER JOIN " +
                            CoffeeTable.TABLE_NAME + " ON " + MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.COFFEE_ID +
                            " = " + CoffeeTable.TABLE_NAME + "." + CoffeeTable.ID, MeasurePointTable.SEARCH_COLUMNS,
                            MeasurePointTable.ROAST_BATCH_ID + " = ?",
                            new String[]{String.valueOf(roast.getBatchId())}, null, null, null);
                    startManagingCursor(measurePointCursor);
                    measurePointCursor.moveToFirst();
                    if (measurePointCursor != null) {
                        if (measurePointCursor.isFirst()) {
                            roast.loadCoffees(measurePointCursor);
                        }
                    }
                    // A negative coffee id skips the lookup. The coffee found is given the roast's batch
                    // size as its weight.
                    if (roast.getCoffeeId() >= 0) {
                        Cursor coffeeCursor = dbHelper.getReadableDatabase().query(CoffeeTable.TABLE_NAME, CoffeeTable.COLUMNS,
                                CoffeeTable.ID + " = ?", new String[]{String.valueOf(roast.getCoffeeId())}, null, null, null);
                        startManagingCursor(coffeeCursor);
                        coffeeCursor.moveToFirst();
                        if (coffeeCursor != null) {
                            if (coffeeCursor.isFirst()) {
                                Coffee coffee = new Coffee(coffeeCursor);
                                coffee.setWeight(roast.getBatchSize());
                                roast.addCoffee(coffee);
                            }
                        }
                    }
                    // Runs only when the roast row was found, so a missing roast leaves the form
                    // empty.
                    populateFields();
                }
            }
        }
    }


    final void updateRoastDateText() {
        // Builds a zero-padded year-month-day text. For example, month field 8 and day 5 give
        // "-09-05" after the year, because the month is stored zero-based.
        roastDateButton.setText((new StringBuilder().append(year).append("-").append(month + 1 < 10 ? "0" : "").append(month + 1).append("-")
                .append(dayOfMonth >= 10 ? "" : "0").append(dayOfMonth)).toString());
    }

    final void updateEinbrandText() {
        // If either field fails to parse, or either value is 0 or negative, the label keeps its
        // previous text. A failed batch size also leaves the weight loss at 0, because the second
        // parse never runs.
        float einbrand = 0;
        float batchSize = 0;
        try {
            batchSize = Float.valueOf(batchSizeInput.getText().toString());
            einbrand = Float.valueOf(einbrandInput.getText().toString());
        } catch (NumberFormatException nfe) {
        }
        if (batchSize > 0 && einbrand > 0) {
            // Shows weight loss as a percentage of batch size with one decimal. For example, batch
            // 500 and loss 75 give 75 / 500 * 100 = 15.0%.
            einbrandLabel.setText(getString(R.string.tfEinbrand) + " (" + String.format("%.1f", einbrand / batchSize * 100) + "%)");
        }
    }

    final void updatePointButtons() {
        // Rebuilds every point button from the roast's list. The selection is cleared first, so a
        // result that arrives after a rebuild adds a point rather than replacing one.
        selectedPoint = "";
        Button measurePointButton;
        LinearLayout l = measurePointsLayout;
        l.removeViews(0, l.getChildCount());
        if (roast.getMeasurePointList().size() >= 6 && !showAllPoints) {
            // Points added to a short list bring back the expand buttons hidden below.
            expandButton.setVisibility(View.VISIBLE);
            expandWithTextButton.setVisibility(View.VISIBLE);
            // 200 dp is converted to pixels with +0.5 for rounding. For example, at density 2 this
            // gives 400 px.
            measurePointsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (200 * getResources().getDisplayMetrics().density + 0.5f)));
        } else {
            // With showAllPoints true and six or more points, the expand buttons keep their
            // current visibility and only the height cap is lifted.
            if (roast.getMeasurePointList().size() < 6) {
                expandButton.setVisibility(View.GONE);
                expandWithTextButton.setVisibility(View.GONE);
            }
            measurePointsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The cap counts entries by index before the text filter is applied, so with
        // showTextPointsOnly set fewer than six buttons may appear.
        int length = showAllPoints ? roast.getMeasurePointList().size() : Math.min(roast.getMeasurePointList().size(), 6);
        String dtr = RoastUtils.getDevelopmentTimeRatio(roast);
        dtrLabel.setText(getResources().getString(R.string.tfDTR) + ": " + dtr);
        for (int i = 0; i < length; i++) {
            // Entries of one character or fewer, such as an empty piece, get no button.
            if (roast.getMeasurePointList().get(i).length() > 1) {
                if (!showTextPointsOnly || !(new MeasurePoint(roast.getMeasurePointList().get(i)).getNote()).equals("")) {
                    measurePointButton = (Button) getLayoutInflater().inflate(R.layout.buttontemplate, null);
                    measurePointButton.setText(roast.getMeasurePointList().get(i));
                    measurePointButton.setOnClickListener(new MeasurePointEditListener(this));
                    measurePointsLayout.addView(measurePointButton);
                    controls.add(measurePointButton);
                }
            }
        }
        // The "+" button is always added last. It starts a new point while selectedPoint is still
        // empty.
        measurePointButton = (Button) getLayoutInflater().inflate(R.layout.buttontemplate, null);
        measurePointButton.setText("+");
        measurePointButton.setOnClickListener(new NewMeasurePointListener(this));
        controls.add(measurePointButton);
        measurePointsLayout.addView(measurePointButton);

    }

    public File createImageFile(String prefix) throws IOException {
        // createTempFile adds a unique number between the prefix and ".jpg" in the app's external
        // files directory, so shots never overwrite each other. The path is kept in imagePath for
        // onActivityResult.
        File image = File.createTempFile(
                prefix,  /* prefix */
                ".jpg",
                getExternalFilesDir(null) /* directory */
        );
        imagePath = image.getAbsolutePath();
        return image;

    }

    final void takePicture() {
        if (cameraGranted) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no camera app can handle the intent; then nothing
            // happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile("tmp");
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(this, "alex.coffeeroasterpro", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The result is handled in onActivityResult.
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                }
            }
        } else {
            Toast.makeText(this, "No permission for taking picture", Toast.LENGTH_SHORT).show();
        }
    }


    protected void pickImageFromGallery() {
        if (storageGranted) {
            // The picked image is handled under STORAGE_REQUEST_CODE in onActivityResult, which
            // copies it into pictureFile.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, STORAGE_REQUEST_CODE);
        } else {
            Toast.makeText(this, "No permission for external storage", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveCss() {
        // Replaces roast.css in the external files directory with the css string resource and then
        // scans it. Each failure is only logged.
        File file = new File(self.getExternalFilesDir(null), "roast.css");

        // delete any css file that exists
        if (file.exists())
            file.delete();

        try {
            file.createNewFile();
        }
        catch (IOException e) {
            Log.e("IOException","exception in saveCSS() method");
        }

        // write CSS to file
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            try {
                ps.println(getResources().getString(R.string.css));
                ps.close();
                RoastUtils.scanMediaFile(this, file);
            } catch (Exception e) {
                Log.e("Exception", "error occurred while creating css file");
            } finally {
                // close the writer
                ps.close();
            }
        } catch (FileNotFoundException e1) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }

    }

    protected void saveAndExit() {
        // The order matters. The form is read and written, loadRecord then rebuilds the roast from
        // the tables so the exports use what was stored, and the stylesheet is written before the
        // XML and CSV exports, which are keyed by recordId. CLEAR_TOP then returns to the main
        // activity and finishes the activities above it.
        readFieldsIntoRoast();
        getCurrentId();
        loadRecord();
        saveCss();
        roast.exportToXml(recordId, getApplicationContext());
        roast.exportToCsv(recordId, getApplicationContext());
        Intent i = new Intent(this, CoffeeRoasterPro.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    protected void populateFields() {
        // A null roast leaves the form untouched.
        if (roast != null) {
            coffeeLabel.setText(roast.getCoffeeSummary());
            roastBatchLabel.setText(roast.getDisplayBatchName());
            String weightString = String.valueOf(roast.getBatchSize());
            batchSizeInput.setText(weightString);
            einbrandInput.setText(roast.getWeightLoss());
            // Degree and taste are stored as spinner positions, so they map straight back to
            // indexes of the string arrays.
            roastDegreeSpinner.setSelection(roast.getDegreeOfRoast(), true);
            infoInput.setText(roast.getAdditionalRoastInformation());
            roastNameInput.setText(roast.getRoastName());
            idLabel.setText(getResources().getString(R.string.internalid) + " " + roast.getRoastId());
            int index = 0;
            for (int i = 0; i < roasterAdapter.getCount(); i++) {
                // The roaster row id is stored as in readFieldsIntoRoast. If no adapter row matches,
                // the first roaster is selected.
                if (roasterAdapter.getItemId(i) == roast.getRoasterId()) {
                    index = i;
                    break;
                }
            }
            roasterSpinner.setSelection(index);
            temperatureInput.setText(roast.getAmbientTemperature());
            // A false value leaves the checkbox in whatever state it already has.
            if (roast.isExternalCooling())
                extCoolingCheck.setChecked(true);
            tasteSpinner.setSelection(roast.getTasteScore(), true);
            tasteInfoInput.setText(roast.getTasteNote());
            String dateString = roast.getRoastDate();
            // Keeps the text up to two characters after the last '-', which drops a trailing time.
            // For example, "YYYY-MM-DD hh:mm:ss" shows as "YYYY-MM-DD".
            roastDateButton.setText(dateString.substring(0, dateString.lastIndexOf('-') + 3));
            int day = 0, month = 0, year = 0;
            boolean parsed = false;
            final Calendar cal = Calendar.getInstance();
            if (roastDateButton.getText().length() > 0) {
                String displayString = roastDateButton.getText().toString();
                // The day is the two characters after the last '-', the month is the text between
                // the two dashes minus 1, and the year is the text before the first '-'. Only
                // NumberFormatException is caught here.
                int firstMinusPos = displayString.indexOf('-');
                int secondMinusPos = displayString.lastIndexOf('-');
                try {
                    day = Integer.parseInt(displayString.substring(secondMinusPos + 1, secondMinusPos + 3));
                    month = Integer.parseInt(displayString.substring(firstMinusPos + 1, secondMinusPos)) - 1;
                    year = Integer.parseInt(displayString.substring(0, firstMinusPos));
                    parsed = true;
                } catch (NumberFormatException nfe) {
                }
            }
            // fall back to today if the date could not be read
            if (!parsed) {
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }
            this.year = year;
            this.month = month;
            this.dayOfMonth = day;
            // With no point string, no buttons are built and the points label is hidden.
            if (roast.getMeasurePoints() != null) {
                updatePointButtons();
            } else {
                measurePointLabel.setVisibility(View.GONE);
            }
            float batchSize = 0;
            float einbrand = 0;
            try {
                batchSize = Float.valueOf(batchSizeInput.getText().toString());
                einbrand = Float.valueOf(einbrandInput.getText().toString());
            } catch (NumberFormatException nfe) {
            }
            // Final weight is shown only when both values are positive and the batch is heavier.
            // For example, batch 500 and loss 75 show "425.0". It is not written back into the
            // roast.
            if (batchSize > 0 && einbrand > 0) {
                if (batchSize > einbrand) {
                    finalWeightInput.setText("" + (batchSize - einbrand));
                }
            }
            updateEinbrandText();
        }
    }

    protected void readFieldsIntoRoast() {
        // Creates a Roast when none exists yet, for example when onSaveInstanceState runs before
        // any record was loaded.
        if (roast == null) {
            roast = new Roast();
        }
        try {
            // An empty or non-numeric batch size is stored as 0.
            roast.setBatchSize(Double.valueOf(batchSizeInput.getText().toString()));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            roast.setBatchSize(0);
        }
        roast.setAdditionalRoastInformation(infoInput.getText().toString());
        roast.setRoastName(roastNameInput.getText().toString());
        roast.setTasteScore(tasteSpinner.getSelectedItemPosition());
        roast.setTasteNote(tasteInfoInput.getText().toString());
        roast.setDegreeOfRoast(roastDegreeSpinner.getSelectedItemPosition());
        roast.setExternalCooling(extCoolingCheck.isChecked());
        roast.setAmbientTemperature(temperatureInput.getText().toString());
        // Stores the roaster row _id behind the selected spinner position, narrowed from long to
        // int.
        roast.setRoasterId((int) roasterSpinner.getAdapter().getItemId(roasterSpinner.getSelectedItemPosition()));
        // The date is written only after the dialog set it. It gets a fixed noon time, which
        // populateFields trims off again.
        if (roastDateChanged) {
            roast.setRoastDate(roastDateButton.getText() + " 12:00:00");
        }
        roast.setWeightLoss(einbrandInput.getText().toString());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch: camera shots and gallery picks match on request code, result code 10 deletes
        // the selected point, and a successful request 6 adds or replaces a point.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            String errorMsg;
            if (resultCode == RESULT_OK) {
                Uri imageUri = null;
                File imageFile = null;
                // Without a stored path from createImageFile, the result cannot be tied to a file,
                // so a toast is shown and nothing changes.
                if (imagePath != null) {
                    imageFile = new File(imagePath);
                    imageUri = FileProvider.getUriForFile(this, "alex.coffeeroasterpro", imageFile);
                }
                if (imageUri != null) {
                    // The temporary shot becomes pictureFile; getCurrentId copies it to
                    // roast_<id>.jpg when the roast is written.
                    pictureFile = imageFile;
                } else {
                    Toast.makeText(this, "Sorry. Taking picture didn't work.", Toast.LENGTH_SHORT).show();
                    return;
                }
                getContentResolver().notifyChange(imageUri, null);
                ContentResolver cr = getContentResolver();
                errorMsg = "Failed to load image";
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Samples every fifth pixel, which keeps only a small preview bitmap in
                    // memory.
                    options.inSampleSize = 5;
                    Bitmap bitmap = null;
                    AssetFileDescriptor fd = null;
                    try {
                        fd = cr.openAssetFileDescriptor(imageUri, "r");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                            fd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        takePictureButton.setText(R.string.btnTakeNewPicture);
                        imageView.setImageBitmap(RoastUtils.scaleToDisplay(bitmap, this));
                    }
                    // Returning here skips the failure toast. Any exception while decoding falls
                    // through to the "Failed to load image" message.
                    return;
                } catch (Exception ex) {
                }
            } else {
                errorMsg = "Sorry. Taking photo didn't work.";
            }
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        } else if (requestCode == STORAGE_REQUEST_CODE && resultCode == RESULT_OK
                && data != null) {
            Uri chosenImageUri = data.getData();
            getContentResolver().notifyChange(chosenImageUri, null);
            // The DATA column gives the file path of the picked media item, which copyImage needs
            // as a File.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(chosenImageUri,
                    filePathColumn, null, null, null);
            String imgDecodableString = null;
            // Move to first row. A provider may give no cursor, or no file path for the image:
            // then nothing is copied.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgDecodableString = cursor.getString(columnIndex);
            }
            if (cursor != null)
                cursor.close();
            if (imgDecodableString == null) {
                Toast.makeText(this, "Sorry. Picking the picture didn't work.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Copies into pictureFile, which findButtons set to roast_<id>.jpg, passing -1 for
                // the quality. The preview below then decodes the original file at full size.
                RoastUtils.copyImage(new File(imgDecodableString), pictureFile, -1);
                RoastUtils.scanMediaFile(self, pictureFile);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Sorry. Picking the picture didn't work.", Toast.LENGTH_SHORT).show();
                return;
            }


            Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
            imageView.setImageBitmap(RoastUtils.scaleToDisplay(bitmap, this));
        } else if (resultCode == 10) {
            // With no selected point there is nothing to remove, so result code 10 is ignored.
            if (!selectedPoint.equals("")) {
                // Only whole entries match, so a point whose text holds this one's stays.
                roast.setMeasurePoints((";" + roast.getMeasurePoints()).replace(";" + selectedPoint + ";", ";").substring(1));
                updatePointButtons();
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    roastCursor.moveToFirst();

                    // Builds "<duration> @ <temp> <unit>", then an optional "/ <temp2> <other
                    // unit>", then the action text. For example, with scaleType 1, temp 200, temp2
                    // 390 and action "FC" this gives "<duration> @ 200 °C / 390 °F FC".
                    String pointString = RoastUtils.formatDuration(data.getExtras().getInt("time"))
                            + " @ " + data.getExtras().getInt("temp") // first temperature
                            + (scaleType == 1 ? " °C " : " °F ") + (data.hasExtra("temp2") ? "/ " + data.getExtras().getInt("temp2")
                            + (scaleType != 1 ? " °F " : " °C ") : "")
                            + data.getExtras().getString("action");
                    // Points are stored as one string with each entry followed by ';'. An edit
                    // replaces the entries equal to the selected one, not text inside others.
                    if (selectedPoint.equals("")) {
                        // Appending adds the trailing ';' that every entry carries, so the
                        // prefix-and-replace edit and delete can find whole entries.
                        roast.setMeasurePoints(roast.getMeasurePoints()
                                + pointString + ";");
                    } else {
                        roast.setMeasurePoints((";" + roast.getMeasurePoints())
                                .replace(";" + selectedPoint + ";", ";" + pointString + ";").substring(1));
                    }

                    updatePointButtons();
                    break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Dialog 0 is the roast date picker. It opens at the current year, month and day
                // fields, and dateListener receives the choice.
                return new DatePickerDialog(this, dateListener, year, month, dayOfMonth);
        }
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The roast comes back from the parcel, and populateFields then parses the date fields
        // from it again. Because onSaveInstanceState copied the chosen date into the roast when
        // roastDateChanged was set, that date survives recreation.
        super.onRestoreInstanceState(savedInstanceState);
        roast = savedInstanceState.getParcelable("roast");
        roastDateChanged = savedInstanceState.getBoolean("roastDateChanged");
        editMode = savedInstanceState.getInt("editmode");
        populateFields();
        updateEditState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The form is read into the roast first, so unsaved edits are kept in the parcel along
        // with the edit mode and the date flag.
        super.onSaveInstanceState(savedInstanceState);
        readFieldsIntoRoast();
        savedInstanceState.putParcelable("roast", roast);
        savedInstanceState.putInt("editmode", editMode);
        savedInstanceState.putBoolean("roastDateChanged", roastDateChanged);
    }

}
