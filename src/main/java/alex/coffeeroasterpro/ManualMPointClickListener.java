package alex.coffeeroasterpro;

import android.view.View;
import android.widget.Toast;

class ManualMPointClickListener implements android.view.View.OnClickListener {

    ManualMPointClickListener(RoastingView roastingview) {
        super();
        view = roastingview;
    }

    @Override
    public void onClick(View view1) {
        view.recordMeasurePoint(" manual MP");
        view.selectedButton = view.addPointButton;
        // Duration 1 is Toast.LENGTH_LONG. The message shows the timer text and both temperatures.
        Toast.makeText(view.getApplicationContext(), (new StringBuilder()).append(view.getResources().getString(R.string.messageMPointCreated)).append(" ").append(view.timerView.getText()).append(" @ ").append(view.getMainTemperatureText()).append(" ").append(view.secondTemperatureText(true)).toString(), 1).show();
    }

    final RoastingView view;
}
