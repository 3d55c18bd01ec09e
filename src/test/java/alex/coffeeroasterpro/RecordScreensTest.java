/*
 * Robolectric tests of the roaster, roast batch and action record screens. Each test drives the
 * screen through its buttons and verifies the outcome in the database with SQL. A test fills
 * EditTexts, saves, then rebuilds the screen for the saved id to check what is shown. Deletions go
 * through confirmation dialogs that the tests answer positively. The cases are: a roaster that is
 * still in use and survives deletion, a batch that can be saved only once it holds a coffee, a
 * batch deletion that takes its roasts with it, and action order numbers that shift around an
 * inserted or moved action.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Roaster, roast batch and action records: new, show, edit, save, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    @Test
    public void roasterNewShowEditDelete() {
        RoasterView v = Db.record(RoasterView.class, -1, 1);
        Db.type(v, R.id.etRoasterName, "Hottop");
        Db.type(v, R.id.etRoasterType, "drum");
        Db.type(v, R.id.etRoasterInfo, "KN-8828B");
        v.findViewById(R.id.btnSave).performClick();
        // The row is found by name, because the id only becomes known after the save.
        long id = Long.parseLong(Db.text("SELECT _id FROM roaster WHERE name = ?", "Hottop"));
        assertEquals("KN-8828B", Db.text("SELECT additionalinfo FROM roaster WHERE _id = ?", id));
        assertEquals(id, shadowOf(v).getNextStartedActivity().getLongExtra("id", 0)); // the new row's id

        // Reopened by id, the screen shows the stored type. btnEdit is clicked before a new value
        // is typed and saved.
        v = Db.record(RoasterView.class, id, 0);
        assertEquals("drum", ((EditText) v.findViewById(R.id.etRoasterType)).getText().toString());
        v.findViewById(R.id.btnEdit).performClick();
        Db.type(v, R.id.etRoasterType, "fluid bed");
        v.findViewById(R.id.btnSave).performClick();
        assertEquals("fluid bed", Db.text("SELECT type FROM roaster WHERE _id = ?", id));

        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the delete removes the unused roaster's row.
        assertEquals(0, Db.number("SELECT count(*) FROM roaster WHERE _id = ?", id));

        Db.roast(-1, Db.coffee("Kiambu", "Kenya"), ""); // on roaster 2
        // Roaster 2 is referenced by the roast inserted just above, so confirming the delete must
        // leave its row in place.
        v = Db.record(RoasterView.class, 2, 0);
        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Db.number("SELECT count(*) FROM roaster WHERE _id = 2")); // used, so kept
    }

    @Test
    public void roastBatchWithCoffeesAmountsAddAndRemove() {
        long kenya = Db.coffee("Kiambu", "Kenya");
        long brazil = Db.coffee("Cerrado", "Brazil");
        RoastBatchView v = Db.record(RoastBatchView.class, -1, 1);
        Button save = v.findViewById(R.id.btnSave);
        Db.type(v, R.id.etRoastBatchName, "Espresso blend");
        Db.type(v, R.id.etRoastBatchAdditionalInfo, "70/30");
        assertFalse(save.isEnabled()); // no coffee yet
        // Each coffee is added through a picker round trip. The add button starts LstView for a
        // result, and the test builds that list from the same intent. It clicks the coffee's row
        // and hands the list's result code and intent back to the batch screen.
        for (long coffee : new long[]{kenya, brazil}) {
            v.findViewById(R.id.btnRoastBatchAddCoffee).performClick();
            Intent pick = shadowOf(v).getNextStartedActivityForResult().intent;
            LstView list = Robolectric.buildActivity(LstView.class, pick).setup().get();
            int position = ListsTest.positionOf(list, coffee);
            list.getListView().performItemClick(null, position, coffee);
            shadowOf(v).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        // Each added coffee becomes one child table in tblRoastBatchCoffees. Inside it, row 1
        // holds the amount field and row 2 the remove button.
        TableLayout table = v.findViewById(R.id.tblRoastBatchCoffees);
        assertEquals(2, table.getChildCount());
        assertTrue(save.isEnabled());
        ((EditText) ((ViewGroup) ((TableLayout) table.getChildAt(0)).getChildAt(1)).getChildAt(1)).setText("350");
        ((EditText) ((ViewGroup) ((TableLayout) table.getChildAt(1)).getChildAt(1)).getChildAt(1)).setText("150");
        // remove the second coffee, add nothing back
        ((ViewGroup) ((TableLayout) table.getChildAt(1)).getChildAt(2)).getChildAt(0).performClick();
        // After the remove click only the Kenya row is left, so the 150 typed into the Brazil row
        // is never saved.
        assertEquals(1, table.getChildCount());
        save.performClick();
        long batch = Long.parseLong(Db.text("SELECT _id FROM roastbatch WHERE name = ?", "Espresso blend"));
        // The one remaining link row carries the 350 typed into the first coffee's amount field.
        assertEquals(350, Db.number("SELECT amount FROM roastbatch2coffee WHERE roastbatchid = ? AND coffeeid = ?", batch, kenya));
        assertEquals(1, Db.number("SELECT count(*) FROM roastbatch2coffee WHERE roastbatchid = ?", batch));

        v = Db.record(RoastBatchView.class, batch, 0);
        assertEquals("70/30", ((EditText) v.findViewById(R.id.etRoastBatchAdditionalInfo)).getText().toString());
        // Reopening the saved batch rebuilds the single coffee row from roastbatch2coffee.
        assertEquals(1, ((TableLayout) v.findViewById(R.id.tblRoastBatchCoffees)).getChildCount());
    }

    @Test
    public void deletingABatchDeletesTheRoastsThatUseIt() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        long batch = Db.batch("Blend", "", coffee, 200);
        Db.roast(batch, -1, "0:00 @ 20 °C ;");
        RoastBatchView v = Db.record(RoastBatchView.class, batch, 0);
        // The two dialogs are answered positively in turn. Afterwards the roast and the batch are
        // gone, while the coffee they used stays.
        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Db.number("SELECT count(*) FROM roast"));
        assertEquals(0, Db.number("SELECT count(*) FROM roastbatch"));
        assertEquals(1, Db.number("SELECT count(*) FROM coffee"));
    }

    @Test
    public void actionNewAtAPositionShiftsTheOthersAndMovesBack() {
        // seeded: add coffee 0, 1. crack (start) 1, 1. crack (end) 2, 2. crack (start) 3
        ActionView v = Db.record(ActionView.class, -1, 1);
        Db.type(v, R.id.etActionName, "Drop");
        Db.type(v, R.id.etActionOrder, "1");
        Db.type(v, R.id.etActionAlarm, "30");
        Db.type(v, R.id.etActionTempOver, "230");
        Db.type(v, R.id.etActionTempUnder, "180");
        ((CheckBox) v.findViewById(R.id.cbxActionMendatory)).setChecked(true);
        v.findViewById(R.id.btnSave).performClick();
        // The name column packs the name and the over and under temperatures joined by "#!#".
        // "Drop", 230 and 180 are stored as "Drop#!#230#!#180".
        assertEquals("Drop#!#230#!#180", Db.text("SELECT name FROM action WHERE ordernr = 1"));
        assertEquals(1, Db.number("SELECT mendatory FROM action WHERE ordernr = 1"));
        // Inserting Drop at order 1 pushes every action from 1 up by one, so "2. crack (start)"
        // moves from 3 to 4.
        assertEquals(4, Db.number("SELECT ordernr FROM action WHERE name LIKE '2. crack%'"));

        long drop = Long.parseLong(Db.text("SELECT _id FROM action WHERE ordernr = 1"));
        v = Db.record(ActionView.class, drop, 0);
        assertEquals("230", ((EditText) v.findViewById(R.id.etActionTempOver)).getText().toString());
        v.findViewById(R.id.btnEdit).performClick();
        // Moving Drop from 1 to 3 shifts the actions in between down by one. "1. crack (start)"
        // goes from 2 to 1 and "1. crack (end)" from 3 to 2, while "2. crack" stays at 4.
        Db.type(v, R.id.etActionOrder, "3");
        v.findViewById(R.id.btnSave).performClick();
        assertEquals(1, Db.number("SELECT ordernr FROM action WHERE name LIKE '1. crack (start)%'"));
        assertEquals(2, Db.number("SELECT ordernr FROM action WHERE name LIKE '1. crack (end)%'"));
        assertEquals(3, Db.number("SELECT ordernr FROM action WHERE _id = ?", drop));
        assertEquals(4, Db.number("SELECT ordernr FROM action WHERE name LIKE '2. crack%'"));

        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        // The five actions minus the deleted Drop leave four.
        assertEquals(4, Db.number("SELECT count(*) FROM action"));
    }
}
