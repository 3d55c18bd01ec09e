/*
 * Shows one kind of database record as a list, chosen by the "listtype" intent extra. Taps,
 * context-menu picks and options-menu picks all go through openItem, which opens the matching
 * detail, chart or start screen, or returns a chosen coffee id to the caller. Lists load newest
 * first and, unless "actiontype" forbids actions, end with a "+" row whose id -1 means a new item.
 * Roast lists also get coffee and roast-batch pickers and can import roast XML files from the
 * app's external files directory. editMode, sortDescending, the two filter ids and fileList are
 * state shared across these calls.
 */
package alex.coffeeroasterpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import alex.coffeeroasterpro.database.ActionTable;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.DatabaseHelper;
import alex.coffeeroasterpro.database.MeasurePointTable;
import alex.coffeeroasterpro.database.QueryTable;
import alex.coffeeroasterpro.database.RoastBatchTable;
import alex.coffeeroasterpro.database.RoastTable;
import alex.coffeeroasterpro.database.RoasterTable;

public class LstView extends ListActivity {

	DatabaseHelper dbHelper;

	public static String ROAST_LIST_TYPE = "roast";
	public static String ROASTER_LIST_TYPE = "roaster";
	public static String COFFEE_LIST_TYPE = "coffee";
	public static String ACTION_LIST_TYPE = "action";
	public static String ROAST_BATCH_LIST_TYPE = "roastbatch";
	public static String NO_ACTION_ALLOWED = "noactionallowed";
	
	/**
	 * Chosen once in onCreate from the list type; supplies the FROM clause, columns, date column
	 * and sort column for every query this screen runs.
	 */
	private QueryTable listTable;
	
	/**
	 * Kept across calls: openItem raises it to 1 for the -1 id, and only the context menu's Show
	 * entry sets it back to 0.
	 */
	private int editMode = 0; /* 1 for editMode, 0 for show mode */
	/**
	 * Both sort menu items share this flag, so each sort alternates direction whichever column was
	 * sorted last time.
	 */
	private boolean sortDescending = true; /* current list is sorted descending/ascending*/
	private AdapterView.AdapterContextMenuInfo contextMenuInfo;
	String listType = "";
	private String actionType = "";
	
	private boolean showSelectButtons = false;
	private Button selectCoffeeButton;
	private Button selectRoastBatchButton;
	SimpleCursorAdapter coffeeAdapter;
	SimpleCursorAdapter roastBatchAdapter;
	
	/**
	 * A value of -1 means no filter. loadList tests the coffee filter first, so when both ids are
	 * 0 or above only the coffee filter applies.
	 */
	int filterCoffeeId = -1;
	int filterRoastBatchId = -1;
	
	/**
	 * Options-menu item id, added by hand and only for roast lists.
	 */
	static final private int IMPORT_ROAST = 2;
	
    /**
     * File names shown by the import dialog; filled by loadFileList and kept across restarts
     * through the saved instance state.
     */
    String[] fileList;

