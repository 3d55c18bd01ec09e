package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    static int positionOf(LstView list, long id) {
        ListAdapter a = list.getListAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItemId(i) == id) return i;
        throw new AssertionError("no row " + id);
    }
}
