/*
 * Seek bar listener for the main temperature: each progress change refreshes the RoastingView's
 * main label and checks the reading against the view's over and under limits. Crossing a limit
 * shows the alarm button, sets that limit's flag and rings the alarm.
 */
package alex.coffeeroasterpro;

import android.view.View;
import android.widget.SeekBar;

/**
 * Updates the main temperature and raises the alarm once a limit is passed.
 */
class RoastSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final RoastingView view;

    RoastSeekListener(RoastingView view) {
        this.view = view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.mainTemperatureView.setText(view.getMainTemperatureText());
        // A limit of 0 or less disables the check, and the flag stops this alarm ringing again
        // while it stays set; e.g. limit 200 fires at 201, not at 200.
        if (view.mainOverTemp > 0 && view.mainOverTemp <  view.getMainTemperature() && !view.mainOverAlarmed) {
            view.alarmButton.setVisibility(View.VISIBLE);
            view.mainOverAlarmed = true;
            view.ringAlarm();
        }
        // Same rule downward: limit 150 fires at 149.
        if (view.mainUnderTemp >  0 && view.mainUnderTemp >  view.getMainTemperature() && !view.mainUnderAlarmed) {
            view.alarmButton.setVisibility(View.VISIBLE);
            view.mainUnderAlarmed = true;
            view.ringAlarm();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
