/*
 * Button handler whose only action is stopping the roasting screen's alarm ring.
 */
package alex.coffeeroasterpro;

import android.view.View;

class StopRoastClickListener implements android.view.View.OnClickListener {

    StopRoastClickListener(RoastingView roastingview) {
        super();
        view = roastingview;
    }

    @Override
    public void onClick(View v) {
        view.stopAlarmRing();
    }

    final RoastingView view;
}
