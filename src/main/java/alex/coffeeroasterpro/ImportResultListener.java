/*
 * On a dialog button click, asks the main activity to copy the database with true as the first
 * argument, passing a success text and a failure text.
 */
package alex.coffeeroasterpro;

import android.content.DialogInterface;

class ImportResultListener implements DialogInterface.OnClickListener {
    final CoffeeRoasterPro coffeeRoasterPro;

    ImportResultListener(CoffeeRoasterPro coffeeroasterpro) {
        super();
        coffeeRoasterPro = coffeeroasterpro;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The failure text ends with a space and the app's external files folder as a relative
        // path, so the message names that folder.
        coffeeRoasterPro.copyDatabase(true, coffeeRoasterPro.getResources().getString(R.string.messageImported),
                coffeeRoasterPro.getResources().getString(R.string.messageImportedFailed) + " " + RoastUtils.getAppDataRelativePath(coffeeRoasterPro.getExternalFilesDir(null)));
    }
}
