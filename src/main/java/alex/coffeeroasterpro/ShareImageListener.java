/*
 * Opens the coffee's picture in an external viewer. It uses picturePath when that is set, and
 * otherwise coffee_<recordId>.jpg in the app's external files folder. It wraps the file in a
 * FileProvider content URI and lets the receiving app read it.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

class ShareImageListener implements View.OnClickListener {
    final CoffeeView coffeeView;

    ShareImageListener(CoffeeView coffeeView) {
        this.coffeeView = coffeeView;
    }

    public void onClick(View v) {
        Intent shareIntent = new Intent();
        File filePath = null;
        if (coffeeView.picturePath != null && coffeeView.picturePath.length() > 0)
            filePath = new File(coffeeView.picturePath);
        else {
            // For example, recordId 7 gives coffee_7.jpg.
            filePath = new File(coffeeView.getExternalFilesDir(null), "coffee_" + coffeeView.recordId + ".jpg");
        }

        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(coffeeView, "alex.coffeeroasterpro", filePath);
        shareIntent.setAction(Intent.ACTION_VIEW);
        shareIntent.setDataAndType(uri, "image/*");
        // Without this flag, the viewing app cannot read the content URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        coffeeView.startActivity(shareIntent);
    }
}
