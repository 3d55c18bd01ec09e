/*
 * Start-screen handler that opens the coffee list so the user can pick a coffee to roast.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class StartSelectCoffeeListener implements android.view.View.OnClickListener {

    StartSelectCoffeeListener(Start start) {
        super();
        activity = start;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LstView.class);
        // The list type selects coffee rows. idC is -1, so no coffee is preselected, and the flag
        // is passed as the string "true", not a boolean.
        intent.putExtra("listtype", LstView.COFFEE_LIST_TYPE);
        intent.putExtra("idC", -1L);
        intent.removeExtra("idR");
        intent.putExtra("selectCoffeeForRoast", "true");
        intent.putExtra("justfinish", "");
        activity.startActivity(intent);
    }

    final Start activity;
}
