/*
 * Opens the tutorial and checks that each of the seven help sections starts hidden, opens when its
 * header is clicked and closes on a second click, with a second of looper time for each slide to
 * finish.
 */
package alex.coffeeroasterpro;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Test
    public void sevenSectionsOpenAndClose() {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        int[] headers = {R.id.help1header, R.id.help2header, R.id.help3header, R.id.help4header,
                R.id.help5header, R.id.help6header, R.id.help7header};
        for (int i = 0; i < 7; i++) {
            // Assumes the text of the i-th section has the id help1 + 2 × i.
            View text = tutorial.findViewById(ViewIds.help1 + 2 * i);
            assertEquals(View.GONE, text.getVisibility());
            tutorial.findViewById(headers[i]).performClick();
            assertEquals(View.VISIBLE, text.getVisibility()); // shown as it slides: a GONE view runs no slide
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, text.getVisibility());
            tutorial.findViewById(headers[i]).performClick();
            // Closing hides the text only after the slide has run.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.GONE, text.getVisibility());
        }
    }
}
