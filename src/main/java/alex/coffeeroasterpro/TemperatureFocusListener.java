/*
 * When the watched field loses focus, fills the loss with batch size minus final weight and then
 * refreshes the roast screen's loss text.
 */
package alex.coffeeroasterpro;

import android.view.View;

class TemperatureFocusListener implements View.OnFocusChangeListener {
    final RoastView roastView;

    TemperatureFocusListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Only losing focus matters; gaining it does nothing.
            return;
        }

        float bsize = 0.0F;
        float finalWeight = 0.0F;
        try {
            bsize = Float.valueOf(roastView.batchSizeInput.getText().toString()).floatValue();
            finalWeight = Float.valueOf(roastView.finalWeightInput.getText().toString()).floatValue();
        } catch (NumberFormatException e) {
            // ignore
        }
        // An unparsable field leaves its value at 0, and if batch size fails, final weight is not
        // read at all, so the check fails and the loss stays as it was; e.g. batch 500 and final
        // weight 420 give "80.0".
        if (bsize > 0.0F && finalWeight > 0.0F && bsize > finalWeight) {
            roastView.einbrandInput.setText(bsize - finalWeight + "");
        }
        // Runs whether or not the loss was changed.
        roastView.updateEinbrandText();
    }
}
