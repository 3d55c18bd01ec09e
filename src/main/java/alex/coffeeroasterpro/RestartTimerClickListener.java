/*
 * Start/restart button handler for the roasting screen. It relabels the button; a running roast is
 * only restarted after confirmation, while a fresh one starts immediately.
 */
package alex.coffeeroasterpro;

import android.view.View;

class RestartTimerClickListener implements android.view.View.OnClickListener {

    RestartTimerClickListener(RoastingView roastingview) {
        super();
        view = roastingview;
    }

    @Override
    public void onClick(View v) {
        view.startTimerButton.setText(R.string.btnRestartTimer);
        // A nonzero elapsed time means a roast is under way, so the activity itself handles both
        // dialog answers instead of restarting here.
        if (view.elapsedTime != 0L)
            (new android.app.AlertDialog.Builder(view)).setMessage(R.string.restartRoast).setPositiveButton(R.string.yes, view).setNegativeButton(R.string.no, view).show();
        else {
            view.startRoast();
            view.updateButtons(true);
            // An empty label marks the opening measure point taken right at the start.
            view.recordMeasurePoint("");
        }
    }

    final RoastingView view;
}
