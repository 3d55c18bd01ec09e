/*
 * Timer task that, on each run, rewrites a notification's text with the time elapsed since the
 * task was created.
 */
package alex.coffeeroasterpro;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import java.util.TimerTask;

class TimerNotificationTask extends TimerTask {

    TimerNotificationTask(TimerNotification timernotification, NotificationCompat.Builder notificationBuilder, NotificationManager notificationmanager) {
        super();
        elapsedSeconds = 0L;
        // The clock starts at construction, not when the task is first scheduled.
        startTime = System.currentTimeMillis();
        notification = timernotification;
        builder = notificationBuilder;
        notificationManager = notificationmanager;
    }

    @Override
    public void run() {
        // Integer division drops partial seconds: 2999 ms gives 2.
        elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
        builder.setContentText(RoastUtils.formatDuration(elapsedSeconds));
        // Reusing id 1 replaces the previous notification instead of stacking new ones.
        notificationManager.notify(1, builder.build());
    }

    long elapsedSeconds;
    long startTime;
    final TimerNotification notification;
    final NotificationCompat.Builder builder;
    final NotificationManager notificationManager;
}
