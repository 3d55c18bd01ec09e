/*
 * Exercises the coffee screen end to end: new entry, view then edit, the purchase date picker and
 * bought-from suggestions, and deletion with its cascade. Each test opens the screen via Db.record
 * in view mode 0 or edit mode 1 and checks the saved rows with SQL.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoffeeViewTest {
    @Test
    public void newCoffeeIsSavedOnlyWithAName() {
        // Id -1 with edit mode 1 opens an empty form for a new coffee.
        CoffeeView v = Db.record(CoffeeView.class, -1, 1);
        Button save = v.findViewById(R.id.btnSave);
        // With the name empty, save stays off; it follows every change to the name field.
        assertFalse(save.isEnabled());
        Db.type(v, R.id.etCoffee, "Yirgacheffe");
        assertTrue(save.isEnabled());
        Db.type(v, R.id.etCountry, "Ethiopia");
        Db.type(v, R.id.etCropYear, "2023");
        ((Spinner) v.findViewById(R.id.spProcessing)).setSelection(2);
        Db.type(v, R.id.etCoffee, "");
        assertFalse(save.isEnabled());
        Db.type(v, R.id.etCoffee, "Yirgacheffe");
        save.performClick();
        assertEquals("Ethiopia", Db.text("SELECT country FROM coffee WHERE sort = ?", "Yirgacheffe"));
        assertEquals(2, Db.number("SELECT processing FROM coffee WHERE sort = ?", "Yirgacheffe"));
        // A save returns to the main activity.
        assertEquals(CoffeeRoasterPro.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showThenEditThenSave() {
        // Db.coffee fills the purchase date, which the button shows unchanged.
        long id = Db.coffee("Huila", "Colombia");
        CoffeeView v = Db.record(CoffeeView.class, id, 0);
        EditText name = v.findViewById(R.id.etCoffee);
        assertEquals("Huila", name.getText().toString());
        assertEquals("3-14-2024 ", ((Button) v.findViewById(R.id.btnPurchaseDate)).getText().toString());
        // View mode disables the fields and hides save until edit is pressed.
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, v.findViewById(R.id.btnSave).getVisibility());
        v.findViewById(R.id.btnEdit).performClick();
        assertTrue(name.isEnabled());
        Db.type(v, R.id.etCountry, "Colombia, Huila");
        v.findViewById(R.id.btnSave).performClick();
        assertEquals("Colombia, Huila", Db.text("SELECT country FROM coffee WHERE _id = ?", id));
        // A save in edit mode updates the row in place: still one coffee.
        assertEquals(1, Db.number("SELECT count(*) FROM coffee"));
    }

    @Test
    public void purchaseDatePickerAndBoughtFromSuggestions() {
        Db.coffee("Old", "Brazil");
        CoffeeView v = Db.record(CoffeeView.class, -1, 1);
        AutoCompleteTextView boughtFrom = v.findViewById(R.id.etBoughtFrom);
        // Suggestions come from stored coffees; Db.coffee saves "Shop" as the seller.
        assertEquals("Shop", boughtFrom.getAdapter().getItem(0));
        v.findViewById(R.id.btnPurchaseDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker month is zero-based, so month 4 shows as 5 on the button.
        picker.updateDate(2024, 4, 6);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The date callback is posted, so the looper must run before the button text changes.
        Db.idle();
        assertEquals("5-6-2024 ", ((Button) v.findViewById(R.id.btnPurchaseDate)).getText().toString());
    }

    @Test
    public void deletingACoffeeDeletesItsRoastsAndBatches() {
        long coffee = Db.coffee("Gone", "Kenya");
        long other = Db.coffee("Stays", "Peru");
        // The batch uses the deleted coffee, so both the batch and its roast must go.
        long batch = Db.batch("Blend", "half and half", coffee, 100);
        Db.roast(batch, -1, "0:00 @ 20 °C ;");
        Db.roast(-1, coffee, "0:00 @ 20 °C ;");
        // A roast of another coffee, which must survive.
        Db.roast(-1, other, "0:00 @ 20 °C ;");
        CoffeeView v = Db.record(CoffeeView.class, coffee, 0);
        v.findViewById(R.id.btnDelete).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE); // really delete?
        Db.answer(AlertDialog.BUTTON_POSITIVE); // roasts and batches use it: delete them too?
        assertEquals(0, Db.number("SELECT count(*) FROM coffee WHERE _id = ?", coffee));
        // The batch is deleted, and of the three roasts only the other coffee's remains.
        assertEquals(0, Db.number("SELECT count(*) FROM roastbatch"));
        assertEquals(1, Db.number("SELECT count(*) FROM roast"));
        assertEquals(1, Db.number("SELECT count(*) FROM coffee"));
    }
}
