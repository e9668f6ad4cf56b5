/*
 * Static holder for the upper-left text view and a Handler. displayText posts each text change
 * through the Handler, so the view is updated on that Handler's thread whatever thread calls it.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.os.Handler;
import android.widget.TextView;

public class TextHandle {

    private static TextHandle ourInstance = new TextHandle();
    private static Handler handler = null;
    private static TextView view = null;

    public static TextHandle getInstance() {
        return ourInstance;
    }

    private TextHandle() {

    }

    public static void setHandler(Handler handler) {
        TextHandle.handler = handler;
    }

    public static void setUpperLeftTextView(TextView view) {
        TextHandle.view = view;
    }

    private static boolean initialized() {
        return (handler != null) && (view != null);
    }

    public static void displayText(final String text) {
        // Text passed before both the handler and the view are set is silently dropped.
        if (initialized()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setText(text);
                }
            });
        }
    }
}
