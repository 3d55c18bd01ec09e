/*
 * When End is tapped, freezes the timer text and both temperature readings into pendingPrefix,
 * clears loggedText and asks for confirmation. ConfirmEndRoastListener or CancelEndRoastListener
 * then decides what recordedPoints receives.
 */
package alex.coffeeroasterpro;

import android.app.AlertDialog;
import android.view.View;

class EndRoastClickListener implements View.OnClickListener {
    final RoastingView roastingView;

    EndRoastClickListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    public void onClick(View v) {
        roastingView.pendingPrefix = roastingView.timerView.getText() + " @ " + roastingView.getMainTemperatureText() + " "
                + roastingView.secondTemperatureText(true) + ";";
        roastingView.loggedText = "";
        // Both dialog listeners get this listener so they can reach roastingView through it.
        new AlertDialog.Builder(roastingView).setMessage(R.string.endRoast).setPositiveButton(R.string.yes, new ConfirmEndRoastListener(this))
                .setNegativeButton(R.string.no, new CancelEndRoastListener(this)).show();
    }
}
