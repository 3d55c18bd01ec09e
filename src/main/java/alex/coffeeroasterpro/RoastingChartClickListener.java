package alex.coffeeroasterpro;

import android.view.View;

class RoastingChartClickListener implements View.OnClickListener {
    final RoastingView roastingView;

    RoastingChartClickListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    /**
     * Any click on the watched view opens the roast chart.
     */
    public void onClick(View v) {
        roastingView.openChart();
    }
}
