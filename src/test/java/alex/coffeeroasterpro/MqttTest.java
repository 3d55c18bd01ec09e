/*
 * Runs the roasting screen's MQTT temperature input end to end. startBroker launches a mosquitto
 * process on a free local port before each test, and stopBroker destroys it afterwards. The test
 * writes the broker URI and topic into default preferences and binds Paho's MqttService so the
 * app's client can connect. It then opens a roasting screen and publishes readings from a
 * separate, synchronous MqttClient. Messages arrive asynchronously, so checks go through await,
 * which polls a condition. toast compares that condition against the latest toast text.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** MQTT temperature input through the real Paho client against Debian's mosquitto on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private Process broker;
    private String uri;

    @Before
    public void startBroker() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port. The socket is closed again before mosquitto
        // starts, so the broker can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // stderr is merged into stdout and both are discarded, so nothing has to read the broker's
        // output.
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        uri = "tcp://127.0.0.1:" + port;
        // Up to 100 connection attempts 50 ms apart, about five seconds in total. The first
        // successful connect returns at once, and try-with-resources closes the probe socket.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        // Reached only when every probe failed.
        fail("mosquitto did not start");
    }

    @After
    public void stopBroker() {
        broker.destroy();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 25 ms apart, roughly five seconds, and stops early once the
        // condition is true. The final assertTrue evaluates the condition once more, so a
        // condition met in the last round still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Db.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean toast(String text) {
        // Calling equals on the expected text means a missing toast (null) compares false instead
        // of throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingsFromTheBrokerMoveTheBarsAndRecordPoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the settings are in place before the roasting screen
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sensorMqtt", true)
                .putBoolean("secondSeekBar", true).putString("mqttServerUri", uri).putString("mqttTopic", "roaster/bean").commit();
        // the host's part: bind Paho's service for MqttAndroidClient
        MqttService service = Robolectric.setupService(MqttService.class);
        // The shadow hands this binder to any bindService call for that component, which gives the
        // app's Paho client a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));

        RoastingView v = RoastingViewTest.roasting("idC", Db.coffee("Kiambu", "Kenya"));
        await(() -> toast("MQTT connection established"));
        // While the MQTT sensor supplies temperatures, btnMore is expected to be disabled.
        assertFalse(v.findViewById(R.id.btnMore).isEnabled());
        Thread.sleep(300); // subscription

        MqttClient sensor = new MqttClient(uri, "sensor", new MemoryPersistence());
        sensor.connect();
        SeekBar main = v.findViewById(R.id.sbTemperature);
        SeekBar second = v.findViewById(R.id.sbTemperature2);
        // A bare number of 21.6 lands on the main bar as 22. The timer has not started yet, so no
        // point is recorded and recordedPoints stays empty.
        sensor.publish("roaster/bean", new MqttMessage("21.6".getBytes()));
        await(() -> main.getProgress() == 22);
        assertEquals("", v.recordedPoints);

        v.findViewById(R.id.btnStartTimer).performClick();
        RoastingViewTest.seconds(1);
        // A JSON payload feeds both bars, value to the main bar and value2 to the second. After
        // the timer has run for a second, the recorded point ends with both temperatures.
        sensor.publish("roaster/bean", new MqttMessage("{\"value\": 210, \"value2\": 190}".getBytes()));
        await(() -> second.getProgress() == 190);
        assertEquals(210, main.getProgress());
        assertTrue(v.recordedPoints, v.recordedPoints.endsWith("@ 210 °C / 190 °C;"));

        // An unparseable payload leaves both bars at their last values and produces a toast that
        // quotes the message.
        sensor.publish("roaster/bean", new MqttMessage("abc".getBytes()));
        await(() -> toast("Cannot parse message: abc"));
        assertEquals(210, main.getProgress());
        assertEquals(190, second.getProgress());

        // a restart from the menu keeps the sensor feeding the new roast
        shadowOf(v).clickMenuItem(R.id.menuRestartTimer);
        // Confirming the restart dialog starts a new roast. The next reading of 150 must still
        // reach the main bar.
        Db.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        sensor.publish("roaster/bean", new MqttMessage("150".getBytes()));
        await(() -> main.getProgress() == 150);
        sensor.disconnect();
    }
}
