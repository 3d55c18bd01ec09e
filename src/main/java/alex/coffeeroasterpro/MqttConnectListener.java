/*
 * Handles the outcome of the asynchronous broker connection started by MqttManager.connect. On
 * success it sets offline buffering on the manager's client and then subscribes; on failure it
 * logs and toasts the server URI with the error.
 */
package alex.coffeeroasterpro;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import android.util.Log;
import android.widget.Toast;

class MqttConnectListener implements IMqttActionListener {

    final MqttManager manager;

    MqttConnectListener(MqttManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Log.w("Mqtt", "onSuccess");

        // Up to 100 messages are buffered while disconnected, the buffer is not persisted, and the
        // oldest messages are not dropped to make room once it is full.
        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
        disconnectedBufferOptions.setBufferEnabled(true);
        disconnectedBufferOptions.setBufferSize(100);
        disconnectedBufferOptions.setPersistBuffer(false);
        disconnectedBufferOptions.setDeleteOldestMessages(false);
        manager.client.setBufferOpts(disconnectedBufferOptions);

        manager.subscribe();
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.w("Mqtt", "Failed to connect to: " + manager.serverUri + exception.toString());
        Toast.makeText(manager.context, "Failed to connect to: " + manager.serverUri + " " + exception.toString(), Toast.LENGTH_LONG).show();
    }
}
