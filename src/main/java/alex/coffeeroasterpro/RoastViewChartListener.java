package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Coffee;

import android.content.Intent;
import android.view.View;

class RoastViewChartListener implements View.OnClickListener {
    final RoastView roastView;

    RoastViewChartListener(RoastView roastview) {
        super();
        roastView = roastview;
    }

    public void onClick(View view) {
        Intent i = new Intent(roastView, Chart.class);
        // Rewinds the cursor to the first row before the chart opens.
        if (roastView.roastCursor != null) {
            roastView.roastCursor.moveToFirst();
        }

        // Nothing starts when no roast is loaded.
        if (roastView.roast != null) {
            i.putExtra("mpoints", roastView.roast.getMeasurePoints());
            Coffee coffee = null;
            // Only a roast of one coffee (coffee id 0 or above) that has its coffee loaded passes
            // it to the name. A batch roast (coffee id -1) passes null and is named by its batch.
            if (roastView.roast.getCoffeeId() >= 0 && roastView.roast.getCoffees().size() > 0)
                coffee = roastView.roast.getCoffees().get(0);
            i.putExtra("name", roastView.roast.buildLabel(true, coffee, roastView.getApplicationContext()));
            roastView.startActivity(i);
        }
    }
}
