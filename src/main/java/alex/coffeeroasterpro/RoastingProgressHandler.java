/*
 * Steps the main seek bar by one unit per message. A message whose what is 0 raises progress by
 * one, and what 1 lowers it by one. The no-argument Handler constructor binds to the Looper of the
 * thread that creates this handler.
 */
package alex.coffeeroasterpro;

import android.os.Handler;
import android.os.Message;

class RoastingProgressHandler extends Handler {
    final RoastingView roastingView;

    RoastingProgressHandler(RoastingView roastingView) {
        super();
        this.roastingView = roastingView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                this.roastingView.mainSeekBar.setProgress(this.roastingView.mainSeekBar.getProgress() + 1);
                break;
            }
            case 1: {
                this.roastingView.mainSeekBar.setProgress(this.roastingView.mainSeekBar.getProgress() - 1);
                break;
            }
            default: {
                // Any other code is passed to Handler's default handling.
                super.handleMessage(msg);
            }
        }
    }
}
