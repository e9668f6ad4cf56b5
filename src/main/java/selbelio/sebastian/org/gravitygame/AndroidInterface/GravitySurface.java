/*
 * Surface view that passes every touch event to whichever SwappableTouchHandler was registered
 * last, so the game can switch input modes at runtime.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Basic surface view class that allows for registering swappable touch handlers.
 */
public class GravitySurface extends SurfaceView {
    SwappableTouchHandler touchHandler;

    public GravitySurface(Context context) {
        super(context);
        init();
    }

    public GravitySurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GravitySurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setFocusable(true);
    }

    /**
     * The outgoing handler is invalidated before it is replaced, so it can drop any state left by
     * an unfinished gesture. Registering the current handler again also invalidates it.
     */
    public void registerTouchHandler(SwappableTouchHandler toRegister) {
        if (touchHandler != null) {
            touchHandler.invalidate();
        }
        touchHandler = toRegister;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A handler must be registered before the first touch. Returning true claims the gesture,
        // so the following move and up events keep arriving.
        touchHandler.onTouchEvent(event);
        return true;
    }
}
