/*
 * Handles the yes answer of the delete confirmation. If the activity holds an existing picture
 * file, it asks a second yes/no question about the picture; otherwise it calls the activity's
 * onSave at once.
 */
package alex.coffeeroasterpro;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener deleteClickListener)
    {
        owner = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Both the null and exists checks are needed; a file set but missing on disk skips the
        // picture question.
        if (owner.activity.pictureFile != null && owner.activity.pictureFile.exists())
            (new AlertDialog.Builder(owner.activity)).setMessage(R.string.deletePicture).setPositiveButton(R.string.yes, new DeletePictureListener(this)).setNegativeButton(R.string.no, new ConfirmDialogListener(this)).show();
        else
            owner.activity.onSave();
    }
}
