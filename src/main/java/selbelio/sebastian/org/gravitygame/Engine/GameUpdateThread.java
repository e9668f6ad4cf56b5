/*
 * Runs the game loop on its own thread, stepping the frame objects 90 times per second and drawing
 * the drawing objects once per pass. When a pass runs late, the inner loop runs extra update steps
 * before the next draw. This lets simulation time keep pace with wall time at the cost of skipped
 * draws. Each pass also shows a smoothed frame-rate text and then sleeps until the next scheduled
 * step.
 */
package selbelio.sebastian.org.gravitygame.Engine;

import selbelio.sebastian.org.gravitygame.AndroidInterface.TextHandle;
import selbelio.sebastian.org.gravitygame.LoopObjects.LoopObject;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.DrawingHandle;

public class GameUpdateThread extends Thread {



    /**
     * Volatile so that a setRunning(false) call from another thread is seen by the loop's next
     * check.
     */
    private volatile boolean running;

    LoopObject frameObjects;
    LoopObject drawingObjects;
    DrawingHandle drawingHandle;



    public GameUpdateThread(DrawingHandle drawingHandle, LoopObject frameObjects, LoopObject drawingObjects){
         this.drawingHandle = drawingHandle;
         this.frameObjects = frameObjects;
         this.drawingObjects = drawingObjects;
    }

    public void setRunning(boolean running){
        this.running = running;
    }

    @Override
    public void run(){

        double simulationRate = 90;
        // 1,000,000,000 / 90 gives 11,111,111 ns, about 11.1 ms per simulation step.
        long nanoPeriod = (long) (1000000000/ simulationRate);
        long nextFrameTime = System.nanoTime();
        long lastDraw = 0;
        double fpsEstimate = 90;
        while (running)
        {

            // Runs at least one step, then keeps stepping while the schedule is behind the clock.
            do {

                frameObjects.advanceFrame();

                nextFrameTime += nanoPeriod;
            }
            while(System.nanoTime() - nextFrameTime > 0);

            double drawTime = System.nanoTime()-lastDraw;
            // Exponential moving average with weight 0.1: from 90, a 20 ms pass (50 FPS) gives 90
            // + 0.1 × (50 − 90) = 86.
            fpsEstimate += 0.1*((1000000000/drawTime)-fpsEstimate);
            lastDraw = System.nanoTime();
            String text = (int)(fpsEstimate) + "FPS";

            drawingHandle.draw(drawingObjects);

            /* Were we too fast?*/

            long timeLeft = nextFrameTime - System.nanoTime();

            TextHandle.displayText(text);

            // Sleeps only when the draw finished before the next step is due; a late pass loops
            // straight away.
            if (timeLeft > 0)
            {
                nanoSleep(timeLeft);
            }


        }


    }


    public void nanoSleep(long time) {
        try {
            // Thread.sleep takes milliseconds, so the integer division drops any sub-millisecond
            // remainder: 10,900,000 ns sleeps 10 ms.
            Thread.sleep(time / 1000000);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }



}