	static final int DIALOG_IMPORT_ROAST = 1000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout picks it up.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lightTheme", false)) {
			setTheme(R.style.AlexThemeLight);
		}
		setContentView(R.layout.list);
		
		registerForContextMenu(getListView());

		// Without a "listtype" extra, listTable stays unset and no list is loaded.
		if(getIntent().hasExtra("listtype"))
		{	
			listType = getIntent().getExtras().getString("listtype");
			if (getIntent().hasExtra("actiontype"))
				actionType = getIntent().getExtras().getString("actiontype");
			
			if(listType.equals(COFFEE_LIST_TYPE))
				listTable = new CoffeeTable(); 
			else if(listType.equals(ROAST_LIST_TYPE)) {			
				listTable = new RoastTable();
				
				// Only the roast list gets the coffee and roast-batch filter buttons.
				showSelectButtons = true;
			}
			else if(listType.equals(ROASTER_LIST_TYPE))
				listTable = new RoasterTable();
			else if(listType.equals(ACTION_LIST_TYPE))
				listTable = new ActionTable();
			else if(listType.equals(ROAST_BATCH_LIST_TYPE))
				listTable = new RoastBatchTable();
			
			// Loads the first list by date, newest first, before the buttons are set up.
			reloadList();
		}
		
		selectCoffeeButton = (Button) findViewById(R.id.btnSelectCoffee);
		selectRoastBatchButton = (Button) findViewById(R.id.btnSelectRoastBatch);
		// For other list types both buttons are hidden, so selectCoffee and selectRoastBatch are
		// never reached and their adapters stay unset.
		if (!showSelectButtons) {
			selectCoffeeButton.setVisibility(View.GONE);
			selectRoastBatchButton.setVisibility(View.GONE);
		} else {      
			// loadList has usually created the helper already; the check keeps one helper per
			// activity.
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(this);
			}
			QueryTable theCoffeeTable = new CoffeeTable(); 
		    // Coffees are listed newest first by date; the adapter maps "_id" to the text view and
		    // leaves the real text to CoffeeViewBinder.
		    Cursor coffeeCursor = dbHelper.getReadableDatabase().query(theCoffeeTable.getFromClause(), theCoffeeTable.getColumns(), null, null, null, null, theCoffeeTable.getDateColumn() + " DESC");
		    // A managed cursor has its lifecycle tied to the activity, so it is not closed here.
		    startManagingCursor(coffeeCursor);
		    coffeeAdapter = new SimpleCursorAdapter(this,
		            android.R.layout.simple_list_item_1,
		            coffeeCursor,
		            new String[] {"_id"},
		            new int[] {android.R.id.text1});
		    coffeeAdapter.setViewBinder(new CoffeeViewBinder(this));
		    
			QueryTable theRoastBatchTable = new RoastBatchTable(); 
		    // Same picker setup as for coffees, for roast batches, with RoastBatchViewBinder
		    // rendering each row.
		    Cursor roastBatchCursor = dbHelper.getReadableDatabase().query(theRoastBatchTable.getFromClause(), theRoastBatchTable.getColumns(), null, null, null, null, theRoastBatchTable.getDateColumn() + " DESC");
		    startManagingCursor(roastBatchCursor);
		    roastBatchAdapter = new SimpleCursorAdapter(this,
		            android.R.layout.simple_list_item_1,
		            roastBatchCursor,
		            new String[] {"_id"},
		            new int[] {android.R.id.text1});
		    roastBatchAdapter.setViewBinder(new RoastBatchViewBinder(this));
		}
	}

	
	protected void reloadList()
	{		
		// The default order used at start-up and after a restore.
		loadList(listTable.getDateColumn() + " DESC");
	}
	
	/**
	 * The order argument is a full ORDER BY clause, such as the date column followed by " DESC".
	 * The filter id is bound as a string to the "?" placeholder, so filterCoffeeId 3 runs the
	 * query with the argument "3".
	 */
	private void loadList(String order)
	{
		
        // Each sort or reload goes through the helper the list already has.
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(this);
        Cursor cursor;
        if (filterCoffeeId >= 0) {
                cursor = dbHelper.getReadableDatabase().query(listTable.getFromClause(), listTable.getColumns(), RoastTable.COFFEE_ID + "=? ", new String[] {"" + filterCoffeeId}, null, null, order);
        } else if (filterRoastBatchId >= 0) {
                cursor = dbHelper.getReadableDatabase().query(listTable.getFromClause(), listTable.getColumns(), RoastTable.ROAST_BATCH_ID + "=? ", new String[] {"" + filterRoastBatchId}, null, null, order);
        } else {
                cursor = dbHelper.getReadableDatabase().query(listTable.getFromClause(), listTable.getColumns(), null, null, null, null, order);
        }
		
		SimpleCursorAdapter ca;
		// NO_ACTION_ALLOWED gives a plain list with no "+" row.
		if(actionType.equals(NO_ACTION_ALLOWED))
		{
			startManagingCursor(cursor);
			ca = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, new String[] {"_id"}, new int[] {android.R.id.text1});
		}
		else
		{
			// The extra row must have the same columns as the query so MergeCursor can join them.
			// With three columns the row is {"-1", "+", "-1"}, and because the cursors are merged
			// in that order it always comes last.
			String[] fake_column_names = cursor.getColumnNames();
			MatrixCursor fake_items = new MatrixCursor(fake_column_names);
			String[] fake_table = new String[cursor.getColumnNames().length];
			for(int i = 0; i < fake_table.length; i++)
			{
				if(i == 1)
					fake_table[i] = "+";
				else
					fake_table[i] = "-1";
			}
			fake_items.addRow(fake_table); //extra "+" row with id -1 for adding a new item
			Cursor[] cursors = new Cursor[] {cursor,fake_items};
			MergeCursor mc = new MergeCursor(cursors);
			// Only the merged cursor is handed to startManagingCursor on this path.
			startManagingCursor(mc);
			ca = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mc, new String[] {"_id"}, new int[] {android.R.id.text1});
			
		}
		// The adapter maps "_id" to text1, and LstViewBinder does the binding.
		ca.setViewBinder(new LstViewBinder(this));
		setListAdapter(ca);
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		// A plain tap counts as a list click, which turns on the "select for roast" routes in
		// openItem.
		openItem(id, true);
	}
		
	/**
	 * Chooses the next screen from the list type and the caller's extras, then copies the extras
	 * that the next screen needs. isListClick is false for context-menu and options-menu calls, so
	 * those never take the selectCoffeeForRoast or selectRoastBatchForRoast route.
	 */
	private void openItem(long id, boolean isListClick)
	{
		// The "+" row and the New item menu both arrive here with -1, and that always means edit
		// mode.
		if(id == -1)
			editMode = 1;
		
		Intent intent = new Intent();
		
		if(listType.equals(COFFEE_LIST_TYPE))
		{
			// A tap on a real coffee with selectCoffeeForRoast set goes to Start; otherwise
			// selectCoffee returns the id to the caller.
			if (isListClick && getIntent().hasExtra("selectCoffeeForRoast") && id >= 0) {
				intent = new Intent(this, Start.class);
			
			} else if(getIntent().hasExtra("selectCoffee") && id >= 0)
			{
				// In this case the id goes back to the caller through setResult and the activity
				// finishes, so no screen is started.
				intent.putExtra("coffeeid", id);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			else
				intent = new Intent(this,CoffeeView.class);
		}
		else if(listType.equals(ROAST_LIST_TYPE))
		{
			// When a chart is being built, this check runs before the id check, so even the "+"
			// row opens the chart.
			if(getIntent().hasExtra("selectRoastForChart"))
			{
				intent = new Intent(this,Chart.class);
			}
			else if(id >= 0)
				intent = new Intent(this,RoastView.class);
			else
				intent = new Intent(this, Start.class);
		}
		else if(listType.equals(ROASTER_LIST_TYPE))
			intent = new Intent(this,RoasterView.class);
		else if(listType.equals(ACTION_LIST_TYPE))
			intent = new Intent(this,ActionView.class);
		else if(listType.equals(ROAST_BATCH_LIST_TYPE))
		{
			if (isListClick && getIntent().hasExtra("selectRoastBatchForRoast") && id >= 0) {
				intent = new Intent(this, Start.class);
				
			} else {
				intent = new Intent(this, RoastBatchView.class);
			}
		}
         
		intent.putExtra("editMode", editMode);
		// Chart mode builds up a comma-separated list of roast ids. If the incoming "id" is "4,7",
		// tapping 9 passes "4,7,9", while tapping 7 passes "4,7" unchanged and shows a toast. With
		// no incoming "id", tapping 9 passes "9".
		if(getIntent().hasExtra("selectRoastForChart"))
		{
			String arrayString = "";
			boolean addId = true;
			if(getIntent().hasExtra("id"))
			{
				arrayString = getIntent().getExtras().getString("id");
				String[] ids = arrayString.split(",");
				
				// Exact string compare of each entry, so "7" does not match "17".
				for(int i = 0; i < ids.length; i++)
					if((id + "").equals(ids[i]))
						addId = false;
				
				if(addId)
					arrayString +=  ",";
			}
			
			if(addId)
			{
				arrayString += id;
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.messageAlreadyAdded), Toast.LENGTH_LONG).show();
			}
			intent.putExtra("id", arrayString);
		}
		else
			intent.putExtra("id", id);
		
		// These caller extras are forwarded. idR and idC carry the tapped id rather than their
		// incoming value, and justfinish is only a presence flag.
		if (getIntent().hasExtra("actiontype"))
			intent.putExtra("actiontype", getIntent().getExtras().getString("actiontype"));
		if (getIntent().hasExtra("idR"))
			intent.putExtra("idR", id);
		if (getIntent().hasExtra("idC"))
			intent.putExtra("idC", id);
		if (getIntent().hasExtra("justfinish"))
			intent.putExtra("justfinish", "");
		if (getIntent().hasExtra("name"))
			intent.putExtra("name", getIntent().getExtras().getString("name"));
		if (getIntent().hasExtra("mpoints"))
			intent.putExtra("mpoints", getIntent().getExtras().getString("mpoints"));
		
		startActivity(intent);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// Lists opened with NO_ACTION_ALLOWED get no context menu at all.
		if(actionType.equals(NO_ACTION_ALLOWED))
			return;
		
		try
		{
			contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} 
		catch(ClassCastException e)
		{
			// If the menu info is not for an adapter row, no items are added.
			return;
		}
		
		// Item ids 0 and 1 are read back in onContextItemSelected as Show and Edit.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.menuShow);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menuEdit);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try
		{
			contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		}
		catch(ClassCastException e)
		{
			return false;
		}
		
		// The id comes from the adapter position, so long-pressing the "+" row gives -1, and
		// openItem then forces edit mode.
		long id = getListAdapter().getItemId(contextMenuInfo.position);

		// Item 0 (Show) opens read-only and any other item opens in edit mode.
		if(item.getItemId() == 0)
			editMode = 0;
		else
			editMode = 1;
		
        openItem(id, false);
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true with no items gives an empty options menu for NO_ACTION_ALLOWED lists.
		if(actionType.equals(NO_ACTION_ALLOWED))
			return true;
		
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.lstmenu, menu);
		
		if(listType.equals(ROAST_LIST_TYPE)) {
        	// The import entry is added only for roast lists.
        	menu.add(Menu.NONE, IMPORT_ROAST, Menu.NONE, R.string.menuImport);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Sorts use the current direction first and then flip it. The first name sort is DESC and
		// the next is ASC; a date sort after that continues with DESC.
		if(item.getItemId() == R.id.menuSortA)
		{
				loadList(listTable.getSortColumn() + (sortDescending ? " DESC":" ASC"));
				sortDescending = !sortDescending;
		}
		else if (item.getItemId() == R.id.menuSortD)
		{
				loadList(listTable.getDateColumn() + (sortDescending ? " DESC":" ASC"));
				sortDescending = !sortDescending;
		}
		else if (item.getItemId() == R.id.menuNewItem)
		{
			editMode = 1;
			// Same path as tapping the "+" row, with edit mode already set.
			openItem(-1, false);
		}  else if (item.getItemId() == IMPORT_ROAST) {
             // Tells the user which folder to put files in, then refreshes fileList before the
             // dialog is built, since onCreateDialog reads it.
             Toast.makeText(this, getResources().getString(R.string.messageImport2) + " " + RoastUtils.getAppDataRelativePath(getExternalFilesDir(null)), Toast.LENGTH_LONG).show();
             loadFileList();
             showDialog(DIALOG_IMPORT_ROAST);
        }
		// Every item, handled or not, also goes to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case DIALOG_IMPORT_ROAST:
			builder.setTitle(R.string.messageImport);
            // Without a file list the dialog is built with only its title, and an error is logged.
            if (fileList == null) {
                    Log.e("ROASTLST", "Showing file picker before loading the file list");
                    return builder.create();
            }
            // Each file name becomes a dialog row; taps go to LstItemClickListener, which is given
            // this activity.
            builder.setItems(fileList, new LstItemClickListener(this));
            break;
		}
		// builder.show() both shows the dialog and returns it to the dialog framework.
		return builder.show();
	}
	
	private void loadFileList() {
        try {
                // mkdirs creates the external files directory if it is missing. Only names that
                // pass XmlFileFilter are kept, and a missing directory gives an empty array.
                File mPath = new File(getExternalFilesDir(null), "");
                mPath.mkdirs();
                if(mPath.exists())
                        fileList = mPath.list(new XmlFileFilter(this));
                else
                        fileList = new String[0];
        }
        catch(SecurityException e) {
                // On a SecurityException fileList keeps its previous value, which may be null.
                Log.e("ROASTLST", "unable to write on the sd card " + e.toString());
        }
	}
	
	/**
	 * Imports one roast file in four steps: coffees, an optional roast batch, the roaster, then
	 * the roast itself. Records that match existing rows are reused, not duplicated. Only the
	 * first roast, roastbatch and taste elements in the file are read. IO, parser setup and XML
	 * errors are logged and shown as a toast that starts with the file name.
	 */
	protected void importRoastFile(String filename) {
		// Get the document's root XML node
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			try {
				// do not resolve external entities of imported files
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new File(getExternalFilesDir(null) + "/" + filename));
			// Every later lookup reads from this first roast element.
			Node roastNode = doc.getElementsByTagName("roast").item(0);
			
			NodeList coffeeNodes = ((Element) roastNode).getElementsByTagName("coffee");
			// coffeeIds and amounts are parallel arrays, one entry per coffee element in file
			// order, used later for the batch rows and the roast's coffee link.
			String[] coffeeIds = new String[coffeeNodes.getLength()];
			String[] amounts = new String[coffeeNodes.getLength()];
			for (int i = 0; i < coffeeNodes.getLength(); i++) {
				Node coffeeNode = coffeeNodes.item(i);
				String coffeeName = getChildText((Element) coffeeNode, "name");
				String coffeeCountry = getChildText((Element) coffeeNode, "country");
				String coffeeYear = getChildText((Element) coffeeNode, "year");
				String coffeeShop = getChildText((Element) coffeeNode, "shop");
				String coffeeProcessingType = getChildText((Element) coffeeNode, "processing"); 
				String coffeeNotes = getChildText((Element) coffeeNode, "additional_information");
				String coffeePurchaseDate = getChildText((Element) coffeeNode, "purchase_date"); 
				String coffeeVarietal = getChildText((Element) coffeeNode, "varietal"); 
				amounts[i] = getChildText((Element) coffeeNode, "amount"); 
				// A coffee counts as existing when crop year, the SORT column (filled from the
				// name) and country all match. The first match's column 0 is used as its id.
				Cursor c = dbHelper.getReadableDatabase().query(CoffeeTable.TABLE_NAME, CoffeeTable.COLUMNS, 
					CoffeeTable.TABLE_NAME + "." + CoffeeTable.CROP_YEAR + " = ? AND " + 
					CoffeeTable.TABLE_NAME + "." + CoffeeTable.SORT + " = ? AND " + 
					CoffeeTable.TABLE_NAME + "." + CoffeeTable.COUNTRY + " = ?", 
					new String[] {coffeeYear, coffeeName, coffeeCountry}, null, null, null);
				startManagingCursor(c);
				if (!c.moveToFirst()) {
					// The processing text is turned into its position in the processing string
					// array, and unmatched text falls back to 0. With three entries and no match
					// the loop ends at 3, which is reset to 0.
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.processing, android.R.layout.simple_spinner_item);
					int processing = 0;
					for (processing = 0; processing < adapter.getCount(); processing++) {
						if (coffeeProcessingType.equals(adapter.getItem(processing))) {
							break;
						}
					}
					if (processing == adapter.getCount())
						processing = 0;
					try {
						dbHelper.getWritableDatabase().beginTransaction();
						dbHelper.getWritableDatabase().execSQL(CoffeeTable.INSERT_SQL, 
							new Object[]{coffeeName, coffeeCountry, processing, coffeeYear, coffeeShop, coffeeNotes, coffeePurchaseDate, coffeeVarietal});
						// last_insert_rowid() is read inside the same transaction, so it returns
						// the id of the row just inserted.
						Cursor resultCursor = dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
					    startManagingCursor(resultCursor);
					    resultCursor.moveToFirst();
						coffeeIds[i] = String.valueOf(resultCursor.getLong(0));
						 dbHelper.getWritableDatabase().setTransactionSuccessful();
					} finally {
						 dbHelper.getWritableDatabase().endTransaction();
					}
				} else {
					coffeeIds[i] = String.valueOf(c.getLong(0));
				}
			}

			// A file without a roastbatch element leaves roastBatchId at -1.
			Node roastBatchNode = doc.getElementsByTagName("roastbatch").item(0);
			long roastBatchId = -1;
			if (roastBatchNode != null){
				String roastBatchName = getChildText((Element) roastBatchNode, "name");
				String roastBatchNotes = getChildText((Element) roastBatchNode, "additional_information");
				
				// A batch counts as existing when both name and notes match.
				Cursor c = dbHelper.getReadableDatabase().query(RoastBatchTable.TABLE_NAME, RoastBatchTable.COLUMNS, 
						RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.NAME + " = ? AND " + 
						RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.ADDITIONAL_INFO + " = ?",
					new String[] {roastBatchName, roastBatchNotes}, null, null, null);
				startManagingCursor(c);
				// A new batch is created only when none matches and the file lists at least one
				// coffee. A new batch with no coffees is never created, so the id stays -1 and the
				// roast links to no batch.
				if (!c.moveToFirst() && coffeeIds.length > 0) {
					dbHelper.getWritableDatabase().beginTransaction();
					dbHelper.getWritableDatabase().execSQL(RoastBatchTable.INSERT_SQL, new Object[]{roastBatchName, roastBatchNotes});
					Cursor rbfCursor = dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
				    startManagingCursor(rbfCursor);
				    rbfCursor.moveToFirst();
				    roastBatchId = rbfCursor.getLong(0);
				    // Rows under the new batch id are deleted first, then one row is inserted per
				    // coffee with its amount from the file.
				    dbHelper.getWritableDatabase().execSQL(MeasurePointTable.DELETE_SQL, new Object[]{roastBatchId});
				    for (int i = 0; i < coffeeIds.length; i++) {
				    	dbHelper.getWritableDatabase().execSQL(MeasurePointTable.INSERT_SQL, new Object[]{roastBatchId, coffeeIds[i], amounts[i]});
				    }
				    dbHelper.getWritableDatabase().setTransactionSuccessful();
				    dbHelper.getWritableDatabase().endTransaction();
				} else if (c.moveToFirst()) {
					roastBatchId = c.getLong(0);
				}
			}
			
			// roast table
			String roastDate = getChildText((Element) roastNode, "roast_date");
			// The file's date is converted through RoastUtils.toDateString before it is stored and
			// used as the duplicate key.
			roastDate = RoastUtils.toDateString(roastDate, true);
			String roaster = getChildText((Element) roastNode, "roaster");
			// The roaster name is replaced by its row id, and the roaster is created if needed.
			roaster = getOrCreateRoasterId(roaster);
			String externalCooling = getChildText((Element) roastNode, "external_cooling");
			String batchSize = getChildText((Element) roastNode, "batch_size");
			String weightLoss = getChildText((Element) roastNode, "weight_loss");
			String degreeText = getChildText((Element) roastNode, "degree_of_roast");
			// Degree and taste text become positions in their string arrays, and unknown text
			// becomes 0.
			int degree = roastDegreeIndex(degreeText); 
			String ambientTemp = getChildText((Element) roastNode, "ambient_temperature");
			String additionalInformation = getChildText((Element) roastNode, "additional_roast_information");
			String roastName = getChildText((Element) roastNode, "roast_name");
			Element tasteNode = (Element) doc.getElementsByTagName("taste").item(0);
			String tastingNotes = getNodeText(tasteNode);
			// A missing taste element gives empty notes and a score lookup on "", which falls back
			// to 0 unless "" is an entry.
			int taste = tasteScoreIndex(tasteNode != null ? tasteNode.getAttribute("score") : "");
			String measurePoints = formatTemperatureCurve(((Element) roastNode).getElementsByTagName("temperature_curve").item(0));
			// A roast counts as existing when its create date matches; in that case nothing is
			// inserted.
			Cursor c = dbHelper.getReadableDatabase().query(RoastTable.TABLE_NAME, RoastTable.COLUMNS,
				RoastTable.TABLE_NAME + "." + RoastTable.CREATE_DATE + " = ?",
				new String[] {roastDate}, null, null, null);
			startManagingCursor(c);
			if (!c.moveToFirst()) {
				dbHelper.getWritableDatabase().beginTransaction();
				// A roast links either to its batch or, when there is no batch (id below 0),
				// directly to the first imported coffee. The coffee column gets -1 whenever a
				// batch id is set, or when the file has no coffee either.
				dbHelper.getWritableDatabase().execSQL(RoastTable.INSERT_VALUES_SQL, 
					new Object[]{roastDate, roastBatchId, additionalInformation, "", roaster, trimTrailingChar(ambientTemp), externalCooling.equals("true") ? 1 : 0, taste, tastingNotes, 
						batchSize, degree, measurePoints, weightLoss, roastBatchId < 0 && coffeeIds.length > 0 ? coffeeIds[0] : -1, roastName});
				dbHelper.getWritableDatabase().setTransactionSuccessful();
				dbHelper.getWritableDatabase().endTransaction();
			}
			
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			Toast.makeText(this, filename + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
			Toast.makeText(this, filename + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			Toast.makeText(this, filename + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Drops the last character, so "20°" becomes "20"; an empty string is returned as is.
	 */
	private Object trimTrailingChar(String string) {
		if (string.length() > 0)
			return string.substring(0, string.length() - 1);
		return string;
	}


	/**
	 * Looks up a roaster by exact name and returns its id as a string; if none exists it inserts
	 * one with the two other fields empty and returns the new id.
	 */
	private String getOrCreateRoasterId(String roaster) {
		Cursor c = dbHelper.getReadableDatabase().query(RoasterTable.TABLE_NAME, RoasterTable.COLUMNS, 
				RoasterTable.NAME + " = ?",
				new String[] {roaster}, null, null, null);
		startManagingCursor(c);
		if (!c.moveToFirst()) {
			try {
				dbHelper.getWritableDatabase().beginTransaction();
			    dbHelper.getWritableDatabase().execSQL(RoasterTable.INSERT_SQL, new Object[]{roaster, "", ""});
			    Cursor roasterCursor = dbHelper.getReadableDatabase().rawQuery("SELECT last_insert_rowid()", null);
			    startManagingCursor(roasterCursor);
			    roasterCursor.moveToFirst();
				roaster = String.valueOf(roasterCursor.getLong(0));
			     dbHelper.getWritableDatabase().setTransactionSuccessful();
			} finally {
				 dbHelper.getWritableDatabase().endTransaction();
			}
		} else {
			roaster = String.valueOf(c.getLong(0));
		}
		return roaster;
	}

	/**
	 * Linear search of the taste string array, returning the matching position or 0 when nothing
	 * matches.
	 */
	private int tasteScoreIndex(String taste) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.taste, android.R.layout.simple_spinner_item);
		int result = 0;
		for (result = 0; result < adapter.getCount(); result++) {
			if (taste.equals(adapter.getItem(result))) {
				break;
			}
		}
		if (result == adapter.getCount())
			result = 0;
		return result;
	}

	/**
	 * Same lookup against the roast degree array: the position of the exact match, otherwise 0.
	 */
	private int roastDegreeIndex(String degree) {
		ArrayAdapter<CharSequence> roastDegrees = ArrayAdapter.createFromResource(this, R.array.roastdegree, android.R.layout.simple_spinner_item);
		int result = 0;
		for (result = 0; result < roastDegrees.getCount(); result++) {
			if (degree.equals(roastDegrees.getItem(result))) {
				break;
			}
		}
		if (result == roastDegrees.getCount())
			result = 0;
		return result;
	}
	
	public String getChildText(Element element, String ElementName) {
		// getElementsByTagName searches all descendants, so a same-named element nested deeper can
		// match. A missing element gives "".
		NodeList nodes = element.getElementsByTagName(ElementName);

		Node child = nodes.item(0);

		return getNodeText(child);
	}

	/**
	 * Returns the value of the first direct text child. An element with no text child, or a null
	 * node, gives "".
	 */
	public final String getNodeText(Node elem) {
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (Node child = elem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Turns the children of a curve element into one string of points, each ending in ";". An
	 * element named additonal_measuring_points (spelled as in the file) is read recursively and
	 * its points are appended in place.
	 */
	private String formatTemperatureCurve(Node tempCurveNode) {
            //temperature_curve or additonal_measuring_points node; a file without one has no points
        if (tempCurveNode == null)
                return "";
        // Text nodes have a non-null node value and are skipped below, so only element children
        // become points.
        NodeList goodGuesses = ((Element) tempCurveNode).getChildNodes();
        // The scale preference is a string: "1" selects °C labels and any other number selects °F.
        int scaleType = Integer.parseInt(
        		PreferenceManager.getDefaultSharedPreferences(this).getString("scaleType","1")
        );
        
        String result = "";
        for(int i = 0; i < goodGuesses.getLength(); i++)
        {
                Node node = goodGuesses.item(i);
                if(node == null) break;
                if(node.getNodeValue() == null)
                { 
                        Element measuringpoint = (Element)node;
                        if(!measuringpoint.getNodeName().equals("additonal_measuring_points"))
                        {
                                String howManySeconds = measuringpoint.getAttribute("time");
                                // A missing time attribute counts as 0 seconds before formatting.
                                if(howManySeconds.equals(""))
                                        howManySeconds = "0";
                                howManySeconds = RoastUtils.formatTimeValue(howManySeconds).toString();
                                String action = measuringpoint.getAttribute("action");
                                if(!measuringpoint.getNodeName().startsWith("measuring_point"))
                                { //the node name itself names the action
                                        // Elements not named measuring_point take their action
                                        // from their own name without underscores, so first_crack
                                        // becomes "firstcrack".
                                        action = measuringpoint.getNodeName().replace("_", "");
                                }
                                String temperatureA = measuringpoint.getAttribute("temperature");
                                String temperatureB = measuringpoint.getAttribute("temperature_target");
                                
                                if(temperatureA.endsWith("°"))
                                { //we just cut of the °
                                        temperatureA = temperatureA.substring(0, temperatureA.length()-1);
                                }
                                if(temperatureB.endsWith("°"))
                                { //we just cut of the °
                                        temperatureB = temperatureB.substring(0, temperatureB.length()-1);
                                }
                                // A first_crack element with temperature "200°" and no target
                                // gives the formatted time followed by " @ 200 °C firstcrack;".
                                // The "/ target" part is added only when a target is present.
                                result = result + howManySeconds + " @ " + temperatureA +
                					(scaleType==1 ? " °C " : " °F ") +
                					(temperatureB.equals("") ? "" : "/ "+ temperatureB +(scaleType==1 ? " °C " : " °F ")) +
                					action  + ";";
                        }
                        else
                        {
                                result = result + formatTemperatureCurve(measuringpoint);
                        }
                }
        }
        return result;
	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already loaded an unfiltered list, so the restored filters are applied with
		// a second reload.
		fileList = savedInstanceState.getStringArray("filelist");
        filterCoffeeId = savedInstanceState.getInt("filterCID");
        filterRoastBatchId = savedInstanceState.getInt("filterRBID");
        reloadList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the file list and the two filter ids are saved; sort direction and edit mode start
		// fresh after a restart.
		outState.putStringArray("filelist", fileList);
		outState.putInt("filterCID", filterCoffeeId);
	    outState.putInt("filterRBID", filterRoastBatchId);
	}
	
	/**
	 * Takes a View so it can serve as a button click handler. It lists the coffees from the
	 * adapter built in onCreate, and both picking and cancelling are handled by listener classes
	 * given this activity.
	 */
	public void selectCoffee(View v) {
		new AlertDialog.Builder(this).setTitle(R.string.filterSelectCoffee)
				.setOnCancelListener(new CoffeeSelectCancelListener(this))
				.setAdapter(coffeeAdapter, new CoffeeSelectListener(this))
				.create().show();
	}

	/**
	 * Same picker as selectCoffee for roast batches, built on the roast-batch adapter from
	 * onCreate.
	 */
	public void selectRoastBatch(View v) {
		new AlertDialog.Builder(this).setTitle(R.string.filterSelectRoastBatch)
				.setOnCancelListener(new RoastBatchSelectCancelListener(this))
				.setAdapter(roastBatchAdapter, new RoastBatchSelectListener(this))
				.create().show();
	}
}
