/*
 * Click handler that sets the activity's editMode to 1 and then refreshes its controls through
 * updateEditState.
 */
package alex.coffeeroasterpro;

import android.view.View;

/**
 * Switches the record screen into edit mode.
 */
class ActivityClickListener implements View.OnClickListener
{
    final BaseRecordActivity activity;

    ActivityClickListener(BaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.editMode = 1;
        activity.updateEditState();
    }
}
