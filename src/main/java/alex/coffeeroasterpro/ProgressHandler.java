/*
 * Handler that moves RoastingView's second seek bar by one step per message on the handler's
 * thread.
 */
package alex.coffeeroasterpro;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

/**
 * Steps the second seek bar up (message 0) or down (message 1).
 */
class ProgressHandler extends Handler
{
    final RoastingView view;

    ProgressHandler(RoastingView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
                // setProgress clamps to the bar's range, so repeated steps stop at either end, and
                // each change notifies the bar's change listener.
                view.secondSeekBar.setProgress(view.secondSeekBar.getProgress() + 1);
                break;
            case 1:
                view.secondSeekBar.setProgress(view.secondSeekBar.getProgress() - 1);
                break;
            default:
                // Any other message code falls back to the base Handler behaviour.
                super.handleMessage(message);
        }
    }
}
