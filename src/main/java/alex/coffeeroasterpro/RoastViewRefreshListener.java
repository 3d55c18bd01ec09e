package alex.coffeeroasterpro;

import android.view.View;

/**
 * The save-and-export button: saves the roast, writes its XML, CSV and CSS files and returns to
 * the main screen.
 */
class RoastViewRefreshListener implements View.OnClickListener {
    final RoastView roastView;

    RoastViewRefreshListener(RoastView view) {
        super();
        roastView = view;
    }

    public void onClick(View view) {
        roastView.saveAndExit();
    }
}
