package alex.coffeeroasterpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Help screen with seven collapsible sections. Tapping a header slides its text in or out.
 */
public class Tutorial extends Activity
{
	private TextView[] helpViews;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Preferences
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Set theme
    	if(preferences.getBoolean("lightTheme", false)) {
    		setTheme(R.style.AlexThemeLight);
    	}
    	
        setContentView(R.layout.tutorial);
        
        // Seven slots, matching ViewIds help1 to help7 and the seven headers checked in
        // toggle_contents.
        helpViews = new TextView[7];
        
        for (int i=0; i<helpViews.length; i++) {
        	try {
				// Looks up the field by name: i=0 gives "help1" and i=6 gives "help7". getInt
				// ignores its argument for a static field. A missing field is printed and skipped,
				// which leaves that slot null.
				helpViews[i] = (TextView) findViewById(ViewIds.class.getField("help" + (i+1)).getInt(0));
				// All sections start collapsed.
				helpViews[i].setVisibility(View.GONE);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        }
    }
    
    public void slide_down(View v){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
     
        animation.setAnimationListener(new SlideAnimationListener(v, true));
     
        if(animation != null){
            animation.reset();
            if(v != null){
                // Clearing first cancels any slide still running, so a quick second tap starts
                // fresh. A GONE view is not drawn and would never run its slide, so it is shown
                // as the slide starts.
                v.clearAnimation();
                v.setVisibility(View.VISIBLE);
                v.startAnimation(animation);
            }
        }
    }
     
    public void slide_up(View v){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        animation.setAnimationListener(new SlideAnimationListener(v, false));
     
        if(animation != null){
            animation.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(animation);
            }
        }
    }
    
    /* This is triggered by clicking the header */
    public void toggle_contents(View v){
    	// v must be one of the seven header views. Any other view leaves view null.
    	View view = null;
    	if (v.getId() == R.id.help1header) {
    		view = helpViews[0];
    	} else if (v.getId() == R.id.help2header) {
    		view = helpViews[1];
    	} else if (v.getId() == R.id.help3header) {
    		view = helpViews[2];
    	} else if (v.getId() == R.id.help4header) {
    		view = helpViews[3];
    	} else if (v.getId() == R.id.help5header) {
    		view = helpViews[4];
    	} else if (v.getId() == R.id.help6header) {
    		view = helpViews[5];
    	} else if (v.getId() == R.id.help7header) {
    		view = helpViews[6];
    	}
    	
    	
        // isShown is false for a GONE view, so a collapsed section slides down and an expanded one
        // slides up.
        if(view.isShown()){
            slide_up(view);
        }
        else{
            slide_down(view);
        }         
    }
    
    /* Inner-class to create animations so that
     * view can be hidden after slide_up animation
     */
    class SlideAnimationListener implements Animation.AnimationListener{
 
        Boolean visibleOnEnd;
        View target;
     
        public SlideAnimationListener(View view, boolean visibleOnEnd){
            this.target = view;
            this.visibleOnEnd = visibleOnEnd;
        }
     
        /**
         * A view sliding up keeps its state while it moves and is hidden when the slide finishes.
         */
        public void onAnimationEnd(Animation animation) {
            // Show or hide view
            target.setVisibility((visibleOnEnd)? View.VISIBLE : View.GONE);
        }
     
        public void onAnimationRepeat(Animation animation) {
        }
     
        public void onAnimationStart(Animation animation) {
        }
    }
}
