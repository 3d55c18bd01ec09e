/*
 * On click, starts the Tutorial activity from CoffeeRoasterPro with an intent that carries no
 * extras.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class OpenTutorialListener implements View.OnClickListener {
    final CoffeeRoasterPro activity;

    OpenTutorialListener(final CoffeeRoasterPro activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent tutorialIntent = new Intent(activity, Tutorial.class);
        activity.startActivity(tutorialIntent);
    }
}
