package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

/**
 * Opens the action list screen. The "listtype" extra tells LstView which list to show.
 */
class OpenListListener implements View.OnClickListener {
    final CoffeeRoasterPro activity;

    OpenListListener(final CoffeeRoasterPro activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent listIntent = new Intent(activity, LstView.class);
        listIntent.putExtra("listtype", LstView.ACTION_LIST_TYPE);
        activity.startActivity(listIntent);
    }
}
