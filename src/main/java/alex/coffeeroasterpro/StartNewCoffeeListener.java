/*
 * Start-screen handler that opens CoffeeView for a new coffee.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class StartNewCoffeeListener implements android.view.View.OnClickListener {

    StartNewCoffeeListener(Start start) {
        super();
        activity = start;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CoffeeView.class);
        // BaseRecordActivity reads these same keys: there, a negative id disables delete and
        // editMode 1 turns on editing.
        intent.putExtra("id", -1L);
        intent.putExtra("editMode", 1);
        intent.putExtra("justfinish", "");
        activity.startActivity(intent);
    }

    final Start activity;
}
