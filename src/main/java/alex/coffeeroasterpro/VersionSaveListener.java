/*
 * On a dialog click, stores the installed version code as a string under the "version" preference.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class VersionSaveListener implements DialogInterface.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    VersionSaveListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = coffeeRoasterPro.preferences.edit();
        editor.putString("version", "" + coffeeRoasterPro.packageInfo.versionCode);
        // commit writes to storage before returning, unlike apply.
        editor.commit();
    }
}
