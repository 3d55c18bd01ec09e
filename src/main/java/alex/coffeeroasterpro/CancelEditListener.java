package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class CancelEditListener implements View.OnClickListener {
    final Edit edit;

    CancelEditListener(Edit edit) {
        this.edit = edit;
    }

    public void onClick(View v) {
        Intent i = new Intent();
        // Result code 10 tells RoastView to delete the edited measure point.
        edit.setResult(10, i);
        edit.finish();
    }
}
