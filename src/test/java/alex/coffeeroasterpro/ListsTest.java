/*
 * Tests the shared list activity for every list type: row counts and the trailing "+" row, context
 * menu show and edit, sorting, filtering roasts by coffee and batch, the select modes that lead to
 * Start and Chart, and import of roast XML files with parts left out. Rows are found by id rather
 * than position where the order is not fixed.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    static LstView list(String type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LstView.class).putExtra("listtype", type);
        // Extras come as key, value pairs; an odd count throws out of bounds.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(LstView.class, i).setup().get();
    }

    static int positionOf(LstView list, long id) {
        ListAdapter a = list.getListAdapter();
        // A linear scan; a missing id fails the test with that id.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItemId(i) == id) return i;
        throw new AssertionError("no row " + id);
    }

    static String text(LstView list, int position) {
        // Assumes each row view is a single TextView.
        return ((TextView) list.getListAdapter().getView(position, null, list.getListView())).getText().toString();
    }

    static Intent click(LstView list, int position) {
        // The row id is passed as the list itself would, since the activity reads it to choose the
        // record.
        list.getListView().performItemClick(null, position, list.getListAdapter().getItemId(position));
        return shadowOf(list).getNextStartedActivity();
    }

    static Intent contextMenu(LstView list, int position, int item) {
        // The real menu info comes from a long press; this subclass supplies the position and row
        // id the handler reads instead.
        MenuItem menuItem = new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, list.getListAdapter().getItemId(position));
            }
        };
        list.onContextItemSelected(menuItem);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void everyListShowsItsRowsAndAPlusRowForANewItem() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        long batch = Db.batch("Blend", "", coffee, 200);
        Db.roast(batch, -1, "0:00 @ 20 °C ;");
        // Each entry holds a list type, its expected data rows, a text one of them contains and
        // the screen its "+" row opens. Roaster and action rows exist without any inserts here.
        Object[][] lists = {{"coffee", 1, "Kiambu", CoffeeView.class}, {"roaster", 11, "NoSelection", RoasterView.class},
                {"action", 4, "0: add coffee", ActionView.class}, {"roastbatch", 1, "Blend", RoastBatchView.class},
                {"roast", 1, "Morning", Start.class}};
        for (Object[] l : lists) {
            LstView v = list((String) l[0]);
            int rows = (Integer) l[1];
            assertEquals(rows + 1, v.getListAdapter().getCount());
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < rows; i++) all.append(text(v, i));
            assertTrue(l[0] + ": " + all, all.toString().contains((String) l[2]));
            assertEquals("+", text(v, rows));
            // The row after the data rows is "+", and it opens the editor for a new item: id -1,
            // edit mode 1.
            Intent next = click(v, rows);
            assertEquals(((Class<?>) l[3]).getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("editMode", 0));
            assertEquals(-1, next.getLongExtra("id", 0));
        }
    }

    @Test
    public void showAndEditFromTheContextMenuSortingAndNewItem() {
        long older = Db.coffee("Antigua", "Guatemala");
        long newer = Db.coffee("Yirga", "Ethiopia");
        // Backdating one coffee fixes the date order regardless of how fast the inserts ran.
        Db.db().execSQL("UPDATE coffee SET createdate = '2020-01-01 10:00:00' WHERE _id = ?", new Object[]{older});
        LstView v = list("coffee");
        assertEquals(newer, v.getListAdapter().getItemId(0)); // newest first

        // Context item 0 opens the record in view mode, item 1 in edit mode.
        Intent show = contextMenu(v, 0, 0);
        assertEquals(CoffeeView.class.getName(), show.getComponent().getClassName());
        assertEquals(newer, show.getLongExtra("id", 0));
        assertEquals(0, show.getIntExtra("editMode", -1));
        assertEquals(1, contextMenu(v, 1, 1).getIntExtra("editMode", -1));

        // Each sort item flips direction on repeat; with these two names, descending puts the
        // newer one first.
        shadowOf(v).clickMenuItem(R.id.menuSortA); // by name, descending first
        assertEquals(newer, v.getListAdapter().getItemId(0));
        shadowOf(v).clickMenuItem(R.id.menuSortA); // then ascending
        assertEquals(older, v.getListAdapter().getItemId(0));
        shadowOf(v).clickMenuItem(R.id.menuSortD); // by date, descending
        assertEquals(newer, v.getListAdapter().getItemId(0));
        shadowOf(v).clickMenuItem(R.id.menuSortD);
        assertEquals(older, v.getListAdapter().getItemId(0));

        shadowOf(v).clickMenuItem(R.id.menuNewItem);
        Intent created = shadowOf(v).getNextStartedActivity();
        assertEquals(-1, created.getLongExtra("id", 0));
        assertEquals(1, created.getIntExtra("editMode", 0));
    }

    @Test
    public void roastListFiltersByCoffeeAndByBatch() {
        long kenya = Db.coffee("Kiambu", "Kenya");
        long peru = Db.coffee("Cajamarca", "Peru");
        long batch = Db.batch("Blend", "", kenya, 200);
        long ofBatch = Db.roast(batch, -1, "0:00 @ 20 °C ;");
        long ofPeru = Db.roast(-1, peru, "0:00 @ 20 °C ;");
        Db.roast(-1, kenya, "0:00 @ 20 °C ;");
        LstView v = list("roast");
        // Three roasts plus the "+" row.
        assertEquals(4, v.getListAdapter().getCount());

        v.findViewById(R.id.btnSelectCoffee).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's order isn't fixed, so the row is picked by id.
        int peruRow = peru == picker.getListView().getAdapter().getItemId(0) ? 0 : 1;
        shadowOf(picker).clickOnItem(peruRow);
        assertEquals(2, v.getListAdapter().getCount());
        assertEquals(ofPeru, v.getListAdapter().getItemId(0));
        // Binding rows must not leave new managed cursors behind, or the count would grow with
        // each call.
        int cursors = shadowOf(v).getManagedCursors().size();
        text(v, 0);
        text(v, 0); // rows bound again open no cursors that stay
        assertEquals(cursors, shadowOf(v).getManagedCursors().size());

        v.findViewById(R.id.btnSelectRoastBatch).performClick();
        // The only batch is row 0; the filter now shows its roast, labelled with the batch name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, v.getListAdapter().getCount());
        assertEquals(ofBatch, v.getListAdapter().getItemId(0));
        assertTrue(text(v, 0).contains("Roast batch: Blend"));
    }

    @Test
    public void selectModesOfStartAndChart() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        long batch = Db.batch("Blend", "", coffee, 200);
        long first = Db.roast(batch, -1, "0:00 @ 20 °C ;");
        long second = Db.roast(-1, coffee, "0:00 @ 20 °C ;");

        Intent toStart = click(list("coffee", "selectCoffeeForRoast", "true"), 0);
        assertEquals(Start.class.getName(), toStart.getComponent().getClassName());
        Intent toStartWithBatch = click(list("roastbatch", "selectRoastBatchForRoast", "true"), 0);
        assertEquals(Start.class.getName(), toStartWithBatch.getComponent().getClassName());

        // Started with one roast already chosen; choosing another sends both ids, and choosing the
        // same one again sends just that id.
        LstView forChart = list("roast", "selectRoastForChart", "", "id", String.valueOf(first));
        Intent toChart = click(forChart, positionOf(forChart, second));
        assertEquals(Chart.class.getName(), toChart.getComponent().getClassName());
        assertEquals(first + "," + second, toChart.getStringExtra("id"));
        assertEquals(first + "", click(forChart, positionOf(forChart, first)).getStringExtra("id"));
    }

    @Test
    public void importOfRoastFilesThatLackParts() throws Exception {
        LstView v = list("roast");
        File dir = v.getExternalFilesDir(null);
        // a batch not in the database and without coffees, no taste, more points after the curve's own
        Files.write(new File(dir, "partial.xml").toPath(), ("<roast id=\"1\"><roastbatch id=\"4\"><name>Ghost</name>"
                + "<additional_information>none</additional_information></roastbatch><roast_date>2024-05-06 18:30:42</roast_date>"
                + "<roaster>Gene</roaster><external_cooling>false</external_cooling><ambient_temperature>21°</ambient_temperature>"
                + "<temperature_curve><measuring_point time=\"0\" temperature=\"20\" action=\"\"/><first_crack time=\"480\" temperature=\"200\"/>"
                + "<additonal_measuring_points><measuring_point time=\"600\" temperature=\"215\" action=\"drop\"/></additonal_measuring_points>"
                + "</temperature_curve></roast>").getBytes("UTF-8"));
        v.importRoastFile("partial.xml");
        assertEquals("00:00 @ 20 °C ;08:00 @ 200 °C firstcrack;10:00 @ 215 °C drop;", Db.text("SELECT measuringpoints FROM roast"));
        // A batch id that isn't in the database is stored as -1, as is a missing coffee.
        assertEquals(-1, Db.number("SELECT roastbatchid FROM roast"));
        assertEquals(-1, Db.number("SELECT coffeeid FROM roast"));

        // neither batch nor coffee, and no temperature curve
        Files.write(new File(dir, "bare.xml").toPath(), ("<roast id=\"2\"><roast_date>2024-05-07 08:00:00</roast_date><roaster>Gene</roaster>"
                + "<external_cooling>true</external_cooling><taste score=\"\">flat</taste></roast>").getBytes("UTF-8"));
        v.importRoastFile("bare.xml");
        assertEquals(2, Db.number("SELECT count(*) FROM roast"));
        assertEquals("", Db.text("SELECT measuringpoints FROM roast WHERE ainfotaste = ?", "flat"));
    }
}
