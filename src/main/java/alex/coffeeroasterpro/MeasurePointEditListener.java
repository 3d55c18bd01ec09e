/*
 * Opens the edit activity for the measure point whose button was clicked, rebuilding the point
 * from the button's label and sending its note, temperature, time and second temperature as string
 * extras.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.MeasurePoint;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

class MeasurePointEditListener implements View.OnClickListener {
    final RoastView roastView;

    MeasurePointEditListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onClick(View view) {
    	Button mpButton = ((Button)view);
    	// The button's label is the text the point is parsed from, and it is kept in
    	// roastView.selectedPoint before the edit activity opens.
    	roastView.selectedPoint = mpButton.getText().toString();
        MeasurePoint mpoint = new MeasurePoint(roastView.selectedPoint);
        Intent i = new Intent(roastView, Edit.class);
        i.putExtra("action", mpoint.getNote());
        i.putExtra("temp", mpoint.getTemperature() + "");
        i.putExtra("time", mpoint.getSeconds() + "");
        i.putExtra("temp2", mpoint.getSecondTemperature() + "");
        // Request code 6 is the same one the new-point listener uses.
        roastView.startActivityForResult(i, 6);
    }
}
