/*
 * Runs the home screen: it applies the dark or light theme from the "lightTheme" preference, makes
 * sure the app's external files folder exists, and shows a changelog dialog when the saved
 * "version" preference is lower than the installed versionCode. It then opens the database once
 * and wires each home button to its listener. The options menu opens the settings screen, or
 * copies the database file between the app's database path and "database.db" in the external files
 * folder through copyDatabase; import goes through a confirmation dialog first, export runs at
 * once.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.database.DatabaseHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CoffeeRoasterPro extends Activity {	

	PackageInfo				packageInfo;

	SharedPreferences		preferences;

	private boolean			lightTheme;

	/**
	 * The theme has to be chosen before super.onCreate and setContentView, because views inflated
	 * afterwards keep the theme that was active when they were built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		lightTheme = preferences.getBoolean("lightTheme", false);
		if (!lightTheme) {
			getWindow().setBackgroundDrawableResource(R.drawable.bg);	
		}
		else {
			setTheme(R.style.AlexThemeLight);
	    }	

		super.onCreate(savedInstanceState);
		setContentView(R.layout.coffeeroasterpro);
		
		File folder=this.getExternalFilesDir(null);
		if (folder!=null && !folder.exists())
			folder.mkdir();
		
		// The version is stored as a string preference; with nothing saved it parses as 0, so any
		// installed versionCode above 0 shows the changelog.
		int savedVersion = (Integer.parseInt(preferences.getString("version", "0")));
		int showChangelog = 0;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (savedVersion < packageInfo.versionCode)
				showChangelog = 1;
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (showChangelog != 0) {
			View changeLogView = LayoutInflater.from(this).inflate(R.layout.changelog, null);
			new AlertDialog.Builder(this).setTitle("Changelog")
				.setIcon(android.R.drawable.ic_menu_info_details)				
				.setView(changeLogView)
				.setPositiveButton(R.string.menuDontShowAgain, new VersionSaveListener(this))
				.setNegativeButton(R.string.menuClose, new CoffeeRoasterCancelListener(this))
				.show();
		}			

		// Opens the database once at startup; the helper is not kept.
		new DatabaseHelper(this).getReadableDatabase();

		((Button) findViewById(R.id.btnStart)).setOnClickListener(new OpenStartListener(this));
		((Button) findViewById(R.id.btnRoastLst)).setOnClickListener(new OpenCoffeeListListener(this));
		((Button) findViewById(R.id.btnRoasterLst)).setOnClickListener(new OpenRoastListListener(this));
		((Button) findViewById(R.id.btnCoffeeLst)).setOnClickListener(new OpenRoasterListListener(this));
		((Button) findViewById(R.id.btnRoastBatchLst)).setOnClickListener(new OpenMeasurePointListListener(this));
		((Button) findViewById(R.id.btnMPLst)).setOnClickListener(new OpenListListener(this));
		((Button) findViewById(R.id.btnTutorial)).setOnClickListener(new OpenTutorialListener(this));
		((Button) findViewById(R.id.btnSettings)).setOnClickListener(new CoffeeRoasterSettingsListener(this));				
	}
		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	/**
	 * Copies one whole database file with FileChannel.transferFrom. With preInstalled true it
	 * imports external "database.db" over the app's "coffeeroasterpro.db"; with false it exports
	 * the other way. On success a toast shows the destination path followed by message; any
	 * exception shows error instead. Both channels are closed in finally whichever branch ran, and
	 * a null check skips any channel that was never opened.
	 */
	final void copyDatabase(boolean preInstalled, String message, String error) {
		FileChannel src = null;
		FileChannel dst = null;
		try {
			File fileOrig;
			File fileCopy;
			if (preInstalled) {				
				fileOrig = new File(this.getExternalFilesDir(null), "database.db");
				fileCopy = this.getDatabasePath("coffeeroasterpro.db");								
			}
			else {				
				fileOrig=this.getDatabasePath("coffeeroasterpro.db");
				fileCopy = new File(this.getExternalFilesDir(null), "database.db");
			}
			
			src = new FileInputStream(fileOrig).getChannel();
			dst = new FileOutputStream(fileCopy).getChannel();
			// Transfers src.size() bytes starting at offset 0, so the target receives the full
			// contents of the source at the moment of the copy.
			dst.transferFrom(src, 0, src.size());
			Toast.makeText(getBaseContext(), fileCopy.toString() + " " + message, Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) {
			Toast.makeText(getBaseContext(), error, Toast.LENGTH_LONG).show();
		} 
		finally {
			try {
				if (src != null)
					src.close();
				if (dst != null)
					dst.close();
			} 
			catch (IOException e) {				
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuSettings) {
			Intent fillerIntent = new Intent(this, DefaultSettings.class);
			startActivity(fillerIntent);
		}
		else if (item.getItemId() == R.id.menuImport) {
			AlertDialog d = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.messageReallyImport)				
				.setPositiveButton(R.string.yes, new ImportResultListener(this))
				.setNegativeButton(R.string.no, null)
				.show();			
		}
		else if (item.getItemId() == R.id.menuExport) {
				copyDatabase(false, getResources().getString(R.string.messageExport), getResources().getString(R.string.messageExportedFailed));			
		}
		
		// Always returns the superclass result, including for the items handled above.
		return super.onOptionsItemSelected(item);
	}	
}
