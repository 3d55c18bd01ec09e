/*
 * Drives the chart activity under Robolectric and checks its state through private fields read by
 * reflection. The tests build curves from intent extras, add a saved roast through the list
 * picker, fit, rate and recolour curves, pan and pinch the chart view, and confirm what happens
 * when no points are given. Test data comes from Db, and the sample curve from
 * RoastViewTest.POINTS.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import alex.coffeeroasterpro.data.MeasurePointList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    /**
     * setup runs create, start and resume, so menus and views are ready.
     */
    static Chart chart(Intent intent) {
        return Robolectric.buildActivity(Chart.class, intent).setup().get();
    }

    static int field(Object o, String name) {
        Object v = ReflectionHelpers.getField(o, name);
        // Flags come back as 1 or 0 and other numbers are truncated to int, so one assert form
        // fits booleans, ints and floats.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static Vector<MeasurePointList> curves(Chart c) {
        return ReflectionHelpers.getField(c, "measurePointLists");
    }

    static void draw(Chart c) {
        View view = ReflectionHelpers.getField(c, "chartView");
        // Drawing into an 800 by 480 bitmap runs the view's drawing code, and any exception there
        // fails the test.
        view.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    static MotionEvent touch(int action, float... xy) {
        // The varargs are x,y pairs, one pair per pointer; the pointer ids are 0, 1 and so on, in
        // the order given.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0, event time 100, no meta or button state, precision 1, device 0, and no edge
        // flags, source or flags.
        return MotionEvent.obtain(0, 100, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void curvesFromPointsAndPickedRoastsWithTheMenu() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        // A second saved roast of a coffee (batch -1), which the picker offers as the row whose id
        // is other.
        long other = Db.roast(-1, coffee, "00:00 @ 25 °C ;12:00 @ 225 °C / 180 °C ;");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), Chart.class)
                .putExtra("mpoints", RoastViewTest.POINTS).putExtra("name", "Morning");
        Chart c = chart(first);
        assertEquals(1, curves(c).size());
        assertEquals(1620, field(c, "timeRange")); // 25 min of the settings, one 60 s step each side
        assertEquals(290, field(c, "tempRange"));

        // The add menu opens the roast list without history; choosing a row starts a new chart
        // carrying both curves.
        shadowOf(c).clickMenuItem(R.id.menuAddChart);
        Intent pick = shadowOf(c).getNextStartedActivity();
        assertTrue((pick.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        LstView list = Robolectric.buildActivity(LstView.class, pick).setup().get();
        list.getListView().performItemClick(null, 0, other);
        c = chart(shadowOf(list).getNextStartedActivity());
        assertEquals(2, curves(c).size());
        assertEquals(2, ((Vector<?>) ReflectionHelpers.getField(c, "labels")).size());

        shadowOf(c).clickMenuItem(R.id.menuFit);
        // Fit spans the longest curve, 720 s, plus 120, and the temperatures 20 to 225 plus 40.
        assertEquals(20, field(c, "yMin"));
        assertEquals(720 + 120, field(c, "timeRange"));
        assertEquals(225 - 20 + 40, field(c, "tempRange"));

        shadowOf(c).clickMenuItem(R.id.menuShowTempChangeRate);
        // The rate toggle appends a third, derived curve; toggling it again removes it.
        assertEquals(3, curves(c).size());
        assertEquals(180, curves(c).get(2).get(2).getTemperature()); // 200 - 20 two points back
        shadowOf(c).clickMenuItem(R.id.menuShowText);
        shadowOf(c).clickMenuItem(R.id.menuRandomC);
        assertEquals(1, field(c, "showText"));
        // The random colour keeps red within 155 to 254.
        assertTrue(field(c, "red") >= 155 && field(c, "red") < 255);
        draw(c);
        shadowOf(c).clickMenuItem(R.id.menuShowTempChangeRate);
        assertEquals(2, curves(c).size());
        // Removing charts keeps only the first curve.
        shadowOf(c).clickMenuItem(R.id.menuRemoveCharts);
        assertEquals(1, curves(c).size());
        draw(c);
    }

    @Test
    public void zoomAndPanThenFitResets() {
        Chart c = chart(new Intent(RuntimeEnvironment.getApplication(), Chart.class).putExtra("mpoints", RoastViewTest.POINTS));
        View view = ReflectionHelpers.getField(c, "chartView");
        // A one-finger drag from (100,100) to (150,130) pans by exactly the move, 50 and 30.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        assertEquals(50, field(view, "offsetX"));
        assertEquals(30, field(view, "offsetY"));

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        // The second finger joins with the pointer index 1 packed into the action; each move
        // spreads the fingers 100 further apart, 300 to 900 in the end.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 600, 300));
        for (int step = 1; step <= 6; step++)
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300 - 50 * step, 300, 600 + 50 * step, 300));
        float zoom = ReflectionHelpers.getField(view, "zoom");
        // Only a lower bound, so the exact zoom rule is not pinned down.
        assertTrue("zoom " + zoom, zoom > 1.5f);
        draw(c);

        shadowOf(c).clickMenuItem(R.id.menuFit);
        // Fit also resets zoom to 1 and the pan offset to 0.
        assertEquals(1.0f, (float) ReflectionHelpers.getField(view, "zoom"), 0.001);
        assertEquals(0, field(view, "offsetX"));
    }

    @Test
    public void roastInProgressWithoutPointsClosesWithAWarning() {
        // Empty points under this name close the chart with a toast.
        Chart c = chart(new Intent(RuntimeEnvironment.getApplication(), Chart.class).putExtra("mpoints", "").putExtra("name", "roast in progress"));
        assertTrue(c.isFinishing());
        assertEquals("No measure points", ShadowToast.getTextOfLatestToast());

        // a saved roast without points stays open, with no curve to rate, compare or keep
        c = chart(new Intent(RuntimeEnvironment.getApplication(), Chart.class).putExtra("mpoints", "").putExtra("name", "Old roast"));
        assertFalse(c.isFinishing());
        // The menu is built by hand because the test reads item visibility directly from
        // onCreateOptionsMenu.
        RoboMenu menu = new RoboMenu(c);
        c.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menuShowTempChangeRate).isVisible());
        assertFalse(menu.findItem(R.id.menuAddChart).isVisible());
        assertFalse(menu.findItem(R.id.menuRemoveCharts).isVisible());
        assertTrue(menu.findItem(R.id.menuFit).isVisible());
    }
}
