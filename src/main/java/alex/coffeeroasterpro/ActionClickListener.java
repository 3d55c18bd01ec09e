/*
 * Forwards a click to RoastView.pickImageFromGallery and keeps no state beyond that view.
 */
package alex.coffeeroasterpro;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final RoastView roastView;

    ActionClickListener(RoastView roastView) {
        this.roastView = roastView;
    }

    public void onClick(View v) {
        roastView.pickImageFromGallery();
    }
}
