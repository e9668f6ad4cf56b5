/*
 * Draws one frame: locks the surface canvas, clears it to black, lets the LoopObject paint itself
 * with the Drawer, then posts the canvas.
 */
package selbelio.sebastian.org.gravitygame.SimulationVisualization;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import selbelio.sebastian.org.gravitygame.LoopObjects.LoopObject;

public class DrawingHandle {
    private final SurfaceHolder surfaceHolder;
    private final Drawer drawer;

    public DrawingHandle(SurfaceHolder surfaceHolder, Drawer drawer) {
        this.surfaceHolder = surfaceHolder;
        this.drawer = drawer;
    }

    public void draw(LoopObject toDraw) {
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface is unavailable, and the frame is then
            // skipped.
            if(canvas != null) {
                synchronized (surfaceHolder) {
                    canvas.drawColor(Color.BLACK);
                    toDraw.draw(canvas, drawer);
                }
            }
        } finally {
            // Sits in finally so that a locked canvas is unlocked even if drawing throws.
            if(canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
