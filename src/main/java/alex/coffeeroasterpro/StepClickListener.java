/*
 * Forwards a click to RoastingView.openChart and keeps no state of its own.
 */
package alex.coffeeroasterpro;

import android.view.View;

class StepClickListener implements View.OnClickListener {
    final RoastingView roastingView;

    StepClickListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    public void onClick(View v) {
        roastingView.openChart();
    }
}
