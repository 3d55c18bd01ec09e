/*
 * Robolectric tests of the roast record screen. They cover stored values on display, weight and
 * loss recalculation, date picking, editing measuring points through the Edit screen, the expand
 * toggles, export to XML, text and CSS files, import back through the roast list, the chart intent
 * and deletion. POINTS is the measuring-point string shared with PicturesTest: "mm:ss @ temp °C
 * action" entries separated by ";". The helpers read the screen back. text returns a view's text,
 * points joins the point-button labels, and editPoint runs one round trip to Edit and returns its
 * result to the roast screen.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RoastViewTest {
    /**
     * Four points with actions at 03:00 ("add coffee") and 08:00 ("1. crack (start)"). Points
     * without an action end in "°C " with a trailing space, which button labels keep.
     */
    static final String POINTS = "00:00 @ 20 °C ;03:00 @ 150 °C add coffee;08:00 @ 200 °C 1. crack (start);10:00 @ 215 °C ;";

    static String text(RoastView v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String points(RoastView v) {
        LinearLayout layout = v.findViewById(R.id.layoutAP);
        StringBuilder s = new StringBuilder();
        // Every label, the last one included, is followed by "|", so an empty layout yields "" and
        // a layout with only the add button yields "+|".
        for (int i = 0; i < layout.getChildCount(); i++) s.append(((Button) layout.getChildAt(i)).getText()).append('|');
        return s.toString();
    }

    /** Clicks a point button (or "+"), fills the Edit screen and hands its result back. */
    static void editPoint(RoastView v, String label, String temp, boolean delete) {
        LinearLayout layout = v.findViewById(R.id.layoutAP);
        // Clicks every button whose label matches exactly. "+" is the add button, which opens Edit
        // for a new point.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (((Button) layout.getChildAt(i)).getText().toString().equals(label)) layout.getChildAt(i).performClick();
        Intent request = shadowOf(v).getNextStartedActivityForResult().intent;
        Edit edit = Robolectric.buildActivity(Edit.class, request).setup().get();
        // Only a new point gets a typed time and action. Nine minutes becomes the "09:00" label
        // that the tests expect.
        if (label.equals("+")) {
            ((EditText) edit.findViewById(R.id.etTimeM)).setText("9");
            ((EditText) edit.findViewById(R.id.etAction)).setText("drop"); // typed in
        }
        ((EditText) edit.findViewById(R.id.etTemp)).setText(temp);
        // The flag chooses Delete or Save on Edit. Either one sets the result that is passed back
        // to the roast screen.
        edit.findViewById(delete ? R.id.btnDelete : R.id.btnSave).performClick();
        shadowOf(v).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void showEditWeightsDatePointsAndSave() {
        long id = Db.roast(-1, Db.coffee("Kiambu", "Kenya"), POINTS);
        RoastView v = Db.record(RoastView.class, id, 0);
        assertEquals("Morning", text(v, R.id.etRoastName));
        assertTrue(text(v, R.id.tvCoffee).startsWith("Kiambu, Kenya"));
        assertEquals("--", text(v, R.id.etRoastBatch));
        // The stored final weight is 210.0 with a 16% loss. This fits a green weight of 250, since
        // 40 / 250 = 16%.
        assertEquals("210.0", text(v, R.id.etFinalWeight));
        assertEquals("Weight loss (16.0%)", text(v, R.id.tvEinbrand));
        assertEquals("DTR: 20%", text(v, R.id.tfDTR));
        // The expected labels are POINTS with ";" turned into "|", followed by "+|" for the add
        // button.
        assertEquals(POINTS.replace(";", "|") + "+|", points(v));
        // The stored roast opens read-only, and btnEdit has to be clicked before fields can be
        // changed.
        assertFalse(v.findViewById(R.id.etFinalWeight).isEnabled());

        v.findViewById(R.id.btnEdit).performClick();
        EditText finalWeight = v.findViewById(R.id.etFinalWeight);
        finalWeight.setText("212.5");
        // Leaving one weight field recomputes the other. A final weight of 212.5 gives 250 − 212.5
        // = 37.5 and 37.5 / 250 = 15%. A loss of 50 then gives 200.0.
        finalWeight.getOnFocusChangeListener().onFocusChange(finalWeight, false);
        assertEquals("37.5", text(v, R.id.etEinbrand));
        assertEquals("Weight loss (15.0%)", text(v, R.id.tvEinbrand));
        EditText loss = v.findViewById(R.id.etEinbrand);
        loss.setText("50");
        loss.getOnFocusChangeListener().onFocusChange(loss, false);
        assertEquals("200.0", text(v, R.id.etFinalWeight));

        v.findViewById(R.id.btnRoastDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and appears as 2024-05-06.
        picker.updateDate(2024, 4, 6);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Db.idle();
        assertEquals("2024-05-06", text(v, R.id.btnRoastDate));

        editPoint(v, "+", "210", false);
        editPoint(v, "03:00 @ 150 °C add coffee", "155", false);
        editPoint(v, "10:00 @ 215 °C ", "0", true);
        // The 03:00 point now reads 155, the 10:00 point is gone, and the new 09:00 drop point
        // follows 08:00.
        assertEquals("00:00 @ 20 °C |03:00 @ 155 °C add coffee|08:00 @ 200 °C 1. crack (start)|09:00 @ 210 °C drop|+|", points(v));

        v.findViewById(R.id.btnSave).performClick();
        assertEquals("50", Db.text("SELECT einbrand FROM roast WHERE _id = ?", id));
        // The saved date keeps the picked day and carries a 12:00:00 time.
        assertEquals("2024-05-06 12:00:00", Db.text("SELECT createdate FROM roast WHERE _id = ?", id));
        assertEquals("00:00 @ 20 °C ;03:00 @ 155 °C add coffee;08:00 @ 200 °C 1. crack (start);09:00 @ 210 °C drop;",
                Db.text("SELECT measuringpoints FROM roast WHERE _id = ?", id));
    }

    @Test
    public void expandAndTextOnlyToggles() {
        String eight = "00:00 @ 20 °C ;01:00 @ 90 °C ;02:00 @ 120 °C ;03:00 @ 140 °C add coffee;04:00 @ 160 °C ;"
                + "05:00 @ 175 °C ;06:00 @ 190 °C ;08:00 @ 200 °C 1. crack (start);";
        RoastView v = Db.record(RoastView.class, Db.roast(-1, Db.coffee("Kiambu", "Kenya"), eight), 0);
        // Collapsed, eight points show seven buttons. Expanded, they show all eight plus "+",
        // which makes nine.
        assertEquals(7, ((LinearLayout) v.findViewById(R.id.layoutAP)).getChildCount());
        v.findViewById(R.id.btnExpand).performClick();
        assertEquals(9, ((LinearLayout) v.findViewById(R.id.layoutAP)).getChildCount());
        // While the list is expanded, the text-only toggle is hidden. The second btnExpand click
        // collapses again before text-only mode is tried.
        assertEquals(View.GONE, v.findViewById(R.id.btnExpandWithText).getVisibility());
        v.findViewById(R.id.btnExpand).performClick();
        v.findViewById(R.id.btnExpandWithText).performClick();
        // Text-only mode keeps just the points that carry an action, plus "+".
        assertEquals("03:00 @ 140 °C add coffee|08:00 @ 200 °C 1. crack (start)|+|", points(v));
        v.findViewById(R.id.btnExpandWithText).performClick();
        assertEquals(7, ((LinearLayout) v.findViewById(R.id.layoutAP)).getChildCount());

        // a short list that grows past six points gets its expand buttons back
        v = Db.record(RoastView.class, Db.roast(-1, Db.coffee("Kiambu", "Kenya"), POINTS), 1);
        // POINTS has only four points, so at first the expand button is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.btnExpand).getVisibility());
        // Three more points make seven, past six, which brings both expand buttons back. Expanding
        // then shows the seven points plus "+", which makes eight.
        for (String temp : new String[]{"205", "210", "212"}) editPoint(v, "+", temp, false);
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnExpand).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnExpandWithText).getVisibility());
        v.findViewById(R.id.btnExpand).performClick();
        assertEquals(8, ((LinearLayout) v.findViewById(R.id.layoutAP)).getChildCount());
    }

    @Test
    public void exportThatCannotWriteItsTextFileSaysSo() {
        long id = Db.roast(-1, Db.coffee("Kiambu", "Kenya"), POINTS);
        RoastView v = Db.record(RoastView.class, id, 1);
        File blocked = new File(v.getExternalFilesDir(null), "roast_" + id + ".txt");
        assertTrue(new File(blocked, "inside").mkdirs()); // a folder holds the text file's name
        v.findViewById(R.id.btnSaveAndExport).performClick();
        // The toast names the path that could not be written.
        assertEquals("Export failed. " + blocked.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batchRoastSaveAndExportThenImportOntoTheSameBatch() throws Exception {
        long kenya = Db.coffee("Kiambu", "Kenya");
        long peru = Db.coffee("Cajamarca", "Peru");
        long batch = Db.batch("Espresso", "70/30", kenya, 350);
        Db.db().execSQL("INSERT INTO roastbatch2coffee (roastbatchid, coffeeid, amount) VALUES (?, ?, ?)", new Object[]{batch, peru, 150});
        long id = Db.roast(batch, -1, POINTS);
        Db.db().execSQL("UPDATE roast SET batchsize = 0, createdate = '2024-05-06 18:30:42' WHERE _id = ?", new Object[]{id});
        RoastView v = Db.record(RoastView.class, id, 1);
        assertEquals("Espresso", text(v, R.id.etRoastBatch));
        assertTrue(text(v, R.id.tvCoffee), text(v, R.id.tvCoffee).contains("(350.0)") && text(v, R.id.tvCoffee).contains("Cajamarca"));
        // batchsize is set to 0, and the field shows the batch's coffee total instead: 350 + 150 =
        // 500.0.
        assertEquals("500.0", text(v, R.id.etBatchSize));

        ((Spinner) v.findViewById(R.id.etRoaster)).setSelection(2); // Behmor instead of Gene
        // Save and export writes roast_<id>.xml with the batch's additional information and the
        // roaster's name, the .txt file and roast.css. It then returns to the main screen.
        v.findViewById(R.id.btnSaveAndExport).performClick();
        File dir = v.getExternalFilesDir(null);
        String xml = new String(Files.readAllBytes(new File(dir, "roast_" + id + ".xml").toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<additional_information>70/30</additional_information>") && xml.contains("<roaster>Behmor</roaster>"));
        assertTrue(new File(dir, "roast_" + id + ".txt").length() > 0);
        assertTrue(new String(Files.readAllBytes(new File(dir, "roast.css").toPath()), "UTF-8").contains("measurepoint"));
        assertEquals(CoffeeRoasterPro.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), LstView.class).putExtra("listtype", "roast");
        LstView list = Robolectric.buildActivity(LstView.class, i).setup().get();
        shadowOf(list).clickMenuItem(2); // import next to the original: found by its date, nothing added
        // The first entry in the file chooser is picked. With the original still present, the
        // import adds nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, Db.number("SELECT count(*) FROM roast"));
        // Once the roast rows are deleted, the same file is the first entry offered and is
        // imported as a new roast.
        Db.db().execSQL("DELETE FROM roast");
        shadowOf(list).clickMenuItem(2); // import
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("roast_" + id + ".xml", files.getListView().getAdapter().getItem(0));
        shadowOf(files).clickOnItem(0);
        assertEquals(2, list.getListAdapter().getCount());
        // The imported roast reuses the existing batch and gets roaster 3, which is spinner
        // position 2. It also keeps the exported date, and no extra batch or coffee rows appear.
        assertEquals(batch, Db.number("SELECT roastbatchid FROM roast"));
        assertEquals(3, Db.number("SELECT roaster FROM roast"));
        assertEquals("2024-05-06 18:30:42", Db.text("SELECT createdate FROM roast"));
        // Re-imported points carry a second temperature, written as "/ 0 °C" when none was
        // recorded.
        assertTrue(Db.text("SELECT measuringpoints FROM roast").contains("08:00 @ 200 °C / 0 °C 1. crack (start);"));
        assertEquals(1, Db.number("SELECT count(*) FROM roastbatch"));
        assertEquals(2, Db.number("SELECT count(*) FROM coffee"));
    }

    @Test
    public void deleteAndChart() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        long id = Db.roast(-1, coffee, POINTS);
        RoastView v = Db.record(RoastView.class, id, 0);
        v.findViewById(R.id.btnViewChart).performClick();
        Intent chart = shadowOf(v).getNextStartedActivity();
        assertEquals(Chart.class.getName(), chart.getComponent().getClassName());
        // The chart receives the raw measuring-point string unchanged, and a name that includes a
        // line with the coffee.
        assertEquals(POINTS, chart.getStringExtra("mpoints"));
        assertTrue(chart.getStringExtra("name"), chart.getStringExtra("name").contains("\nCoffee: Kiambu, Kenya"));
        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the delete removes the only roast.
        assertEquals(0, Db.number("SELECT count(*) FROM roast"));
    }
}
