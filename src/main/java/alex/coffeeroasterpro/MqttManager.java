package alex.coffeeroasterpro;

import c.a.a.a.a.l;
import c.a.a.a.a.n;
import c.a.a.a.a.p;
import c.a.a.a.a.u;
import org.eclipse.paho.android.service.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings are read from the default shared preferences once, in the constructor. Later preference
 * changes need a new instance.
 */
public class MqttManager {
	String serverUri;
	private	String clientId;
	private	String topic;
	private String user;
	private String password;
	public	g client;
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
		
		client = new g(c, serverUri, clientId);
	}
	
	protected void connect(){
		n options = new n();
		options.a(false);
		options.b(true);
		// Credentials are set only when both user and password are non-empty. Otherwise the
		// connect goes ahead without them.
		if(user.length() > 0 && password.length() > 0)
		{
			options.a(user);
			options.a(password.toCharArray());
		}
		try {
			client.a(options, null, new MqttConnectListener(this));
		} catch (u e) {
			e.printStackTrace();
		} catch (p e) {
			e.printStackTrace();
		}
	}

	public void publish(l message)
	{
		client.a(message);
	}

	protected void disconnect(){
		try {
			client.b();
		} catch (p e) {
			e.printStackTrace();
		}
	}

	protected void subscribe(){

		try {
			// Called from the connect success callback. Failures are only printed.
			client.a(topic,0, null, new MqttSubscribeListener(this));
		} catch (p e) {
			System.err.println("Exceptionst subscribing");
			e.printStackTrace();
		}

	}
}
