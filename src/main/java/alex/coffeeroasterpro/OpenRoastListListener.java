/*
 * Starts the list activity with the list type LstView.ROASTER_LIST_TYPE when a view on the main
 * activity is clicked, without waiting for a result.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class OpenRoastListListener implements View.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    OpenRoastListListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(View view) {
        Intent i = new Intent(coffeeRoasterPro, LstView.class);
        i.putExtra("listtype", LstView.ROASTER_LIST_TYPE);
        coffeeRoasterPro.startActivity(i);
    }
}
