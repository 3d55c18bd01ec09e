/*
 * Counterpart of ToggleMeasureListener for the button that expands only the points that carry
 * text.
 */
package alex.coffeeroasterpro;

import android.view.View;

class ToggleNotesListener implements View.OnClickListener {
    final RoastView roastView;

    ToggleNotesListener(RoastView roastView) {
        this.roastView = roastView;
    }

    public void onClick(View v) {
        // Decides from the state before the flip and hides the plain expand button while this one
        // is expanded.
        if (roastView.showAllPoints) {
            roastView.expandWithTextButton.setText(R.string.btnShowMPWithText);
            roastView.expandButton.setVisibility(View.VISIBLE);
        } else {
            roastView.expandWithTextButton.setText(R.string.btnCollapseMP);
            roastView.expandButton.setVisibility(View.GONE);
        }
        roastView.showAllPoints = !roastView.showAllPoints;
        // The text-only filter follows the new state: expanding here shows only points with text,
        // and collapsing clears the filter.
        roastView.showTextPointsOnly = roastView.showAllPoints;
        roastView.updatePointButtons();
        roastView.updateEditState();
    }
}
