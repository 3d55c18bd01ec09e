/*
 * Toggles RoastView between showing all measure points and the short list, then refreshes the
 * point buttons and the edit state.
 */
package alex.coffeeroasterpro;

import android.view.View;

class ToggleMeasureListener implements View.OnClickListener {
    final RoastView roastView;

    ToggleMeasureListener(RoastView roastView) {
        this.roastView = roastView;
    }

    public void onClick(View v) {
        // Decides from the state before the flip. Collapsing restores the show label and the notes
        // button; expanding relabels this button as collapse and hides the notes button, so only
        // one expansion is active.
        if (roastView.showAllPoints) {
            roastView.expandButton.setText(R.string.btnShowMP);
            roastView.expandWithTextButton.setVisibility(View.VISIBLE);
        } else {
            roastView.expandButton.setText(R.string.btnCollapseMP);
            roastView.expandWithTextButton.setVisibility(View.GONE);
        }
        roastView.showAllPoints = !roastView.showAllPoints;
        // This toggle always clears the text-only filter.
        roastView.showTextPointsOnly = false;
        roastView.updatePointButtons();
        roastView.updateEditState();
    }
}
