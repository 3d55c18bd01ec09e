package alex.coffeeroasterpro;

import android.view.View;

/**
 * Rebuilds the roast screen from its current state on click.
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
