/*
 * Starts and stops the game update thread for one drawing handle and its two loop objects. Each
 * startThread call builds a fresh GameUpdateThread. stopThread clears that thread's running flag
 * and waits for the current pass to end, so it needs startThread to have run first.
 */
package selbelio.sebastian.org.gravitygame.Engine;

import android.util.Log;

import selbelio.sebastian.org.gravitygame.LoopObjects.LoopObject;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.DrawingHandle;

public class ThreadManager {

    private GameUpdateThread thread;
    private DrawingHandle drawingHandle;
    private LoopObject frameObject;
    private LoopObject drawingObject;

    public ThreadManager(DrawingHandle drawingHandle, LoopObject frameObject, LoopObject drawingObject){
        this.drawingHandle = drawingHandle;
        this.frameObject = frameObject;
        this.drawingObject = drawingObject;
    }

    public void startThread(){
        thread = new GameUpdateThread(drawingHandle, frameObject, drawingObject);
        thread.setRunning(true);
        thread.start();
    }

    public void stopThread() {
        boolean retry = true;
        // Repeats the join after an interruption, so stopThread returns only once the loop thread
        // has actually ended.
        while (retry) {
            try {
                thread.setRunning(false);
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                Log.d("Surface", "Thread interrupted!");
            }
        }
    }
}
