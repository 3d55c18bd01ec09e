/*
 * Seek bar listener that, on every progress change, rewrites the RoastingView's second temperature
 * label from secondTemperatureText(false); the touch start and stop callbacks do nothing.
 */
package alex.coffeeroasterpro;

import android.widget.SeekBar;

/**
 * Updates the second temperature display.
 */
class DisplaySeekListener implements SeekBar.OnSeekBarChangeListener
{
    final RoastingView view;

    DisplaySeekListener(RoastingView view) {
        this.view = view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.secondTemperatureView.setText(view.secondTemperatureText(false));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
