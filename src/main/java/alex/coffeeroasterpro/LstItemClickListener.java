/*
 * Dialog handler for a file chooser: the tapped index picks an entry of the list view's fileList,
 * which is imported and then the list is reloaded.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class LstItemClickListener implements DialogInterface.OnClickListener {

    LstItemClickListener(LstView lstview) {
        super();
        view = lstview;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// which is the position of the tapped item, so fileList must be in the same order as the
    	// dialog items.
    	view.importRoastFile(view.fileList[which]);
    	view.reloadList();
    }

	final LstView view;
}
