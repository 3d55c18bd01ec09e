/*
 * Plays whole roasts on the roasting screen under Robolectric and checks labels, enabled states,
 * the activity's recordedPoints and running fields, the intents it starts and the roast row it
 * saves. Each test opens the screen through roasting(), moves simulated time only with seconds(),
 * and acts through clicks, seek bar values, touch events and menu items. action() indexes
 * actionButtons, with add coffee at 0 and the first crack at 1.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import alex.coffeeroasterpro.database.ActionTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RoastingViewTest {
    /**
     * Opens the roasting screen as its caller does. The host's part: the window is shown to the
     * chronometer, and the device has an alarm sound.
     */
    static RoastingView roasting(String extra, long id) {
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so the default alarm
        // Uri gets one: 1000 ms long, with no preparation delay.
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RoastingView.class).putExtra(extra, id);
        RoastingView v = Robolectric.buildActivity(RoastingView.class, i).setup().get();
        // A Chronometer counts only after it has seen its window become visible; without this
        // dispatch its display would stand still while seconds() runs.
        v.findViewById(R.id.chrono).dispatchWindowVisibilityChanged(View.VISIBLE);
        return v;
    }

    static void seconds(int n) {
        // Moves the main-looper clock n seconds and runs every task due in that span, so
        // per-second ticks, alarms and automatic points fire.
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    static String text(RoastingView v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Button action(RoastingView v, int index) {
        return (Button) v.actionButtons.get(index);
    }

    @Test
    public void roastFromStartToSavedRecord() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        RoastingView v = roasting("idC", coffee);
        SeekBar bar = v.findViewById(R.id.sbTemperature);
        assertEquals(20, bar.getProgress()); // ambient
        assertFalse(action(v, 0).isEnabled());
        // The start click relabels its button and enables the first action and the end button.
        v.findViewById(R.id.btnStartTimer).performClick();
        assertEquals("Restart", text(v, R.id.btnStartTimer));
        assertTrue(action(v, 0).isEnabled());
        assertTrue(v.findViewById(R.id.btnEndTimer).isEnabled());

        seconds(30);
        v.findViewById(R.id.btnMore).performClick();
        // One click on btnMore adds one degree, so 20 becomes 21.
        assertEquals("21 °C", text(v, R.id.tfTemperature));
        action(v, 0).performClick(); // add coffee
        assertTrue(action(v, 0).getText().toString().startsWith("add coffee: "));
        // A recorded action keeps its time in its label and is disabled.
        assertFalse(action(v, 0).isEnabled());
        bar.setProgress(200);
        seconds(450);
        // 30 + 450 = 480 s have passed, so the crack is recorded at 08:00 and at 200 °C, the value
        // just set.
        action(v, 1).performClick(); // first crack at 08:20
        seconds(120);
        // 120 s after the crack, 600 s in all, gives 120 / 600 = 20%; the crack label gains a line
        // with the same 02:00.
        assertEquals("DTR: 20%", text(v, R.id.tfDTR));
        assertTrue(action(v, 1).getText().toString().endsWith("\n02:00"));
        v.findViewById(R.id.btnAddMPoint).performClick();

        v.findViewById(R.id.btnViewChart).performClick();
        Intent chart = shadowOf(v).getNextStartedActivity();
        assertEquals(Chart.class.getName(), chart.getComponent().getClassName());
        // The chart gets the recorded points as text in the "mpoints" extra.
        assertTrue(chart.getStringExtra("mpoints").contains("@ 200 °C  1. crack (start);"));

        v.findViewById(R.id.btnEndTimer).performClick();
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        // After the end button and the positive answer, the timer stops and the actions are off.
        assertFalse(v.running);
        assertFalse(action(v, 2).isEnabled());
        v.findViewById(R.id.btnResults).performClick();
        Intent record = shadowOf(v).getNextStartedActivity();
        assertEquals(RoastView.class.getName(), record.getComponent().getClassName());
        // The saved points run from the start at 20 °C to a final point at the bar's last value,
        // 200, with the action and manual notes between.
        String points = Db.text("SELECT measuringpoints FROM roast WHERE _id = ?", record.getLongExtra("id", -1));
        assertTrue(points, points.startsWith("00:00 @ 20 °C ;"));
        assertTrue(points, points.contains(" add coffee;") && points.contains(" manual MP;"));
        assertTrue(points, points.endsWith(" @ 200 °C ;"));
        assertEquals(coffee, Db.number("SELECT coffeeid FROM roast WHERE _id = ?", record.getLongExtra("id", -1)));
    }

    @Test
    public void mandatoryActionGatesLaterOnesAndTheEndUndoRestoresIt() {
        // The crack row is rewritten before the screen opens; the checks below expect it to be
        // mandatory, locking later actions and the end button until it is recorded.
        Db.db().execSQL(ActionTable.UPDATE_SQL, new Object[]{"1. crack (start)", 1, 1, 0, 2});
        RoastingView v = roasting("idC", Db.coffee("Kiambu", "Kenya"));
        v.findViewById(R.id.btnStartTimer).performClick();
        assertTrue(action(v, 0).isEnabled());
        assertTrue(action(v, 1).isEnabled());
        assertFalse(action(v, 2).isEnabled()); // after the open mandatory crack
        assertFalse(v.findViewById(R.id.btnEndTimer).isEnabled());
        seconds(5);
        action(v, 1).performClick();
        assertTrue(action(v, 2).isEnabled());
        // Recording an action also disables the ones before it.
        assertFalse(action(v, 0).isEnabled()); // earlier ones are passed
        assertTrue(v.findViewById(R.id.btnEndTimer).isEnabled());
        assertTrue(v.recordedPoints.contains("1. crack (start);"));

        // Undo takes back the last action: its label and enabled state return, later actions and
        // the end button lock again, and its point leaves recordedPoints.
        shadowOf(v).clickMenuItem(R.id.menuUndo);
        assertEquals("1. crack (start)", action(v, 1).getText().toString());
        assertTrue(action(v, 1).isEnabled());
        assertFalse(action(v, 2).isEnabled());
        assertFalse(v.recordedPoints.contains("crack"));
        assertFalse(v.findViewById(R.id.btnEndTimer).isEnabled());
        seconds(5); // the crack timer stops with the undo
        assertEquals("1. crack (start)", action(v, 1).getText().toString());
        assertEquals("DTR", text(v, R.id.tfDTR));
    }

    @Test
    public void alarmCountsDownRingsAndStops() {
        // Gives add coffee a 30 s alarm, as the countdown below shows.
        Db.db().execSQL(ActionTable.UPDATE_SQL, new Object[]{"add coffee", 0, 0, 30, 1});
        RoastingView v = roasting("idC", Db.coffee("Kiambu", "Kenya"));
        Button alarm = v.findViewById(R.id.btnStopAlarm);
        assertEquals(View.GONE, alarm.getVisibility());
        v.findViewById(R.id.btnStartTimer).performClick();
        seconds(2);
        action(v, 0).performClick();
        assertEquals(View.VISIBLE, alarm.getVisibility());
        // The label counts down each second: 10 s later it reads 30 - 10 = 20; at 31 s the time is
        // up and the button rings, enabled, until it is clicked.
        assertEquals("Alarm in 30", alarm.getText().toString());
        assertFalse(alarm.isEnabled());
        seconds(10);
        assertEquals("Alarm in 20", alarm.getText().toString());
        seconds(21);
        assertTrue(alarm.isEnabled()); // ringing
        assertEquals("Alarm", alarm.getText().toString());
        alarm.performClick();
        assertFalse(alarm.isEnabled());
    }

    @Test
    public void overAndUnderTemperatureOfTheLastActionRing() {
        // The "#!#230#!#180" suffix sets the crack's over and under limits, 230 and 180 °C, which
        // are checked against the bar once the crack is the last recorded action.
        Db.db().execSQL(ActionTable.UPDATE_SQL, new Object[]{"1. crack (start)#!#230#!#180", 1, 0, 0, 2});
        RoastingView v = roasting("idC", Db.coffee("Kiambu", "Kenya"));
        SeekBar bar = v.findViewById(R.id.sbTemperature);
        Button alarm = v.findViewById(R.id.btnStopAlarm);
        v.findViewById(R.id.btnStartTimer).performClick();
        bar.setProgress(200);
        action(v, 1).performClick();
        // 225 is within the limits and stays quiet; 231 passes 230 and rings.
        bar.setProgress(225);
        assertFalse(alarm.isEnabled());
        bar.setProgress(231);
        assertTrue(alarm.isEnabled());
        alarm.performClick();
        bar.setProgress(232); // rings once
        assertFalse(alarm.isEnabled());
        // The under limit rings on its own: 179 is below 180, although the over alarm was stopped.
        bar.setProgress(179);
        assertTrue(alarm.isEnabled());
    }

    @Test
    public void changeRatePlusMinusHoldAndRestart() throws InterruptedException {
        RoastingView v = roasting("idC", Db.coffee("Kiambu", "Kenya"));
        SeekBar bar = v.findViewById(R.id.sbTemperature);
        v.findViewById(R.id.btnStartTimer).performClick();
        seconds(20);
        bar.setProgress(50);
        v.findViewById(R.id.btnAddMPoint).performClick();
        // Points at 0 s with 20 °C and at 20 s with 50 °C give (50 - 20) / 20 = 1.5° a second, ×
        // 60 = 90.0° a minute.
        assertEquals("Change rate 1.5° s / 90.0° min", text(v, R.id.tfTempChangeRate));

        View more = v.findViewById(R.id.btnMore);
        // The hold is sent as raw touch events while real time passes in Thread.sleep; after about
        // 600 ms held, the bar must be more than two degrees above 50 and then stay put once
        // released.
        v.onTouch(more, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(600);
        Db.idle();
        v.onTouch(more, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(200);
        Db.idle();
        int held = bar.getProgress();
        assertTrue("held " + held, held > 52);
        Thread.sleep(300);
        Db.idle();
        assertEquals(held, bar.getProgress());
        v.findViewById(R.id.btnLess).performClick();
        assertEquals(held - 1, bar.getProgress());

        shadowOf(v).clickMenuItem(R.id.menuRestartTimer);
        // After the positive answer, the restart resets the bar to 20 and leaves only the new
        // start point, one entry when split on ";".
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(20, bar.getProgress());
        assertTrue(v.recordedPoints.startsWith("00:00 @ 20 °C"));
        assertEquals(1, v.recordedPoints.split(";").length);
    }

    @Test
    public void readOnlyRoastListBackWithConfirmationAndNotification() {
        long coffee = Db.coffee("Kiambu", "Kenya");
        // One stored roast of this coffee, so the read-only list shows one row.
        Db.roast(-1, coffee, "0:00 @ 20 °C ;");
        RoastingView v = roasting("idC", coffee);
        shadowOf(v).clickMenuItem(R.id.menuViewRoast);
        Intent list = shadowOf(v).getNextStartedActivity();
        assertEquals(LstView.NO_ACTION_ALLOWED, list.getStringExtra("actiontype"));
        assertEquals(1, Robolectric.buildActivity(LstView.class, list).setup().get().getListAdapter().getCount()); // no "+" row

        v.findViewById(R.id.btnStartTimer).performClick();
        // Robolectric only records started services, so the test builds and starts
        // TimerNotification itself before reading notification 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimerNotification.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(TimerNotification.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Roasting in progress", shadowOf(n).getContentTitle().toString());
        assertNotNull(n.contentIntent);

        // While running, back does not finish at once; only the positive answer finishes the
        // activity and stops the timer.
        v.onBackPressed();
        assertFalse(v.isFinishing());
        Db.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(v.isFinishing());
        assertFalse(v.running);
    }
}
