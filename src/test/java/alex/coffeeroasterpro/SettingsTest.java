/*
 * Checks that every preference key the app reads exists on the settings screen, with the right
 * widget type and the default the code expects, after the XML defaults are loaded into the default
 * shared preferences.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These keys are read as booleans; each must be a checkbox whose stored default is false,
     * which the true fallback in the check exposes.
     */
    static final String[] BOOLEANS = {"lightTheme", "secondSeekBar", "sensorYocto", "sensorMqtt", "logEveryClick", "extCooling"};
    static final String[][] STRINGS = {{"scaleType", "1"}, {"aTemperature", "20"}, {"minTemp", "1000"}, {"maxTemp", "-1000"},
            {"slider1", "1"}, {"slider2", "2"}, {"autoMeasurepoint", "2"}, {"tempdelta", "2"}, {"picturequality", "70"},
            {"xmin", "0"}, {"xmax", "25"}, {"ymin", "0"}, {"ymax", "250"}, {"xstep", "60"}, {"ystep", "20"},
            {"mqttServerUri", ""}, {"mqttClientId", "CoffeeRoasterPro"}, {"mqttTopic", ""}, {"mqttUser", ""}, {"mqttPassword", ""}};

    @SuppressWarnings("deprecation")
    @Test
    public void everyKeyTheCodeReadsIsAPreferenceOfItsTypeWithTheCodesDefault() {
        DefaultSettings settings = Robolectric.buildActivity(DefaultSettings.class).setup().get();
        // With readAgain true, the XML defaults are read again, and any key not yet stored is
        // filled in.
        PreferenceManager.setDefaultValues(settings, R.xml.default_settings, true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(settings);
        for (String key : BOOLEANS) {
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
            assertFalse(key, sp.getBoolean(key, true));
        }
        for (String[] entry : STRINGS) {
            Preference p = settings.findPreference(entry[0]);
            assertTrue(entry[0], p instanceof EditTextPreference || p instanceof ListPreference);
            // Defaults are stored as strings, so minTemp, for example, must read "1000" and
            // maxTemp "-1000".
            assertEquals(entry[0], entry[1], sp.getString(entry[0], null));
        }
        ListPreference scale = (ListPreference) settings.findPreference("scaleType");
        // The scale type list offers exactly the values 1 and 2.
        assertArrayEquals(new CharSequence[]{"1", "2"}, scale.getEntryValues());
    }
}
