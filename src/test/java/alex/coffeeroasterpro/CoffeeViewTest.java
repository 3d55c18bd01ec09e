package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoffeeViewTest {
    static CoffeeView open(long id, int editMode) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CoffeeView.class).putExtra("id", id).putExtra("editMode", editMode);
        return Robolectric.buildActivity(CoffeeView.class, i).setup().get();
    }

    static void type(CoffeeView v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    @Test
    public void newCoffeeIsSavedOnlyWithAName() {
        CoffeeView v = open(-1, 1);
        Button save = v.findViewById(R.id.btnSave);
        assertFalse(save.isEnabled());
        type(v, R.id.etCoffee, "Yirgacheffe");
        assertTrue(save.isEnabled());
        type(v, R.id.etCountry, "Ethiopia");
        type(v, R.id.etCropYear, "2023");
        ((Spinner) v.findViewById(R.id.spProcessing)).setSelection(2);
        type(v, R.id.etCoffee, "");
        assertFalse(save.isEnabled());
        type(v, R.id.etCoffee, "Yirgacheffe");
        save.performClick();
        assertEquals("Ethiopia", Db.text("SELECT country FROM coffee WHERE sort = ?", "Yirgacheffe"));
        assertEquals(2, Db.count("SELECT processing FROM coffee WHERE sort = ?", "Yirgacheffe"));
        assertEquals(CoffeeRoasterPro.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showThenEditThenSave() {
        long id = Db.coffee("Huila", "Colombia");
        CoffeeView v = open(id, 0);
        EditText name = v.findViewById(R.id.etCoffee);
        assertEquals("Huila", name.getText().toString());
        assertEquals("3-14-2024 ", ((Button) v.findViewById(R.id.btnPurchaseDate)).getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, v.findViewById(R.id.btnSave).getVisibility());
        v.findViewById(R.id.btnEdit).performClick();
        assertTrue(name.isEnabled());
        type(v, R.id.etCountry, "Colombia, Huila");
        v.findViewById(R.id.btnSave).performClick();
        assertEquals("Colombia, Huila", Db.text("SELECT country FROM coffee WHERE _id = ?", id));
        assertEquals(1, Db.count("SELECT count(*) FROM coffee"));
    }

    @Test
    public void purchaseDatePickerAndBoughtFromSuggestions() {
        Db.coffee("Old", "Brazil");
        CoffeeView v = open(-1, 1);
        AutoCompleteTextView boughtFrom = v.findViewById(R.id.etBoughtFrom);
        assertEquals("Shop", boughtFrom.getAdapter().getItem(0));
        v.findViewById(R.id.btnPurchaseDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 4, 6);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Db.idle();
        assertEquals("5-6-2024 ", ((Button) v.findViewById(R.id.btnPurchaseDate)).getText().toString());
    }

    @Test
    public void deletingACoffeeDeletesItsRoastsAndBatches() {
        long coffee = Db.coffee("Gone", "Kenya");
        long other = Db.coffee("Stays", "Peru");
        long batch = Db.batch("Blend", "half and half", coffee, 100);
        Db.roast(batch, -1, "0:00 @ 20 °C ;");
        Db.roast(-1, coffee, "0:00 @ 20 °C ;");
        Db.roast(-1, other, "0:00 @ 20 °C ;");
        CoffeeView v = open(coffee, 0);
        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE); // really delete?
        Db.answer(AlertDialog.BUTTON_POSITIVE); // roasts and batches use it: delete them too?
        assertEquals(0, Db.count("SELECT count(*) FROM coffee WHERE _id = ?", coffee));
        assertEquals(0, Db.count("SELECT count(*) FROM roastbatch"));
        assertEquals(1, Db.count("SELECT count(*) FROM roast"));
        assertEquals(1, Db.count("SELECT count(*) FROM coffee"));
    }
}
