/*
 * Opens the roast's image in an external viewer: takes the stored image path or a default file in
 * the app's external files folder, wraps it in a content URI and grants read access.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

class RoastImageViewListener implements View.OnClickListener {
    final RoastView roastView;

    RoastImageViewListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        File file;
        if(roastView.imagePath != null && roastView.imagePath.length() > 0) {
        	file = new File(roastView.imagePath);
        } else {
            // With no stored path, the name comes from the record id, e.g. record 12 gives
            // roast_12.jpg.
            file = new File(roastView.getExternalFilesDir(null), "roast_" + roastView.recordId + ".jpg");
        }
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(roastView, "alex.coffeeroasterpro", file);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // setFlags replaces any earlier flags; the read grant lets the viewer open the URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        roastView.startActivity(intent);
    }
}
