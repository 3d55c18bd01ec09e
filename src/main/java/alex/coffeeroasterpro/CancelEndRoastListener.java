/*
 * Handles "no" in the end-roast dialog. It drops the prefix that EndRoastClickListener built and
 * appends whatever loggedText holds to recordedPoints. stopRoast is not called, so the roast goes
 * on.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class CancelEndRoastListener implements DialogInterface.OnClickListener {
    final EndRoastClickListener endRoastListener;

    CancelEndRoastListener(EndRoastClickListener endRoastListener) {
        this.endRoastListener = endRoastListener;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        endRoastListener.roastingView.pendingPrefix = "";
        endRoastListener.roastingView.recordedPoints += endRoastListener.roastingView.loggedText;
    }
}
