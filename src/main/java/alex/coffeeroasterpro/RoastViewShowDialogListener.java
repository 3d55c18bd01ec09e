/*
 * Marks the roast date as changed, then opens the roast screen's managed dialog with id 0.
 */
package alex.coffeeroasterpro;

import android.view.View;

class RoastViewShowDialogListener implements View.OnClickListener {
    final RoastView roastView;

    RoastViewShowDialogListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onClick(View view) {
        // Set on the tap itself, so it stays true even if the dialog is cancelled.
        roastView.roastDateChanged = true;
        roastView.showDialog(0);
    }
}
