package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RuntimeEnvironment;

/** Roaster, roast batch and action records: new, show, edit, save, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    static <T extends Activity> T open(Class<T> type, long id, int editMode) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("editMode", editMode);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void roasterNewShowEditDelete() {
        RoasterView v = open(RoasterView.class, -1, 1);
        type(v, R.id.etRoasterName, "Hottop");
        type(v, R.id.etRoasterType, "drum");
        type(v, R.id.etRoasterInfo, "KN-8828B");
        v.findViewById(R.id.btnSave).performClick();
        long id = Long.parseLong(Db.text("SELECT _id FROM roaster WHERE name = ?", "Hottop"));
        assertEquals("KN-8828B", Db.text("SELECT additionalinfo FROM roaster WHERE _id = ?", id));

        v = open(RoasterView.class, id, 0);
        assertEquals("drum", ((EditText) v.findViewById(R.id.etRoasterType)).getText().toString());
        v.findViewById(R.id.btnEdit).performClick();
        type(v, R.id.etRoasterType, "fluid bed");
        v.findViewById(R.id.btnSave).performClick();
        assertEquals("fluid bed", Db.text("SELECT type FROM roaster WHERE _id = ?", id));

        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Db.count("SELECT count(*) FROM roaster WHERE _id = ?", id));
    }

    @Test
    public void roastBatchWithCoffeesAmountsAddAndRemove() {
        long kenya = Db.coffee("Kiambu", "Kenya");
        long brazil = Db.coffee("Cerrado", "Brazil");
        RoastBatchView v = open(RoastBatchView.class, -1, 1);
        Button save = v.findViewById(R.id.btnSave);
        type(v, R.id.etRoastBatchName, "Espresso blend");
        type(v, R.id.etRoastBatchAdditionalInfo, "70/30");
        assertFalse(save.isEnabled()); // no coffee yet
        for (long coffee : new long[]{kenya, brazil}) {
            v.findViewById(R.id.btnRoastBatchAddCoffee).performClick();
            Intent pick = shadowOf(v).getNextStartedActivityForResult().intent;
            LstView list = Robolectric.buildActivity(LstView.class, pick).setup().get();
            int position = ListsTest.positionOf(list, coffee);
            list.getListView().performItemClick(null, position, coffee);
            shadowOf(v).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        TableLayout table = v.findViewById(R.id.tblRoastBatchCoffees);
        assertEquals(2, table.getChildCount());
        assertTrue(save.isEnabled());
        ((EditText) ((ViewGroup) ((TableLayout) table.getChildAt(0)).getChildAt(1)).getChildAt(1)).setText("350");
        ((EditText) ((ViewGroup) ((TableLayout) table.getChildAt(1)).getChildAt(1)).getChildAt(1)).setText("150");
        // remove the second coffee, add nothing back
        ((ViewGroup) ((TableLayout) table.getChildAt(1)).getChildAt(2)).getChildAt(0).performClick();
        assertEquals(1, table.getChildCount());
        save.performClick();
        long batch = Long.parseLong(Db.text("SELECT _id FROM roastbatch WHERE name = ?", "Espresso blend"));
        assertEquals(350, Db.count("SELECT amount FROM roastbatch2coffee WHERE roastbatchid = ? AND coffeeid = ?", batch, kenya));
        assertEquals(1, Db.count("SELECT count(*) FROM roastbatch2coffee WHERE roastbatchid = ?", batch));

        v = open(RoastBatchView.class, batch, 0);
        assertEquals("70/30", ((EditText) v.findViewById(R.id.etRoastBatchAdditionalInfo)).getText().toString());
        assertEquals(1, ((TableLayout) v.findViewById(R.id.tblRoastBatchCoffees)).getChildCount());
    }

    @Test
    public void deletingABatchDeletesTheRoastsThatUseIt() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        long batch = Db.batch("Blend", "", coffee, 200);
        Db.roast(batch, -1, "0:00 @ 20 °C ;");
        RoastBatchView v = open(RoastBatchView.class, batch, 0);
        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Db.count("SELECT count(*) FROM roast"));
        assertEquals(0, Db.count("SELECT count(*) FROM roastbatch"));
        assertEquals(1, Db.count("SELECT count(*) FROM coffee"));
    }

    @Test
    public void actionNewAtAPositionShiftsTheOthersAndMovesBack() {
        // seeded: add coffee 0, 1. crack (start) 1, 1. crack (end) 2, 2. crack (start) 3
        ActionView v = open(ActionView.class, -1, 1);
        type(v, R.id.etActionName, "Drop");
        type(v, R.id.etActionOrder, "1");
        type(v, R.id.etActionAlarm, "30");
        type(v, R.id.etActionTempOver, "230");
        type(v, R.id.etActionTempUnder, "180");
        ((CheckBox) v.findViewById(R.id.cbxActionMendatory)).setChecked(true);
        v.findViewById(R.id.btnSave).performClick();
        assertEquals("Drop#!#230#!#180", Db.text("SELECT name FROM action WHERE ordernr = 1"));
        assertEquals(1, Db.count("SELECT mendatory FROM action WHERE ordernr = 1"));
        assertEquals(4, Db.count("SELECT ordernr FROM action WHERE name LIKE '2. crack%'"));

        long drop = Long.parseLong(Db.text("SELECT _id FROM action WHERE ordernr = 1"));
        v = open(ActionView.class, drop, 0);
        assertEquals("230", ((EditText) v.findViewById(R.id.etActionTempOver)).getText().toString());
        v.findViewById(R.id.btnEdit).performClick();
        type(v, R.id.etActionOrder, "3");
        v.findViewById(R.id.btnSave).performClick();
        assertEquals(1, Db.count("SELECT ordernr FROM action WHERE name LIKE '1. crack (start)%'"));
        assertEquals(2, Db.count("SELECT ordernr FROM action WHERE name LIKE '1. crack (end)%'"));
        assertEquals(3, Db.count("SELECT ordernr FROM action WHERE _id = ?", drop));
        assertEquals(4, Db.count("SELECT ordernr FROM action WHERE name LIKE '2. crack%'"));

        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, Db.count("SELECT count(*) FROM action"));
    }
}
