/*
 * Something the game loop steps once per update and can draw on a canvas.
 */
package selbelio.sebastian.org.gravitygame.LoopObjects;

import android.graphics.Canvas;

import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;

public interface LoopObject {

    public void draw(Canvas canvas, Drawer drawer);

    public void advanceFrame();

}
