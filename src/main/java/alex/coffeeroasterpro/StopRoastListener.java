/*
 * Dialog confirm handler that stops the roast and then closes RoastingView. stopRoast runs first,
 * so the roast is ended before the activity finishes.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class StopRoastListener implements DialogInterface.OnClickListener {
    final RoastingView roastingView;

    StopRoastListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        roastingView.stopRoast();
        roastingView.finish();
    }
}
