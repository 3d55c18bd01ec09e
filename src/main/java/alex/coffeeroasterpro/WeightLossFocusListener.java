/*
 * When the watched field loses focus, derives the final weight from batch size minus weight loss
 * and refreshes the loss text.
 */
package alex.coffeeroasterpro;

import android.view.View;

class WeightLossFocusListener implements View.OnFocusChangeListener {
    final RoastView roastView;

    WeightLossFocusListener(RoastView roastView) {
        this.roastView = roastView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            float batch = 0;
            float loss = 0;
            try {
                batch = Float.valueOf(roastView.batchSizeInput.getText().toString());
                // If batch size does not parse, loss is never read; if loss does not parse, it
                // stays 0. Either way the check below fails.
                loss = Float.valueOf(roastView.einbrandInput.getText().toString());
            } catch (NumberFormatException e) {
            }
            // Needs a positive batch larger than the entered loss. For example, batch 500 and
            // loss 80 sets 420.
            if (batch > 0 && loss > 0 && batch > loss) {
                roastView.finalWeightInput.setText("" + (batch - loss));
            }
            // Runs on every focus loss, even when no final weight was set.
            roastView.updateEinbrandText();
        }
    }
}
