/*
 * Start-screen handler that opens the roast batch list so the user can pick a batch to roast.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class StartSelectRoastListener implements android.view.View.OnClickListener {

    StartSelectRoastListener(Start start) {
        super();
        activity = start;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LstView.class);
        // Mirrors StartSelectCoffeeListener with the batch list type, idR -1 and the flag as the
        // string "true".
        intent.putExtra("listtype", LstView.ROAST_BATCH_LIST_TYPE);
        intent.putExtra("idR", -1L);
        intent.removeExtra("idC");
        intent.putExtra("selectRoastBatchForRoast", "true");
        intent.putExtra("justfinish", "");
        activity.startActivity(intent);
    }

    final Start activity;
}
