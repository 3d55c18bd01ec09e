/*
 * Dialog button handler that deletes the activity's picture file, rescans it for the media store,
 * and then calls that activity's onSave.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class DeletePictureListener implements DialogInterface.OnClickListener {

	final DeleteConfirmListener owner;
	
	DeletePictureListener(DeleteConfirmListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity is reached through the chain owner.owner.activity; pictureFile must be
		// non-null there.
		owner.owner.activity.pictureFile.delete();
		RoastUtils.scanMediaFile(owner.owner.activity.self, owner.owner.activity.pictureFile);
		owner.owner.activity.onSave();
	}	
}
