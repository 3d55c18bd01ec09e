/*
 * Wraps one Paho Android client built from the MQTT preferences. The constructor fixes the server
 * URI and client id. connect starts an asynchronous connection whose MqttConnectListener calls
 * subscribe only after it succeeds, and subscribe reports through MqttSubscribeListener. Incoming
 * messages reach whatever callback setCallback installs on the client.
 */
package alex.coffeeroasterpro;

import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.android.service.MqttAndroidClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MqttManager {
	String serverUri;
	private	String clientId;
	private	String topic;
	private String user;
	private String password;
	public	MqttAndroidClient client;
	final Context context;

	public MqttManager(Context c){
		this.context = c;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		serverUri = pref.getString("mqttServerUri", "");
		if(serverUri.indexOf("://") == -1)
			serverUri = "tcp://" + serverUri;
		clientId = pref.getString("mqttClientId", "CoffeeRoasterPro");
		topic = pref.getString("mqttTopic", "");

		user = pref.getString("mqttUser", "");
		password = pref.getString("mqttPassword", "");
		
		// The client is bound to the URI and id read above, so preference changes made later are
		// not seen by this client.
		client = new MqttAndroidClient(c, serverUri, clientId);
	}
	
	protected void connect(){
		MqttConnectOptions options = new MqttConnectOptions();
		// Automatic reconnect is off, so after a dropped connection connect has to be called
		// again.
		options.setAutomaticReconnect(false);
		options.setCleanSession(true);
		// Credentials are sent only when both user and password are non-empty.
		if(user.length() > 0 && password.length() > 0)
		{
			options.setUserName(user);
			options.setPassword(password.toCharArray());
		}
		try {
			client.connect(options, null, new MqttConnectListener(this));
		} catch (MqttSecurityException e) {
			e.printStackTrace();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	public void setCallback(MqttCallbackExtended callback)
	{
		client.setCallback(callback);
	}

	protected void disconnect(){
		try {
			client.disconnect();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	protected void subscribe(){

		try {
			// Subscribes at QoS 0, at most once delivery.
			client.subscribe(topic,0, null, new MqttSubscribeListener(this));
		} catch (MqttException e) {
			System.err.println("Exceptionst subscribing");
			e.printStackTrace();
		}

	}
}
