package alex.coffeeroasterpro;

import c.a.a.a.a.c_2;
import c.a.a.a.a.g;

import android.util.Log;

/**
 * Logs the outcome of the request made in MqttManager.subscribe. Nothing else reacts to either
 * result.
 */
class MqttSubscribeListener implements c_2 {

    final MqttManager manager;

    MqttSubscribeListener(MqttManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(g asyncActionToken) {
        Log.w("Mqtt", "Subscribed!");
    }


    @Override
    public void a(g asyncActionToken, Throwable exception) {
        Log.w("Mqtt", "Subscribed fail!");
    }
}
