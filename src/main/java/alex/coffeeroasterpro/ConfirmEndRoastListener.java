/*
 * Handles "yes" in the end-roast dialog. It stops the roast and disables every action button as
 * well as the end-timer and add-point buttons. It enables the results button, clears the
 * selection, the last entry and the alarm, and finally appends the pending prefix to
 * recordedPoints.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;
import android.view.View;

class ConfirmEndRoastListener implements DialogInterface.OnClickListener {
    final EndRoastClickListener endRoastListener;

    ConfirmEndRoastListener(EndRoastClickListener endRoastListener) {
        this.endRoastListener = endRoastListener;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        endRoastListener.roastingView.stopRoast();
        for (int i = 0; i < endRoastListener.roastingView.actionButtons.size(); i++)
            endRoastListener.roastingView.actionButtons.get(i).setEnabled(false);
        endRoastListener.roastingView.endTimerButton.setEnabled(false);
        endRoastListener.roastingView.addPointButton.setEnabled(false);
        endRoastListener.roastingView.resultsButton.setEnabled(true);
        endRoastListener.roastingView.selectedButton = null;
        endRoastListener.roastingView.lastEntry = "";
        endRoastListener.roastingView.resetAlarm();
        // The prefix was built when End was tapped, so the logged time and temperatures are those
        // of the tap, not of this confirmation.
        endRoastListener.roastingView.recordedPoints += endRoastListener.roastingView.pendingPrefix;
    }
}
