/*
 * Hides the title bar and the status bar of an activity. The title request only works if it comes
 * before the activity sets its content view.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class AndroidUtilities {
    public static void makeFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
