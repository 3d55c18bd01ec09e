/*
 * Dialog click handler that ignores which button was pressed and calls onSave on the activity held
 * by its owner's owner.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    final DeleteConfirmListener owner;

    ConfirmDialogListener(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.activity.onSave();
    }
}
