package alex.coffeeroasterpro;

import c.a.a.a.a.b_2;
import c.a.a.a.a.c_2;
import c.a.a.a.a.g;

import android.util.Log;
import android.widget.Toast;

/**
 * Callbacks for the connect attempt started in MqttManager.connect.
 */
class MqttConnectListener implements c_2 {

    final MqttManager manager;

    MqttConnectListener(MqttManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(g asyncActionToken) {
        Log.w("Mqtt", "onSuccess");

        b_2 disconnectedBufferOptions = new b_2();
        disconnectedBufferOptions.a(true);
        disconnectedBufferOptions.a(100);
        disconnectedBufferOptions.c(false);
        disconnectedBufferOptions.b(false);
        manager.client.a(disconnectedBufferOptions);

        // The subscription is requested from this success path, after the client settings above
        // are applied.
        manager.subscribe();
    }

    @Override
    public void a(g asyncActionToken, Throwable exception) {
        // A failure is logged and shown as a long toast. No retry is made here.
        Log.w("Mqtt", "Failed to connect to: " + manager.serverUri + exception.toString());
        Toast.makeText(manager.context, "Failed to connect to: " + manager.serverUri + " " + exception.toString(), Toast.LENGTH_LONG).show();
    }
}
