/*
 * Receives MQTT callbacks for a RoastingView and turns each payload into seek-bar positions. A
 * reading becomes progress once the Celsius or Fahrenheit offset chosen by scaleType is
 * subtracted. A plain number drives mainSeekBar, while a JSON object can drive mainSeekBar through
 * "value" and secondSeekBar through "value2". While the roast is running, an accepted reading
 * records one measure point unless one already exists for the current elapsedTime. The connection
 * callbacks toggle the static mqttConnected flag, so the main buttons are enabled only while
 * disconnected.
 */
package alex.coffeeroasterpro;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Feeds MQTT payloads into the roasting view's seek bars and tracks the connection in
 * RoastingView.mqttConnected.
 */
class MqttConnectionListener implements MqttCallbackExtended {
    /**
     * Every callback reads and writes this view's fields and calls its methods.
     */
    final RoastingView roastingView;

    MqttConnectionListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    /**
     * Left empty, because nothing here depends on outgoing deliveries.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Log.w("Debug", message.toString());
        // 0 if a measure point was already recorded for the current elapsed time
        int pointDue = ((this.roastingView.timeHistory.size() > 0) && (this.roastingView.timeHistory.get(this.roastingView.timeHistory.size() - 1).intValue() == this.roastingView.elapsedTime)) ? 0 : 1;
        // the payload is either a plain number or a JSON object with "value" and/or "value2"
        try {
            // Plain-number parsing is tried first. For example, "201.6" rounds to 202, and with
            // scaleType 1 the progress becomes 202 minus celsiusOffset. Any text that is not a
            // number throws NumberFormatException and falls through to the JSON branch.
            int editTemp = (int) Math.round(Double.parseDouble(message.toString()));
            if (this.roastingView.scaleType == 1) {
                this.roastingView.mainSeekBar.setProgress(editTemp - this.roastingView.celsiusOffset);
            } else {
                this.roastingView.mainSeekBar.setProgress(editTemp - this.roastingView.fahrenheitOffset);
            }

            // pointDue stops a second point for the same elapsedTime when several messages arrive
            // within one tick.
            if ((this.roastingView.running) && (pointDue != 0)) {
                this.roastingView.recordMeasurePoint("");
            }
        } catch (NumberFormatException numberFormatException) {
            try {
                // Text that is not a JSON object throws here and ends in the "Cannot parse
                // message" toast below.
                JSONObject json = new JSONObject(message.toString());

                if(json.has("value")){
                    int editTemp = (int)Math.round(json.getDouble("value"));
                    if (this.roastingView.scaleType == 1) {
                        this.roastingView.mainSeekBar.setProgress(editTemp - this.roastingView.celsiusOffset);
                    } else {
                        this.roastingView.mainSeekBar.setProgress(editTemp - this.roastingView.fahrenheitOffset);
                    }
                }

                if(json.has("value2")){
                    int editTemp = (int)Math.round(json.getDouble("value2"));
                    if (this.roastingView.scaleType == 1) {
                        this.roastingView.secondSeekBar.setProgress(editTemp - this.roastingView.celsiusOffset);
                    } else {
                        this.roastingView.secondSeekBar.setProgress(editTemp - this.roastingView.fahrenheitOffset);
                    }
                }

                // A JSON object without either key leaves both bars unchanged and records no
                // point.
                if(!json.has("value") && !json.has("value2")){
                    Toast.makeText(this.roastingView.getApplicationContext(), "No value or value2 key found: " + message.toString(),Toast.LENGTH_SHORT).show();
                }

                // Only one point is recorded even when both keys are present.
                if ((json.has("value") || json.has("value2")) && (this.roastingView.running) && (pointDue != 0)) {
                    this.roastingView.recordMeasurePoint("");
                }

            } catch (Exception parseException) {
                // This catches any Exception, so a failure after "value" was applied leaves
                // mainSeekBar at its new progress.
                Toast.makeText(this.roastingView.getApplicationContext(), "Cannot parse message: " + message.toString(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Losing the connection clears mqttConnected and re-enables the main buttons.
        Toast.makeText(this.roastingView.getApplicationContext(), "MQTT connection lost", Toast.LENGTH_SHORT).show();
        // The flag is static, so every RoastingView instance sees the same connection state.
        RoastingView.mqttConnected = false;
        this.roastingView.setMainButtonsEnabled(true);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverUri) {
        // This mirrors the lost case: it sets mqttConnected and disables the main buttons.
        Toast.makeText(this.roastingView.getApplicationContext(), "MQTT connection established", Toast.LENGTH_SHORT).show();
        RoastingView.mqttConnected = true;
        this.roastingView.setMainButtonsEnabled(false);
    }
}
