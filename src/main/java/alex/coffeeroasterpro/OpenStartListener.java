/*
 * Starts the Start activity from the main activity on click, with no extras and without waiting
 * for a result.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class OpenStartListener implements View.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    OpenStartListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(View view) {
        Intent i = new Intent(coffeeRoasterPro, Start.class);
        coffeeRoasterPro.startActivity(i);
    }
}
