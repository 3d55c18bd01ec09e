/*
 * Runs the roasting screen with USB temperature modules supplied through the yocto.usb system
 * property. It checks that the readings drive both seek bars, that timed points are recorded, and
 * that a lost module is reported and hands the bars back to the buttons.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** USB thermocouple input through the stand-in hub of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class YoctoTest {
    @After
    public void unplug() {
        // The property is cleared after each test, so later tests see no module.
        System.clearProperty("yocto.usb");
    }

    @Test
    public void sensorsFeedBothBarsRecordPointsAndGoOffline() {
        // One module with two readings: 215.4 and 180.2 °C reach the main and second bar as 215
        // and 180.
        System.setProperty("yocto.usb", "THRMCPL1-00001:215.4,180.2");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sensorYocto", true)
                .putBoolean("secondSeekBar", true).putString("slider1", "1").putString("slider2", "2").putString("autoMeasurepoint", "3").commit();
        RoastingView v = RoastingViewTest.roasting("idC", Db.coffee("Kiambu", "Kenya"));
        SeekBar main = v.findViewById(R.id.sbTemperature);
        SeekBar second = v.findViewById(R.id.sbTemperature2);
        RoastingViewTest.seconds(1);
        assertEquals(215, main.getProgress());
        assertEquals(180, second.getProgress());
        // While the sensor feeds the bars their buttons are off, and nothing is recorded before
        // the timer starts.
        assertFalse(v.findViewById(R.id.btnMore).isEnabled());
        assertFalse(v.findViewById(R.id.btnLess2).isEnabled());
        assertEquals("", v.recordedPoints);

        v.findViewById(R.id.btnStartTimer).performClick();
        System.setProperty("yocto.usb", "THRMCPL1-00001:230,181");
        RoastingViewTest.seconds(9);
        String[] points = v.recordedPoints.split(";");
        assertEquals(v.recordedPoints, 4, points.length); // the start, then 3 s, 6 s and 9 s
        assertTrue(v.recordedPoints, points[3].endsWith("@ 230 °C / 181 °C"));

        System.clearProperty("yocto.usb");
        RoastingViewTest.seconds(12);
        // Once the property is cleared the module is gone; within 12 s the screen reports it,
        // enables the buttons and keeps the last value, 230.
        assertEquals("sensor offline", ShadowToast.getTextOfLatestToast());
        assertTrue(v.findViewById(R.id.btnMore).isEnabled());
        assertTrue(v.findViewById(R.id.btnLess2).isEnabled());
        assertEquals(230, main.getProgress());
    }
}
