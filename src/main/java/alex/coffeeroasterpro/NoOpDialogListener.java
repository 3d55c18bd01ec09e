/*
 * Dialog click handler whose onClick does nothing, so choosing its button triggers no action of
 * its own.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{
    final DeleteClickListener owner;

    NoOpDialogListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
