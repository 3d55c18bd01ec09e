/*
 * Updates the roasting screen once per chronometer tick. It shows the elapsed seconds, retries a
 * lost MQTT connection every ten seconds, refreshes the alarm, and after first crack shows DTR and
 * the time since first crack. For example, with firstCrackTime 480 and elapsed 600, the last
 * button shows a duration of 120 seconds.
 */
package alex.coffeeroasterpro;

import android.os.SystemClock;
import android.widget.Chronometer;

class RoastingTickListener implements Chronometer.OnChronometerTickListener {

	final RoastingView	roastingView;
	
	RoastingTickListener(RoastingView roastingView) {
		this.roastingView = roastingView;
	}
	
	@Override
	public void onChronometerTick(Chronometer chronometer) {
		long elapsed = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
		roastingView.timerView.setText(RoastUtils.formatDuration(elapsed));
		// Comparing with the stored elapsedTime limits reconnection to the first tick of each new
		// second, so each multiple of 10 triggers at most one attempt.
		if (roastingView.mqttEnabled && !RoastingView.mqttConnected && roastingView.elapsedTime != elapsed) {
			if (elapsed % 10 == 0 && roastingView.mqttConnector != null && roastingView.mqttConnector.client != null) {						
				if(!roastingView.mqttConnector.client.isConnected()){
					roastingView.mqttConnector.connect();
				}
			}				
		}
		// Stored before updateAlarm and the first-crack display, which both read it.
		roastingView.elapsedTime = elapsed;
		roastingView.updateAlarm();
		
		if (roastingView.firstCrackTime > 0) {			
			roastingView.dtrView.setText(roastingView.getResources().getString(R.string.tfDTR) + ": " + RoastUtils.formatPercentChange(roastingView.firstCrackTime, roastingView.elapsedTime));
			roastingView.lastButton.setText(roastingView.lastButtonText + "\n" +
					RoastUtils.formatDuration(roastingView.elapsedTime - roastingView.firstCrackTime));		
		}
	}
}
