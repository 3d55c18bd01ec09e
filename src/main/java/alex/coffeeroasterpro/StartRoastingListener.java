/*
 * Start-screen handler that opens RoastingView for the chosen roast batch or coffee.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class StartRoastingListener implements android.view.View.OnClickListener {

    StartRoastingListener(Start start) {
        super();
        activity = start;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, RoastingView.class);
        // A non-negative batch id wins and only idR is sent; otherwise only idC is sent, whatever
        // its value.
        if (activity.roastBatchId >= 0)
        	intent.putExtra("idR", activity.roastBatchId);
        else {
        	intent.putExtra("idC", activity.coffeeId);
        }
        activity.startActivity(intent);
    }

    final Start activity;
}
