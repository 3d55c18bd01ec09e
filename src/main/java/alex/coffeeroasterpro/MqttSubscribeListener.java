/*
 * Receives the result of the subscription that MqttManager.subscribe requests; both outcomes are
 * only logged, and nothing retries a failed subscription.
 */
package alex.coffeeroasterpro;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import android.util.Log;

class MqttSubscribeListener implements IMqttActionListener {

    final MqttManager manager;

    MqttSubscribeListener(MqttManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Log.w("Mqtt", "Subscribed!");
    }


    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.w("Mqtt", "Subscribed fail!");
    }
}
