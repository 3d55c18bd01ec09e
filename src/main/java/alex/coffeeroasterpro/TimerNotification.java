/*
 * Posts a roasting-started notification when started and runs a TimerNotificationTask every second
 * with its builder and manager. Tapping the notification brings the roasting activity forward. The
 * Timer is made in the constructor and scheduled in onStartCommand, and both onDestroy and
 * onTaskRemoved cancel it and remove the notification.
 */
package alex.coffeeroasterpro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

public class TimerNotification extends Service {
	/**
	 * The same id is used to post and to cancel, so each call refers to one notification.
	 */
	private final int notificationId = 1;
	private final int periodMillis = 1000;
	private Timer timer;
	
	public TimerNotification() {
		// A cancelled Timer cannot take new tasks, and it is created only here.
		timer = new Timer();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so it runs only as a started service.
		return null;
	}
	
	@Override
    public void onDestroy() {
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The timer goes first, so no tick starts after the notification is cancelled.
        if (timer != null) {
			timer.cancel();
		}
        mNM.cancel(notificationId);
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent resultIntent = new Intent(this, RoastingView.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running roasting activity instead of stacking a new
        // one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
              	Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent  resultPendingIntent = PendingIntent.getActivity(this, 0, 
               resultIntent, 0);
        
		android.support.v4.app.NotificationCompat.Builder mBuilder =
		        new android.support.v4.app.NotificationCompat.Builder(this);
		    mBuilder.setSmallIcon(R.drawable.notification);
		    mBuilder.setContentTitle(getResources().getString(R.string.notificationroastingstarted));
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, mBuilder.build());
	
		// Delay 0 runs the first tick at once, then one every periodMillis (1000 ms); at a fixed
		// rate, late ticks run in quick succession to catch up.
		timer.scheduleAtFixedRate(new TimerNotificationTask(this, mBuilder, mNotificationManager), 0, periodMillis);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
    public void onTaskRemoved(Intent rootIntent) {
        // stopSelf only asks for the stop; the notification and timer are also cleared here
        // directly.
        this.stopSelf();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        if (timer != null) {
			timer.cancel();
		}
    }
}
