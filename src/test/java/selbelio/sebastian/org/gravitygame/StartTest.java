/*
 * Starts GameActivity under Robolectric and checks what the first screen offers. It covers the
 * static context set by App, a full-screen window with no title or action bar, and the layout's
 * views with their texts, drawables and seek bar position.
 */
package selbelio.sebastian.org.gravitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selbelio.sebastian.org.gravitygame.AndroidInterface.App;
import selbelio.sebastian.org.gravitygame.AndroidInterface.GameActivity;
import selbelio.sebastian.org.gravitygame.AndroidInterface.GravitySurface;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void gameActivityOpensFullScreenWithTheGameLayout() {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);

        // App.getContext stays null until App.onCreate runs, so this shows the app's Application
        // was created before the activity.
        assertNotNull(App.getContext());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Both the support action bar and the platform one are checked, since either could show a
        // bar.
        assertNull(activity.getSupportActionBar());
        assertNull(activity.getActionBar());

        assertTrue(activity.findViewById(R.id.view) instanceof GravitySurface);
        assertEquals("Reset", ((Button) activity.findViewById(R.id.reset)).getText().toString());
        assertEquals("Normalize", ((Button) activity.findViewById(R.id.normalize)).getText().toString());
        // Progress 50 is the default the mass comes from; GameJobsTest's MASS_AT_50 relies on it.
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        // The mode buttons must carry images, because they show no text.
        assertNotNull(((ImageButton) activity.findViewById(R.id.zoomButton)).getDrawable());
        assertNotNull(((ImageButton) activity.findViewById(R.id.planetButton)).getDrawable());
        assertTrue(activity.findViewById(R.id.upperLeft) instanceof TextView);
        assertTrue(activity.findViewById(R.id.upperRight) instanceof TextView);
    }
}
