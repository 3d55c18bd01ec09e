/*
 * Starts the list activity with the list type LstView.ROAST_LIST_TYPE when a view on the main
 * activity is clicked, without waiting for a result.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class OpenCoffeeListListener implements View.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    OpenCoffeeListListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(View view) {
        Intent i = new Intent(coffeeRoasterPro, LstView.class);
        i.putExtra("listtype", LstView.ROAST_LIST_TYPE);
        coffeeRoasterPro.startActivity(i);
    }
}
