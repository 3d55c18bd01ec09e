/*
 * Handles a click on a record screen in one of two ways. When the launching intent has a
 * "justfinish" extra, the activity returns RESULT_OK to its caller and finishes. Otherwise it
 * opens CoffeeRoasterPro with the id from getCurrentId(), using FLAG_ACTIVITY_CLEAR_TOP.
 */
package alex.coffeeroasterpro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final BaseRecordActivity activity;

    NavigationClickListener(BaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long id = this.activity.getCurrentId();
        Intent intent;
        if (this.activity.getIntent().hasExtra("justfinish")) {
            intent = new Intent();
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        } else {
            intent = new Intent(this.activity, CoffeeRoasterPro.class);
            // CLEAR_TOP finishes the activities above an existing CoffeeRoasterPro in the task
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("id", id);
            this.activity.startActivity(intent);
        }
    }
}
