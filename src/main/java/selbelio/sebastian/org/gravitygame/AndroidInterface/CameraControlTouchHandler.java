/*
 * Passes each touch event to a scale gesture detector that calls back into this listener, and
 * multiplies the camera's zoom by every scale factor it reports. The zoom changes therefore
 * compound over one pinch.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import selbelio.sebastian.org.gravitygame.LoopObjects.CameraController;

/**
 * Pinching zooms the camera by the gesture's scale factor.
 */
public class CameraControlTouchHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener implements SwappableTouchHandler {
    private CameraController cameraController;
    private ScaleGestureDetector scaleGestureDetector;

    public CameraControlTouchHandler(Context context, CameraController cameraController) {
        this.cameraController = cameraController;
        this.scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Multiplying keeps each step relative to the current zoom: a factor of 1.1 on zoom 2
        // gives 2.2. A pinch that doubles the finger span doubles the zoom overall.
        cameraController.setZoom(cameraController.getZoom() * detector.getScaleFactor());
        // Returning true tells the detector the event was handled, so the next factor is measured
        // from the current span instead of accumulating.
        return true;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scaleGestureDetector.onTouchEvent(event);
    }
}
