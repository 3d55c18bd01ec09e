/*
 * When the watched field loses focus, fills the final weight with batch size minus loss and then
 * refreshes the roast screen's loss text.
 */
package alex.coffeeroasterpro;

import android.view.View;

class OtherTemperatureFocusListener implements View.OnFocusChangeListener {
    final RoastView roastView;

    OtherTemperatureFocusListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus matters; gaining it does nothing.
        if (hasFocus)
            return;

        float bsize = 0.0F;
        float loss = 0.0F;
        try {
            bsize = Float.valueOf(roastView.batchSizeInput.getText().toString()).floatValue();
            loss = Float.valueOf(roastView.einbrandInput.getText().toString()).floatValue();
        } catch (NumberFormatException e) {
            // ignore
        }
        // An unparsable field leaves its value at 0, and if batch size fails, loss is not read at
        // all, so the check fails and the final weight stays as it was; e.g. batch 500 and loss 80
        // give "420.0".
        if (bsize > 0.0F && loss > 0.0F && bsize > loss) {
            roastView.finalWeightInput.setText(bsize - loss + "");
        }
        // Runs whether or not the final weight was changed.
        roastView.updateEinbrandText();
    }
}
