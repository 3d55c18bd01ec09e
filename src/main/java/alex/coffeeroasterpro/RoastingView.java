package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.Action;
import alex.coffeeroasterpro.data.Coffee;
import alex.coffeeroasterpro.database.ActionTable;
import alex.coffeeroasterpro.database.CoffeeTable;
import alex.coffeeroasterpro.database.DatabaseHelper;

import yocto.sensor.modules.ModuleException;
import yocto.sensor.modules.YoctoHub;
import b.a.modules.YoctoSensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RoastingView extends Activity implements DialogInterface.OnClickListener, View.OnKeyListener, View.OnTouchListener, View.OnClickListener {

	static boolean mqttConnected = false;

	TextView mainTemperatureView;
	TextView secondTemperatureView;
	TextView dtrView;
	TextView timerView;
	private TextView tempChangeRateView;
	SeekBar mainSeekBar;
	SeekBar secondSeekBar;
	private TextView mainSliderView;
	private TextView secondSliderView;

	private Button mainLessButton;
	private Button mainMoreButton;
	private Button secondLessButton;
	private Button secondMoreButton;
	private ScheduledExecutorService mainExecutor;						//the +/- buttons in the main slider can be repeated by long pressing them.
	private ScheduledExecutorService secondRepeatExecutor;
	
	//the selected button and the last entry that was made.
	//needed for the 'undo' function
	Button selectedButton = null;	
	String lastEntry = "";
	Button lastButton = null;
	String lastButtonText = "";
	//Chronometer doesn't have an 'Elapsed time' function so we have to keep manual track of the elapsed time.
	long firstCrackTime = 0;
	long elapsedTime = 0;
	private Chronometer chronometer;

	
	private boolean alarmRinging=false; //to stop the alarm..
	private long alarmRemaining=-1;		//amount of time still remaining for the alarm, -1 means its inactive.
	private long alarmTotal=-1;			//the alarm timer as it was originally set.
	private long alarmStartTime=-1;		//at what time was the alarm set
	
	
	private int ambientTemperature; 				//the ambient temperature
	int fahrenheitOffset = 30;
	int celsiusOffset = 0;
	String recordedPoints = "";

	/* SHARED PREFERENCES */
	//measure temperature for second bar
	boolean secondSeekEnabled = false;
	SharedPreferences sp;
	private boolean logClicks = false;
	private boolean yoctoEnabled;
	int yoctoSensor1Index;
	int yoctoSensor2Index;
	private LinearLayout measurePointsLayout;
	private TextView infoView;
	private Ringtone alarmRingtone;
	private int tempDelta=2;
	
	/*MQTT PROPS */
	MqttManager mqttConnector;
	/*Yocto Props */
	YoctoSensor sensorDriver;
	YoctoSensor secondSensorDriver;
	

	private Handler mainHandler;
	private Handler secondHandler;
	Handler sensorHandler;
	double pollCycle;
	private PowerManager.WakeLock wakeLock;

	private Vector<Integer> progressHistory; //used for tempchangerate
	Vector<Integer> timeHistory; //used for tempchangerate
	int mainOverTemp = 0;
	int mainUnderTemp = 0;
	String pendingPrefix = "";
	String loggedText = "";
	
	
	
	boolean mainOverAlarmed=false;
	boolean mainUnderAlarmed=false;
	DatabaseHelper dbHelper;
	private ArrayList<Action> actions;
	ArrayList<View> actionButtons;
	int pointCount = 0;
	int autoMeasureInterval = 1;
	
	/**
	 * polls the sensors; posted in onStart and removed in onStop.
	 */
	Runnable sensorPoller = new SensorPollTask(this);
	
	/**
	 * Button i is disabled if any earlier mandatory action is still open, or if any action at
	 * index i or later is already completed. Otherwise it keeps the enabled state set in the last
	 * loop pass.
	 */
	private void updateActionButton(int i) {
		for (int j = 0; j < actionButtons.size(); j++) {
			if (j < i) {
				if (!actions.get(j).isCompleted()
						&& actions.get(j).getMandatory() == 1) {
					actionButtons.get(i).setEnabled(false);
					break;
				} else
					actionButtons.get(i).setEnabled(true);
			} else {
				if (actions.get(j).isCompleted()) {
					actionButtons.get(i).setEnabled(false);
					break;
				} else
					actionButtons.get(i).setEnabled(true);
			}
		}
	}
	
	/**
	 * abstraction of getting the secondary temperature value to get rid of the mix of different strings.
	 * @param addDivider indicates if we'll see a '/' in front of the second temperature.
	 * @return a string representation of the second temperature
	 */
	final String secondTemperatureText(boolean addDivider){
		// Reads the preference directly, not secondSeekEnabled.
		if(!sp.getBoolean("secondSeekBar", AppFlags.secondSeekBarDefault))
			return "";
		if(scaleType == 1)
			return ((addDivider?"/ ":"")+(secondSeekBar.getProgress() + celsiusOffset)+" °C");
		return ((addDivider?"/ ":"")+(secondSeekBar.getProgress() + fahrenheitOffset)+" °F");
	}
	
	final void setMainButtonsEnabled(boolean state){
		mainLessButton.setEnabled(state);
		mainMoreButton.setEnabled(state);
	}

	final void setSecondButtonsEnabled(boolean state){
		secondLessButton.setEnabled(state);
		secondMoreButton.setEnabled(state);
	}

	
	private void startMainRepeat(boolean up){
	
		//if we were already running an executor, don't start another one.
		if(mainExecutor != null){
			Log.e(RoastingView.class.getSimpleName(), "Another executor is still active");
			return;
		}
		mainExecutor = Executors.newSingleThreadScheduledExecutor();
		// Sends one step every 100 ms after a 100 ms delay. Steps go through mainHandler instead
		// of touching the seek bar from the executor thread.
		mainExecutor.scheduleAtFixedRate(new RepeatMainTask(up), 100, 100, TimeUnit.MILLISECONDS);	
	}
	
	
	
	private void loadActionButtons(){
		actions = new ArrayList<Action>();
		actionButtons = new ArrayList<View>();
		// A restart reloads the buttons through the helper it already has.
		if(dbHelper == null)
			dbHelper = new DatabaseHelper(this);
		ActionTable at = new ActionTable();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(at.getFromClause(),at.getColumns(),null,null,null,null,at.getDateColumn()+" ASC");
		// Ties the cursor's lifecycle to this activity.
		startManagingCursor(c);
		c.moveToFirst();
		// isFirst is false on an empty result, so no action buttons are created.
		if( c != null && c.isFirst()){//if there actually is something in the database
			while(!c.isAfterLast()){
				
				Action a = new Action(c);
				actions.add(a);
				Button b = new Button(this);
				b.setTag(a);
				b.setOnClickListener(new ActionButtonListener(this));
				b.setText(a.describeWith(true, false));
				// Action buttons stay disabled until updateButtons(true) runs at start or reset.
				b.setEnabled(false);
				actionButtons.add(b);
				measurePointsLayout.addView(b);
				c.moveToNext();		
			}
		}
		
		
	}
	private void startSecondRepeat(boolean up){

		if(secondRepeatExecutor != null){
			Log.e(RoastingView.class.getSimpleName(), "Another executor is still active");
			return;
		}
		secondRepeatExecutor = Executors.newSingleThreadScheduledExecutor();
		secondRepeatExecutor.scheduleAtFixedRate(new RepeatSecondTask(up), 100, 100, TimeUnit.MILLISECONDS);
		
	}
	
	/**
	 * Temperature is progress plus the scale offset. For example, Celsius offset 0 and progress
	 * 200 give 200.
	 */
	final int getMainTemperature(){
		if(scaleType == 1)
			return mainSeekBar.getProgress() + celsiusOffset;
		return mainSeekBar.getProgress() + fahrenheitOffset;

	}
	
	final String getMainTemperatureText(){
		if(scaleType == 1)
			return (mainSeekBar.getProgress() + celsiusOffset)+" °C";
		return (mainSeekBar.getProgress() + fahrenheitOffset)+" °F";
	}
	
	

	
	
	
	/**
	 * Sets both seekbars to the ambient temperature.
	 */
	private void syncSeekBars() {
		// Inverse of getMainTemperature. For example, Fahrenheit ambient 70 with offset 30 gives
		// progress 40.
		if (scaleType == 1) {
			mainSeekBar.setProgress(ambientTemperature - celsiusOffset);
			secondSeekBar.setProgress(ambientTemperature - celsiusOffset);
		} else {
			mainSeekBar.setProgress(ambientTemperature - fahrenheitOffset);
			secondSeekBar.setProgress(ambientTemperature - fahrenheitOffset);
		}
	}
	
	private void initMqtt(){
	
		/* MQTT */
		mqttConnector = new MqttManager(getApplicationContext());
		mqttConnector.setCallback(new MqttConnectionListener(this));
		mqttConnector.connect();

	}
	
	/**
	 * deactivates the alarm and stops it from ringing.
	 */
	final void resetAlarm(){
		alarmRemaining = -1;
		stopAlarmRing();
	}
	
	/**
	 * Stops the thread that manages continuously modifying the main temperature bar.
	 */
	private void stopMainRepeat(){
		if(mainExecutor != null)
			mainExecutor.shutdownNow();
		// Cleared even when already null, so startMainRepeat can start a new executor.
		mainExecutor = null;
	}
	
	/**
	 * Stops the thread that manages continuously modifying the second temperature bar.
	 */
	private void stopSecondRepeat(){
		if(secondRepeatExecutor != null)
			secondRepeatExecutor.shutdownNow();
		secondRepeatExecutor = null;
		
	}
	/**
	 * Takes the last entry and replaces it with an empty string, effectively getting rid of this.
	 */
	private void undoLastAction(){
		if(selectedButton == null || lastEntry == null)
			return;
		
		//stop the alarm and set time to -1 so that it can be reset later on.
		resetAlarm();

		// Only the latest occurrence of lastEntry goes, so an identical earlier entry stays.
		int entryIndex = recordedPoints.lastIndexOf(lastEntry);
		if(entryIndex >= 0)
			recordedPoints = recordedPoints.substring(0, entryIndex) + recordedPoints.substring(entryIndex + lastEntry.length());

		if(!selectedButton.equals(addPointButton)){
			String b = selectedButton.getText().toString();
			// Strips the ": time @ temp" suffix added by describeAction to restore the label. The
			// text must contain ": ", or substring gets a negative end.
			selectedButton.setText(b.substring(0, b.indexOf(": ")));
		}
		if(selectedButton == lastButton){
			firstCrackTime = 0;
			dtrView.setText(getResources().getString(R.string.tfDTR));
		}
		
		/*
		 * if the button belongs to an action, turn its completed flag off.
		 * then enable the button again.
		 */
		if(selectedButton.getTag() != null && selectedButton.getTag() instanceof Action){
			((Action)selectedButton.getTag()).setCompleted(false);
		}
		selectedButton.setEnabled(true);
		
		selectedButton = null;
		// A null lastEntry disables the undo menu item, so only one step can be undone.
		lastEntry = null;
		mainUnderTemp = -1;
		mainOverTemp = -1;
		mainUnderAlarmed = mainOverAlarmed = false;

		updateButtons(selectedButton == startTimerButton);
		
	}	
	

	
	/**
	 * Checks if the preset alarm has expired. If it has, it notifies the user, while also resetting the timer.
	 * If the alarm has not expired, but hasn't been reset either, this method makes sure that alarmButton displays the time remaining.
	 */
	final void updateAlarm(){
		// The zero check runs before the recompute, so the alarm rings on the call after it
		// reaches 0. Setting -1 first makes it ring only once.
		if(alarmRemaining == 0){
			alarmRemaining = -1;
			ringAlarm();
		}
		if(alarmRemaining > 0){
			// Remaining time is recomputed from the start point rather than counted down. For
			// example, total 60, set at elapsed 100, now 130 gives 30. Clamping at 0 lets the next
			// call ring.
			alarmRemaining = Math.max(0, alarmTotal - (elapsedTime-alarmStartTime)); //ensure that alarmRemaining is never negative.
			alarmButton.setText(getResources().getString(R.string.btnAlarmActive) + " "+alarmRemaining);
		}
	}
	
	
	
	/**
	 * This method will start a new Chart with the known measure points of this
	 * roast. That way the user can check the state of the roast.
	 */
	final void openChart() {
		// Only recordedPoints is passed, so points held in loggedText are not charted.
		Intent di = new Intent(this, Chart.class);
		di.putExtra("mpoints", recordedPoints);
		di.putExtra("name", "roast in progress");
		this.startActivityForResult(di, 0);
	}
	
	/**
	 * assembles a string entry from this button, the timertextview, and the temperatures.
	 * @param b the button that was clicked, so its text can be retrieved.
	 * @return a pretty string to put on the button once the user clicks it.
	 */
	protected String describeAction(Button b){
		// Produces text such as "label: 05:30 @ 200 °C / 180 °C". Undo later cuts it at ": ".
		String result = b.getText()
				+": "+timerView.getText() +" @ "+getMainTemperatureText()
				+(secondSeekEnabled?(" "+secondTemperatureText(true)):"");
		return result;
	}
	
	/**
	 * @param delay sets an alarm for delay seconds after setting this.
	 */
	protected void startAlarm(int delay){
		alarmButton.setText(getResources().getString(R.string.btnAlarmActive) +" "+delay);
		// Both are set so the countdown can be recomputed from alarmTotal. alarmStartTime is in
		// elapsedTime units.
		alarmTotal = alarmRemaining = delay;
		alarmStartTime = elapsedTime;
		alarmButton.setVisibility(Button.VISIBLE);
		// Stays disabled until the alarm rings, so it can only stop a ringing alarm.
		alarmButton.setEnabled(false);
	}

	
	/**
	 * Records a measure point. It also keeps track of the progressHistory used for the temperature change rate.
	 * @param input user may put additional information in here.
	 */
	protected void recordMeasurePoint(String input) {
		// While a prefix is pending, points go to loggedText only. lastEntry and recordedPoints
		// stay untouched, so undo and the chart never see these points.
		if(pendingPrefix != null && pendingPrefix.length() > 0){
			loggedText += timerView.getText() +" @ "+getMainTemperatureText()+" "+secondTemperatureText(true)+input+";";
		}
		else{
			lastEntry= timerView.getText()+" @ "+getMainTemperatureText()+" "+secondTemperatureText(true)+input+";";
			recordedPoints+=lastEntry;
		}
		// Raw progress is stored, not the displayed temperature. The scale offset cancels out in
		// the difference, so the rate is the same either way.
		progressHistory.add(mainSeekBar.getProgress()); // used for the temperature change rate.
		timeHistory.add((int)elapsedTime); // used for the temperature change rate.
		// With tempDelta 2, the newest point is compared with the one just before it. A larger
		// tempDelta reaches further back and smooths the rate, and no rate is shown until that
		// many points exist.
		if(progressHistory.size() >= tempDelta){ //compare the last measure point with the one tempDelta-1 points before it
			int a = progressHistory.get(progressHistory.size()-1);
			int b = progressHistory.get(progressHistory.size()-tempDelta);
			int tempDifference = a - b;
			a = timeHistory.get(timeHistory.size()-1);
			b = timeHistory.get(timeHistory.size()-tempDelta);
			int timeDifference = a - b;
			// Two points can share the same elapsedTime, for example after several quick clicks.
			// Skipping them avoids a division by zero.
			if(timeDifference > 0){
				// Rate is the temperature change divided by the time change, rounded to one
				// decimal. For example, a rise of 30 over a timeDifference of 20 gives 1.5, and
				// the per-minute figure is 60*1.5 = 90.0.
				double perSecond = (double)Math.round(tempDifference/((double)timeDifference)*10)/10.0;
				tempChangeRateView.setText(getResources().getString(R.string.tfTempChangeRate)+" "+
						perSecond+
						"° s / "+
						(double)Math.round(60*perSecond*10)/10.0+
						"° min");
			}
		}
	}	
	
	public void ringAlarm(){
		// Prevents starting a second ringtone while one is playing.
		if(alarmRinging)
			return;
		alarmRinging=true;
		alarmButton.setEnabled(true);
		alarmButton.setText(R.string.btnStopAlarm);
		// Falls back from alarm to notification to ringtone sound.
		Uri note = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);//play an alarm type sound
		if(note == null){
			note =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//if that is not available, play a notification type sound
			if(note == null)
				note = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);//if that is not available, play a ringtone
		}
		final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Forces the alarm stream to maximum. The flag keeps the volume change itself silent.
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		alarmRingtone = RingtoneManager.getRingtone(getApplicationContext(), note);
		alarmRingtone.setStreamType(AudioManager.STREAM_ALARM);
		alarmRingtone.play();
	}
	
	/**
	 * @param started whether the roaster has just started or not.
	 */
	protected void updateButtons(boolean started) {

		if(started){
			addPointButton.setEnabled(true);
		}
		// Can still be disabled by the loop below if an earlier mandatory action is open.
		if(started && actionButtons.size() > 0){
			actionButtons.get(0).setEnabled(true);
		}
		
		// Completed actions are always disabled. The others follow the ordering rule in
		// updateActionButton.
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i).isCompleted())
				actionButtons.get(i).setEnabled(false);
			else
				updateActionButton(i);
		}
		
		
		//the end button stays disabled while a mandatory action is not completed.
		for (int i = 0; i < actions.size(); i++) {
			if (!actions.get(i).isCompleted()
					&& actions.get(i).getMandatory() == 1) {
				endTimerButton.setEnabled(false);
				return;
			}
		}
		endTimerButton.setEnabled(true);
	}
	
	
	
	/**
	 * when the clock resets, the alarm, the timer and all actions are reset.
	 */
	public void resetRoast(){
		// Stopping, then starting, restarts the chronometer base and reacquires the wake lock.
		// The MQTT connection, which stopRoast would close, stays for the new roast.
		resetAlarm();
		boolean mqttWasEnabled = mqttEnabled;
		mqttEnabled = false;
		stopRoast();
		mqttEnabled = mqttWasEnabled;
		startRoast();
		
		// reset all buttons
		for(int i=0;i < actions.size(); i++){
			actions.get(i).setCompleted(false);
		}
		
		// Fresh histories keep the change rate from comparing points across roasts.
		progressHistory = new Vector<Integer>();
		timeHistory = new Vector<Integer>();
		pendingPrefix = "";
		loggedText = "";
		firstCrackTime = 0;
		dtrView.setText(getResources().getString(R.string.tfDTR));

	}
	
	/**
	 * starts the clock, keeps the screen awake and starts the notification.
	 */
	public void startRoast(){

		running = true; 	//we are now running
		wakeLock.acquire(); //prevent the phone from going to sleep
		// The base is set to now so the shown time starts at zero.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();

		
		/* 
		 * start the notification.
		 */
		this.startService(new Intent(this,TimerNotification.class));
	
	}
	protected void stopAlarmRing() {
		alarmRinging=false;
		alarmButton.setEnabled(false);
		alarmButton.setText(R.string.btnStopAlarm);
		if(alarmRingtone != null)
			alarmRingtone.stop();
	}

	/**
	 * stops the clock, releases the wake lock, disconnects mqtt and stops the notification.
	 */
	public void stopRoast(){
		
		running = false;
		// Released only when held, since releasing an unheld wake lock throws.
		if(wakeLock.isHeld())
			wakeLock.release();
		chronometer.stop();
		
		// Disconnects only when MQTT is enabled and the connector and client exist.
		if(mqttEnabled && mqttConnector != null && mqttConnector.client != null && mqttConnector.client.isConnected()) {
			mqttConnector.disconnect();
		}
		//this intent will be used as an identifier for the service.
		Intent i = new Intent(this, TimerNotification.class);
		this.stopService(i);
	}
	
	@Override
	public void onBackPressed() {
	    new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setMessage(R.string.goBack)
	        .setPositiveButton(R.string.yes, new StopRoastListener(this))
	        .setNegativeButton(R.string.no, null)
	        .show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button does nothing.
		if(which == DialogInterface.BUTTON_POSITIVE){
			//when this dialog is clicked, they want to reset the roast, and perform all the actions over again.
			resetRoast();
			selectedButton = null;
			lastEntry = "";
			// Order matters. Reset the bars to ambient, clear the layout, then rebuild the action
			// buttons before enabling them.
			syncSeekBars();
			measurePointsLayout.removeAllViews();
			this.loadActionButtons();
			updateButtons(true);
			// The new roast starts with one point at the current time and ambient temperature.
			recordedPoints = timerView.getText() +" @ "+getMainTemperatureText()+" "+secondTemperatureText(true)+";";
		}

		
	}
	
	/**
	 * Checks for clicks on the +/- buttons and then handles them accordingly.
	 */
	@Override
	public void onClick(View view) {
		
		//ensure one of the two is clicked, and that the scheduled remains null, or else we get 2 threads running or worse..
		if(mainExecutor == null && (view == mainMoreButton || view == mainLessButton)){
			mainSeekBar.setProgress(mainSeekBar.getProgress() + 
					(view==mainMoreButton?1:-1));
			// Clicks are logged as points only once the timer has produced elapsed time.
			if(logClicks && elapsedTime > 0){
				recordMeasurePoint("");
				Log.w("coffeeroaster","added");
			}
		}
		
		if(secondRepeatExecutor == null && 
			(view == secondMoreButton || view == secondLessButton)){
			secondSeekBar.setProgress(secondSeekBar.getProgress() + 
					(view==secondMoreButton?1:-1));
		}
	}			

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressHistory = new Vector<Integer>();
		timeHistory = new Vector<Integer>();
		// The theme must be set before setContentView.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lightTheme", false))
			setTheme(R.style.AlexThemeLight);
 
		
		setContentView(R.layout.roastingview);
		sensorHandler = new Handler();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while roasting.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "coffeeroasterpro:start roast");
		

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		logClicks = sp.getBoolean("logEveryClick", false);
		secondSeekEnabled = sp.getBoolean("secondSeekBar", AppFlags.secondSeekBarDefault);
		yoctoEnabled = sp.getBoolean("sensorYocto", AppFlags.sensorYoctoDefault);
		mqttEnabled = sp.getBoolean("sensorMqtt", false);
		
		// An empty preference falls back to 2. Non-numeric text throws NumberFormatException.
		String tempString = sp.getString("autoMeasurepoint", "2");
		autoMeasureInterval = Integer.parseInt(tempString.equals("")?"2":tempString);

		tempString = sp.getString("tempdelta", "2");
		tempDelta = Integer.parseInt(tempString.equals("")?"2":tempString);	

		coffeeId = -1;
		roastBatchId = -1;
		// idR takes precedence, and the unused id stays -1.
		if(getIntent().hasExtra("idR"))
			roastBatchId = getIntent().getExtras().getLong("idR");
		else
			coffeeId = getIntent().getExtras().getLong("idC");
		
		if(mqttEnabled)
			initMqtt();
		
		mainHandler = new RoastingProgressHandler(this);
		secondHandler = new ProgressHandler(this);
		
		mainSliderView = (TextView)findViewById(R.id.mainslider);
		secondSliderView = (TextView)findViewById(R.id.secondslider);
		mainTemperatureView = (TextView)findViewById(R.id.tfTemperature);
		secondTemperatureView = (TextView)findViewById(R.id.tfTemperature2);
		tempChangeRateView = (TextView)findViewById(R.id.tfTempChangeRate);
		dtrView = (TextView)findViewById(R.id.tfDTR);
		mainSeekBar = (SeekBar)findViewById(R.id.sbTemperature);
		secondSeekBar = (SeekBar)findViewById(R.id.sbTemperature2);
		timerView = (TextView)findViewById(R.id.tfTimer);
		chronometer = (Chronometer)findViewById(R.id.chrono);
		startTimerButton = (Button)findViewById(R.id.btnStartTimer);
		alarmButton = (Button)findViewById(R.id.btnStopAlarm);
		alarmButton.setVisibility(View.GONE);
		endTimerButton = (Button)findViewById(R.id.btnEndTimer);
		
		measurePointsLayout = (LinearLayout)this.findViewById(R.id.llMeasurePointsLst);
		String tempse = sp.getString("aTemperature", "20");
		ambientTemperature = Integer.parseInt(tempse.equals("")?"20":tempse);
		int minTemp, maxTemp;
		tempse = sp.getString("minTemp","1000");
		minTemp = Integer.parseInt(tempse.equals("")?"1000":tempse);
		tempse = sp.getString("maxTemp","-1000");
		maxTemp = Integer.parseInt(tempse.equals("")?"-1000":tempse);
		scaleType = Integer.parseInt(sp.getString("scaleType", "1"));
		yoctoSensor1Index = Integer.parseInt(sp.getString("slider1","1"));
		yoctoSensor2Index = Integer.parseInt(sp.getString("slider2","2"));
			

		// Celsius: the bar shows progress + celsiusOffset. An ambient value outside -20..50 falls
		// back to 20.
		if(scaleType==1){
			ambientTemperature = (ambientTemperature < -20 || ambientTemperature > 50)?20:ambientTemperature;
			// A negative ambient shifts the bar down by 20 so it can be shown. A minTemp below 100
			// overrides this, and the default of 1000 never does.
			celsiusOffset = (ambientTemperature<0?-20:0);
			celsiusOffset = (minTemp<100)?minTemp:celsiusOffset;
			// maxTemp is used only above 150, otherwise 275. With offset 0 the bar runs 0..275.
			maxTemp = (maxTemp > 150)?maxTemp:275;
			mainSeekBar.setMax(maxTemp - celsiusOffset);
			secondSeekBar.setMax(maxTemp - celsiusOffset);
			
		}
		else{
			// Fahrenheit: ambient outside 0..120 falls back to 70. The offset is 0 below 30
			// ambient, else 30, unless minTemp is below 150. maxTemp falls back to 500, giving a
			// bar max of 470 with offset 30.
			ambientTemperature = (ambientTemperature < 0 || ambientTemperature > 120)?70:ambientTemperature;
			fahrenheitOffset = (ambientTemperature<30?0:fahrenheitOffset);
			fahrenheitOffset = (minTemp<150)?minTemp:fahrenheitOffset;
			maxTemp = maxTemp > 250?maxTemp:500;
			mainSeekBar.setMax(maxTemp - fahrenheitOffset);
			secondSeekBar.setMax(maxTemp - fahrenheitOffset);
		}
		mainSeekBar.setOnSeekBarChangeListener(new RoastSeekListener(this));
		secondSeekBar.setOnSeekBarChangeListener(new DisplaySeekListener(this));
		syncSeekBars();

		mainLessButton = (Button)findViewById(R.id.btnLess);
		mainLessButton.setOnClickListener(this);
		mainLessButton.setOnTouchListener(this);
		mainLessButton.setOnKeyListener(this);
		
		
		mainMoreButton = (Button)this.findViewById(R.id.btnMore);
		mainMoreButton.setOnClickListener(this);
		mainMoreButton.setOnTouchListener(this);
		mainMoreButton.setOnKeyListener(this);
		
		secondLessButton = (Button)findViewById(R.id.btnLess2);
		secondLessButton.setOnClickListener(this);
		secondLessButton.setOnTouchListener(this);
		secondLessButton.setOnKeyListener(this);
		
		secondMoreButton = (Button)this.findViewById(R.id.btnMore2);
		secondMoreButton.setOnClickListener(this);
		secondMoreButton.setOnTouchListener(this);
		secondMoreButton.setOnKeyListener(this);
		
		if(!secondSeekEnabled){
			this.secondLessButton.setVisibility(View.GONE);
			this.secondMoreButton.setVisibility(View.GONE);
			this.secondTemperatureView.setVisibility(View.GONE);
			this.secondSeekBar.setVisibility(View.GONE);
			// The main label is hidden only when no sensor feeds it.
			if(!mqttEnabled && !yoctoEnabled)
				this.mainSliderView.setVisibility(View.GONE);
			this.secondSliderView.setVisibility(View.GONE);

		}
		//change the labels to show the sensor source
		if(mqttEnabled){
			mainSliderView.setText(mainSliderView.getText()+" (mqtt)");
		}
		else
		if(yoctoEnabled){
			
			// Index 0 adds no sensor label.
			if(yoctoSensor1Index != 0)
				mainSliderView.setText(mainSliderView.getText()+" (Yocto"+yoctoSensor1Index+")");
			if(secondSeekEnabled && yoctoSensor2Index != 0)
				secondSliderView.setText(secondSliderView.getText()+" (Yocto"+yoctoSensor2Index+")");
		}
	
		// Must run before the coffee lookup below, because it creates dbHelper.
		// measurePointsLayout must already be set.
		loadActionButtons();
		
		
		
		chronometer.setOnChronometerTickListener(new RoastingTickListener(this));
		startTimerButton.setOnClickListener(new RestartTimerClickListener(this));
		alarmButton.setOnClickListener(new StopRoastClickListener(this));

		addPointButton = (Button)findViewById(R.id.btnAddMPoint);
		addPointButton.setEnabled(false);
		addPointButton.setOnClickListener(new ManualMPointClickListener(this));
		
		viewChartButton = (Button)findViewById(R.id.btnViewChart);
		viewChartButton.setOnClickListener(new StepClickListener(this));
		
		endTimerButton.setOnClickListener(new EndRoastClickListener(this));
		endTimerButton.setEnabled(false);
		
		resultsButton = (Button)findViewById(R.id.btnResults);
		resultsButton.setEnabled(false);
		resultsButton.setOnClickListener(new SaveRoastListener(this));
		
		infoView = (TextView)findViewById(R.id.tvAInfo);
		infoView.setVisibility(View.GONE);
		
		
		// Only roasts started from a coffee show the grind size.
		if(coffeeId >= 0){ //get the info of the coffee so we can put it above.
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor c = database.query(CoffeeTable.TABLE_NAME, CoffeeTable.COLUMNS, CoffeeTable.ID+" = ?",new String[]{String.valueOf(coffeeId)},null,null,null);
			startManagingCursor(c);
			c.moveToFirst();
			
			if(c != null && c.isFirst()){//actually, display coffee info
				Coffee coffee = new Coffee(c);
				if(coffee.getAdditionalInfo() != null && coffee.getAdditionalInfo().length() > 0){
					infoView.setVisibility(View.VISIBLE);
					infoView.setText(getResources().getString(R.string.tfAInfoCoffee)+" "+coffee.getAdditionalInfo());
				}
			}
		}
	}
	
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = new MenuInflater(getApplication());
		mi.inflate(R.menu.roastingviewmenu, menu);
		return true;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Key up stops the repeat and key down starts it.
		boolean enterOK = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
		boolean keyUp = (event.getAction() == KeyEvent.ACTION_UP);  
		boolean keyDown = (event.getAction() == KeyEvent.ACTION_DOWN &&
					event.getAction() != KeyEvent.ACTION_MULTIPLE);		

		if(enterOK && keyUp){
			if(view == mainMoreButton || view == mainLessButton)
				stopMainRepeat();
			if(view == secondMoreButton || view == secondLessButton)
				stopSecondRepeat();
		}
		else
		if(enterOK && keyDown){
			if(view == mainMoreButton || view == mainLessButton)
				startMainRepeat(view == mainMoreButton);
			if(view == secondMoreButton || view == secondLessButton)
				startSecondRepeat(view == secondMoreButton);
		}
		
		// Returning false leaves normal click handling in place.
		return false;
	}
	
	
	
	@SuppressLint("NewApi")
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)  {	
		// Before Eclair there is no framework onBackPressed, so back is handled here. A held key
		// is ignored.
		int sdk = Build.VERSION.SDK_INT;			
		if ((sdk < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) 
			&& event.getRepeatCount() == 0) {
		    onBackPressed();
		    return true;
		}
		else { 
		    return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menuRestartTimer){
			
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(R.string.restartRoast);
			adb.setPositiveButton(R.string.yes, this);
			adb.setNegativeButton(R.string.no, this);
			adb.show();
		}
		
		
		if(item.getItemId() == R.id.menuUndo){
			undoLastAction();
		}
		if(item.getItemId() == R.id.viewChart){
			this.openChart();
		}
		if(item.getItemId() == R.id.menuViewRoast){
			Intent i = new Intent(this, LstView.class);
			i.putExtra("listtype",LstView.ROAST_LIST_TYPE);
			i.putExtra("actiontype",LstView.NO_ACTION_ALLOWED);
			startActivity(i);
		}
		
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The undo title shows the last entry without its trailing ';'.
		if(selectedButton != null && lastEntry != null && lastEntry.length() > 0){
			String e = this.lastEntry.endsWith(";") ? lastEntry.substring(0, this.lastEntry.length() - 1) : this.lastEntry;
			menu.findItem(R.id.menuUndo).setTitle(getResources().getString(R.string.menuUndo2)+": "+e);
			menu.findItem(R.id.menuUndo).setEnabled(true);
		}
		else{
			menu.findItem(R.id.menuUndo).setTitle(getResources().getString(R.string.menuUndo));
			menu.findItem(R.id.menuUndo).setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(yoctoEnabled){
			
			try{
				YoctoHub.init(this);
				YoctoHub.register("usb");
			}catch(ModuleException me){
				Toast.makeText(getApplicationContext(),"couldn't connect to sensor: "+me.getLocalizedMessage(),Toast.LENGTH_LONG).show();
			}
			// First poll 100 ms after start.
			sensorHandler.postDelayed(sensorPoller, 100);
		}
		
	}
	
	@Override
	protected void onStop() {
		if(this.yoctoEnabled){
			// Pending polls are removed before the hub is released.
			this.sensorHandler.removeCallbacks(sensorPoller);
			YoctoHub.release();
		}
		super.onStop();
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// CANCEL counts as release, so dragging off the button still stops the repeat.
		boolean touchUp = (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL);  
		boolean touchDown = (event.getAction() == MotionEvent.ACTION_DOWN) ;
		if(touchUp){
			if(view == mainMoreButton || view == mainLessButton)
				stopMainRepeat();
			if(view == secondMoreButton || view == secondLessButton)
				stopSecondRepeat();
		}
		else
		if(touchDown){
			if(view == mainMoreButton || view == mainLessButton)
				startMainRepeat(view == mainMoreButton);
			if(view == secondMoreButton || view == secondLessButton)
				startSecondRepeat(view == secondMoreButton);
		}
		return false;
	}
	
	private class RepeatMainTask implements Runnable {
		
		private boolean increase;

		public RepeatMainTask(boolean increase) {
			this.increase = increase;			
		}
		
		@Override
		public void run() {
			// Message 0 increases and 1 decreases.
			mainHandler.sendEmptyMessage(!increase?1:0);
		}
	}

	private class RepeatSecondTask implements Runnable {

		private boolean increase;
		
		public RepeatSecondTask(boolean increase) {
			this.increase = increase;
		}
		
		@Override
		public void run() {
			secondHandler.sendEmptyMessage(!increase?1:0);
		}
	}
	boolean running;
	boolean mqttEnabled;

	
	long roastBatchId;
	long coffeeId;
	Button alarmButton;
	Button addPointButton;
	private Button viewChartButton;
	int scaleType; // 1 == celsius, otherwise fahrenheit
	Button resultsButton;
	Button endTimerButton;
	Button startTimerButton;
}
