/*
 * Click handler for a record's delete button. It shows a yes/no confirmation, with
 * DeleteConfirmListener handling yes and NoOpDialogListener handling no.
 */
package alex.coffeeroasterpro;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final BaseRecordActivity activity;

    DeleteClickListener(BaseRecordActivity baseRecordActivity)
    {
        activity = baseRecordActivity;
    }

    @Override
    public void onClick(View view)
    {
        (new AlertDialog.Builder(activity)).setMessage(R.string.messageDelete).setPositiveButton(R.string.yes, new DeleteConfirmListener(this)).setNegativeButton(R.string.no, new NoOpDialogListener(this)).show();
    }
}
