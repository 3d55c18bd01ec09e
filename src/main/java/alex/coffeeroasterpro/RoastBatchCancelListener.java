/*
 * Dialog click handler for the batch screen that does nothing, leaving the dialog's own handling
 * as the only effect.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class RoastBatchCancelListener implements DialogInterface.OnClickListener {
    final RoastBatchView roastBatchView;

    RoastBatchCancelListener(RoastBatchView roastbatchView) {
        super();
        roastBatchView = roastbatchView;
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
