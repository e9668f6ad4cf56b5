package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.view.MotionEvent;

/**
 * A touch mode for GravitySurface. invalidate is called when another handler replaces this one.
 */
public interface SwappableTouchHandler {
    boolean onTouchEvent(MotionEvent event);
    void invalidate(); // can be overridden to clean up loop objects
}
