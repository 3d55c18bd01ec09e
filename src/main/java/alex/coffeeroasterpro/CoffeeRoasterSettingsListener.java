/*
 * Starts the default-settings activity when a view on the main activity is clicked, using the held
 * activity both as the intent's context and as the launcher.
 */
package alex.coffeeroasterpro;

import android.content.Intent;
import android.view.View;

class CoffeeRoasterSettingsListener implements View.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    CoffeeRoasterSettingsListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(View view) {
        Intent i = new Intent(coffeeRoasterPro, DefaultSettings.class);
        coffeeRoasterPro.startActivity(i);
    }
}
