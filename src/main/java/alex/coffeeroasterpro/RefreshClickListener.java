/*
 * Forwards a click to RoastView.takePicture and keeps no state of its own.
 */
package alex.coffeeroasterpro;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final RoastView roastView;

    RefreshClickListener(RoastView roastView) {
        this.roastView = roastView;
    }

    public void onClick(View v) {
        roastView.takePicture();
    }
}
