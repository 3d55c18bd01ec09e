/*
 * Re-checks whether the batch can be saved each time its name text changes.
 */
package alex.coffeeroasterpro;

import android.text.Editable;
import android.text.TextWatcher;

class RoastBatchNameWatcher implements TextWatcher {
    /**
     * The view whose save button this watcher refreshes; it must outlive the watcher.
     */
    final RoastBatchView roastBatchView;

    RoastBatchNameWatcher(RoastBatchView roastBatchView) {
        this.roastBatchView = roastBatchView;
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Save needs a name, so the button is checked again on every edit.
     */
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        roastBatchView.updateSaveButton();
    }

    public void afterTextChanged(Editable arg0) {
    }
}
