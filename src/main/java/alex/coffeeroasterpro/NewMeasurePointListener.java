/*
 * Opens the edit activity for a new measure point with an empty note, temperature and time of "0",
 * and request code 6.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class NewMeasurePointListener implements View.OnClickListener {
    final RoastView roastView;

    NewMeasurePointListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onClick(View view) {
        Intent i = new Intent(roastView, Edit.class);
        i.putExtra("action", "");
        i.putExtra("temp", "0");
        i.putExtra("time", "0");
        // Only this newmp key sets the launch apart from an edit; its value is empty.
        i.putExtra("newmp", "");
        roastView.startActivityForResult(i, 6);
    }
}
