/*
 * Handles a tap on a roast action button. It marks the button's tagged Action as done, logs a
 * measure point with the tapped label and relabels the button. It then sets the over- and
 * under-temperature limits from the action, clears both alarm flags, restarts or clears the timed
 * alarm and refreshes the buttons. All of the state written here lives in RoastingView.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Action;

import android.view.View;
import android.widget.Button;

class ActionButtonListener implements View.OnClickListener {
    final RoastingView roastingView;

    ActionButtonListener(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    public void onClick(View v) {
        Action action = (Action) v.getTag();
        action.setCompleted(true);
        // The point is recorded before setText replaces the label with describeAction, so the log
        // keeps the text the user tapped.
        roastingView.recordMeasurePoint(" " + ((Button) v).getText());
        roastingView.selectedButton = (Button) v;
        ((Button) v).setText(roastingView.describeAction((Button) v));
        // stop current alarm if active
        roastingView.resetAlarm();
        // check if alarm required
        if (action.getAlarmSeconds() > 0) {
            // start alarm immediately
            roastingView.startAlarm(action.getAlarmSeconds());
        }
        // A zero or negative limit on the action is stored as 0.
        if (action.getOverTemperature() > 0)
            roastingView.mainOverTemp = action.getOverTemperature();
        else
            roastingView.mainOverTemp = 0;
        if (action.getUnderTemperature() > 0)
            roastingView.mainUnderTemp = action.getUnderTemperature();
        else
            roastingView.mainUnderTemp = 0;
        // Both flags are cleared so the new limits can raise their alarms again.
        roastingView.mainOverAlarmed = false;
        roastingView.mainUnderAlarmed = false;
        roastingView.updateButtons(false);

        // record first crack time
        if (((Button) v).getText() != null && ((Button) v).getText().toString().contains("1. crack (start)")) {
            // The label checked above is the new one from describeAction, so first crack is
            // recorded only when that label contains the marker.
            roastingView.firstCrackTime = roastingView.elapsedTime;
            roastingView.lastButton = (Button) v;
            roastingView.lastButtonText = ((Button) v).getText().toString();
        }
    }
}
