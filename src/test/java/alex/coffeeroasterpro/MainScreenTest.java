/*
 * Robolectric tests of the main screen: the changelog dialog shown at start-up, the eight
 * navigation buttons, and the options menu entries for database export, import and settings. Each
 * test builds a fresh CoffeeRoasterPro activity with setup(), which runs create, start and resume.
 * It then clicks widgets and checks the Intents that Robolectric records instead of launching
 * them. The changelog test needs the "version" preference to persist between two activity builds
 * in one test. The menu test needs the export to run before the import, because the import must
 * bring back the exported copy.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void changelogShowsUntilDontShowAgainStoresTheVersion() {
        CoffeeRoasterPro main = Robolectric.buildActivity(CoffeeRoasterPro.class).setup().get();
        // getLatestDialog returns whatever dialog was shown last, so this cast expects the
        // changelog to be the last dialog shown during setup.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        // The "0" default appears only if nothing was stored, so "1" proves that the positive
        // answer wrote the version.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("version", "0"));

        Robolectric.buildActivity(CoffeeRoasterPro.class).setup();
        // assertSame compares identity: the second build shows no dialog of its own, so the latest
        // dialog is still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void eightButtonsOpenTheirScreens() {
        CoffeeRoasterPro main = Robolectric.buildActivity(CoffeeRoasterPro.class).setup().get();
        // Each row holds the button id, the expected target class and the expected "listtype"
        // extra. The extra is null for screens that take none, and getStringExtra returns null for
        // an absent extra, so assertEquals also holds for those rows.
        Object[][] expected = {
                {R.id.btnStart, Start.class, null}, {R.id.btnRoastLst, LstView.class, "roast"},
                {R.id.btnRoasterLst, LstView.class, "roaster"}, {R.id.btnCoffeeLst, LstView.class, "coffee"},
                {R.id.btnRoastBatchLst, LstView.class, "roastbatch"}, {R.id.btnMPLst, LstView.class, "action"},
                {R.id.btnTutorial, Tutorial.class, null}, {R.id.btnSettings, DefaultSettings.class, null}};
        for (Object[] row : expected) {
            ((Button) main.findViewById((Integer) row[0])).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent started by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("listtype"));
            // each opens for real
            Robolectric.buildActivity((Class<? extends android.app.Activity>) row[1], next).setup();
        }
    }

    @Test
    public void menuExportsAndImportsTheDatabaseFile() {
        CoffeeRoasterPro main = Robolectric.buildActivity(CoffeeRoasterPro.class).setup().get();
        Db.coffee("Exported", "Kenya");
        shadowOf(main).clickMenuItem(R.id.menuExport);
        // A non-empty database.db in the external files dir shows that the export wrote the file.
        File copy = new File(main.getExternalFilesDir(null), "database.db");
        assertTrue(copy.length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("exported."));

        // The coffee added after the export must vanish on import while the exported one stays.
        // This shows the import replaces the database with the copy rather than merging into it.
        Db.coffee("Added later", "Peru");
        shadowOf(main).clickMenuItem(R.id.menuImport);
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("imported."));
        assertEquals(0, Db.number("SELECT count(*) FROM coffee WHERE sort = ?", "Added later"));
        assertEquals(1, Db.number("SELECT count(*) FROM coffee WHERE sort = ?", "Exported"));

        shadowOf(main).clickMenuItem(R.id.menuSettings);
        assertEquals(DefaultSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
