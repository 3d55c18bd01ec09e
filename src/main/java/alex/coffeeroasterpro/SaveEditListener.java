/*
 * Packs the Edit screen's fields into a result intent and closes the screen with RESULT_OK. The
 * intent holds the time in seconds, the first temperature, the second temperature only while its
 * field is shown, and the action text.
 */
package alex.coffeeroasterpro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SaveEditListener implements View.OnClickListener {
    final Edit edit;

    SaveEditListener(Edit edit) {
        this.edit = edit;
    }

    public void onClick(View v) {
        Intent i = new Intent();
        // Empty fields count as 0, so minutes 2 and seconds 5 give 125. Non-numeric text makes
        // parseInt throw NumberFormatException.
        int seconds = (edit.timeMinutes.getText().toString().equals("") ? 0 : Integer.parseInt(edit.timeMinutes.getText().toString())) * 60
                + (edit.timeSeconds.getText().toString().equals("") ? 0 : Integer.parseInt(edit.timeSeconds.getText().toString()));
        i.putExtra("time", seconds);
        int temp = 0;
        if (!edit.tempView.getText().toString().equals(""))
            temp = Integer.parseInt(edit.tempView.getText().toString());
        i.putExtra("temp", temp);

        // While temp2View is GONE, no temp2 extra is added at all, rather than a 0.
        if (edit.temp2View.getVisibility() != View.GONE) {
            int temp2 = 0;
            if (!edit.temp2View.getText().toString().equals(""))
                temp2 = Integer.parseInt(edit.temp2View.getText().toString());
            i.putExtra("temp2", temp2);
        }
        i.putExtra("action", edit.actionView.getText().toString());
        edit.setResult(Activity.RESULT_OK, i);
        edit.finish();
    }
}
