package alex.coffeeroasterpro;

import android.view.View;

class WeightLossFocusListener implements View.OnFocusChangeListener {
    final RoastView roastView;

    WeightLossFocusListener(RoastView roastView) {
        this.roastView = roastView;
    }

    /**
     * Runs when the field loses focus. Text that fails to parse stays 0, which skips the update
     * below.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            float batch = 0;
            float final_weight = 0;
            try {
                batch = Float.valueOf(roastView.batchSizeInput.getText().toString());
                final_weight = Float.valueOf(roastView.einbrandInput.getText().toString());
            } catch (NumberFormatException e) {
            }
            // Needs a positive batch larger than the entered weight. For example, batch 500 and
            // entered 420 sets 80.
            if (batch > 0 && final_weight > 0 && batch > final_weight) {
                roastView.finalWeightInput.setText("" + (batch - final_weight));
            }
            roastView.updateEinbrandText();
        }
    }
}
