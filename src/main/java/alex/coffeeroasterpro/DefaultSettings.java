/*
 * Shows the preference screen from default_settings, applying the light theme before
 * super.onCreate when the "lightTheme" preference is set.
 */
package alex.coffeeroasterpro;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class DefaultSettings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lightTheme", false)) {
			setTheme(R.style.AlexThemeLight);
		}

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.default_settings);		
	}
}
