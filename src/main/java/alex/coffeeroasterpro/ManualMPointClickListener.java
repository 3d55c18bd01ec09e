/*
 * Button handler that records a manual measure point on the roasting screen, marks the add-point
 * button as selected and shows a toast confirming it.
 */
package alex.coffeeroasterpro;

import android.view.View;
import android.widget.Toast;

class ManualMPointClickListener implements android.view.View.OnClickListener {

    ManualMPointClickListener(RoastingView roastingview) {
        super();
        view = roastingview;
    }

    @Override
    public void onClick(View v) {
        // Records first, so the toast below reads the timer and temperatures as they were at that
        // point.
        view.recordMeasurePoint(" manual MP");
        view.selectedButton = view.addPointButton;
        // The message shows the timer text and both temperatures.
        Toast.makeText(view.getApplicationContext(), view.getResources().getString(R.string.messageMPointCreated) + " " + view.timerView.getText() + " @ " + view.getMainTemperatureText() + " " + view.secondTemperatureText(true), Toast.LENGTH_LONG).show();
    }

    final RoastingView view;
}
