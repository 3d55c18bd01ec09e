package alex.coffeeroasterpro;

import android.view.View;

class RoastGalleryClickListener implements View.OnClickListener {
    final RoastView roastView;

    RoastGalleryClickListener(RoastView roastView) {
        this.roastView = roastView;
    }

    /**
     * A click opens the gallery to pick the roast image.
     */
    public void onClick(View v) {
        roastView.pickImageFromGallery();
    }
}
