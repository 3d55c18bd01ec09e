/*
 * A listener the media scanner calls once a file has been scanned; it ignores the result.
 */
package alex.coffeeroasterpro;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public void onScanCompleted(String path, Uri uri) {
        // nothing to do once the file is in the media store
    }
}
