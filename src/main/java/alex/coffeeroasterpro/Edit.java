/*
 * Form for entering or changing one measure point: an action label, a time in minutes and seconds,
 * a temperature and an optional second temperature. onCreate fills the fields from intent extras
 * and wires delete to CancelEditListener and save to SaveEditListener; the editable fields are
 * package-visible so those classes can reach them.
 */
package alex.coffeeroasterpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Edit extends Activity {

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Set before setContentView so the light theme applies to the inflated views.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lightTheme", false))
            setTheme(R.style.AlexThemeLight);
        setContentView(R.layout.edit);
        intent = getIntent();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        actionView = (TextView)findViewById(R.id.etAction);
        deleteButton = (Button)findViewById(R.id.btnDelete);
        temp2View = (EditText)findViewById(R.id.etTemp2);
        tempLabel = (TextView)findViewById(R.id.tfTemp2);
        deleteButton.setOnClickListener(new CancelEditListener(this));
        // getExtras is used without a check, so callers must always pass extras.
        actionView.setText(intent.getExtras().getString("action"));
        // A new measure point has nothing to delete.
        if(intent.hasExtra("newmp"))
            deleteButton.setVisibility(View.GONE);
        // The second temperature row is shown only when this preference is on. Its field defaults
        // to "0" when no temp2 extra is given; when the preference is off, both the field and its
        // label are hidden.
        if(preferences.getBoolean("secondSeekBar", AppFlags.secondSeekBarDefault))
        {
            String s;
            if(intent.hasExtra("temp2"))
                s = intent.getExtras().getString("temp2");
            else
                s = "0";
            temp2View.setText(s);
        } else
        {
            temp2View.setVisibility(View.GONE);
            tempLabel.setVisibility(View.GONE);
        }
        timeMinutes = (EditText)findViewById(R.id.etTimeM);
        timeSeconds = (EditText)findViewById(R.id.etTimeS);
        if(intent.hasExtra("time"))
        {
            // The extra is a string of total seconds; parseInt throws on anything non-numeric. For
            // example, "125" gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
            int seconds = Integer.parseInt(intent.getExtras().getString("time"));
            timeMinutes.setText("" + seconds / 60);
            timeSeconds.setText("" + seconds % 60);
        }
        tempView = (EditText)findViewById(R.id.etTemp);
        if(intent.hasExtra("temp"))
            tempView.setText(intent.getExtras().getString("temp"));
        saveButton = (Button)findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new SaveEditListener(this));
    }

    TextView actionView;
    private Button saveButton;
    private Button deleteButton;
    EditText timeMinutes;
    EditText timeSeconds;
    EditText tempView;
    EditText temp2View;
    private TextView tempLabel;
    private SharedPreferences preferences;
    private Intent intent;
}
