package alex.coffeeroasterpro;

import android.view.View;

class StopAlarmClickListener implements android.view.View.OnClickListener {

    StopAlarmClickListener(RoastingView roastingview) {
        super();
        view = roastingview;
    }

    @Override
    public void onClick(View v) {
        // This only silences the alarm. Nothing else in the roast is changed here.
        view.stopAlarmRing();
    }

    final RoastingView view;
}
