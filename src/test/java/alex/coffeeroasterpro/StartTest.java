/*
 * Walks the start screen. With no coffee, its load and start buttons are off and new coffee opens
 * CoffeeView. With stored data, pick() follows a select button into the list activity, clicks the
 * row of the given id and builds the Start that the list sends back; that Start's start button
 * then launches RoastingView with the chosen id.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Follows Start's select button through the list back to a new Start screen. */
    static Start pick(Start start, int button, long id) {
        start.findViewById(button).performClick();
        // Each hop builds the next activity from the intent the previous one started, since
        // Robolectric records started activities without launching them.
        LstView list = Robolectric.buildActivity(LstView.class, shadowOf(start).getNextStartedActivity()).setup().get();
        list.getListView().performItemClick(null, ListsTest.positionOf(list, id), id);
        return Robolectric.buildActivity(Start.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickACoffeeOrABatchThenStartRoasting() {
        Start empty = Robolectric.buildActivity(Start.class).setup().get();
        assertFalse(empty.findViewById(R.id.btnLoadCoffee).isEnabled());
        assertFalse(empty.findViewById(R.id.btnStartRoast).isEnabled());
        empty.findViewById(R.id.btnNewCoffee).performClick();
        Intent newCoffee = shadowOf(empty).getNextStartedActivity();
        assertEquals(CoffeeView.class.getName(), newCoffee.getComponent().getClassName());
        // A new coffee is asked for with id -1 plus the justfinish extra.
        assertEquals(-1, newCoffee.getLongExtra("id", 0));
        assertTrue(newCoffee.hasExtra("justfinish"));

        long coffee = Db.coffee("Kiambu", "Kenya");
        long batch = Db.batch("Blend", "70/30", coffee, 200);
        // A new Start is built after the inserts, because the empty one above was created before
        // any coffee existed.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertTrue(start.findViewById(R.id.btnLoadCoffee).isEnabled());

        Start withCoffee = pick(start, R.id.btnLoadCoffee, coffee);
        assertTrue(((TextView) withCoffee.findViewById(R.id.tfCurrentRoastBatch)).getText().toString().startsWith("Kiambu"));
        withCoffee.findViewById(R.id.btnStartRoast).performClick();
        Intent roasting = shadowOf(withCoffee).getNextStartedActivity();
        assertEquals(RoastingView.class.getName(), roasting.getComponent().getClassName());
        // A coffee goes as the "idC" extra, a batch as "idR".
        assertEquals(coffee, roasting.getLongExtra("idC", -1));

        Start withBatch = pick(start, R.id.btnLoadRoastBatch, batch);
        // A batch shows its name and second text on two lines.
        assertEquals("Blend\n70/30", ((TextView) withBatch.findViewById(R.id.tfCurrentRoastBatch)).getText().toString());
        withBatch.findViewById(R.id.btnStartRoast).performClick();
        assertEquals(batch, shadowOf(withBatch).getNextStartedActivity().getLongExtra("idR", -1));
    }
}
