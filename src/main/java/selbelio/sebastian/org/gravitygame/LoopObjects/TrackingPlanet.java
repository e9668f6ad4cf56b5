/*
 * Holds the planet the user is placing. createPlanet puts a new planet with zero velocity at the
 * pointer's world position. Each advanceFrame then moves it to the pointer and records that
 * position, keeping at most five. getPlanet returns a new planet whose velocity is the average
 * per-step movement over the recorded positions. destroyPlanet drops the planet and its history.
 */
package selbelio.sebastian.org.gravitygame.LoopObjects;

import android.graphics.Canvas;

import java.util.Deque;
import java.util.LinkedList;

import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.CameraTransform;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

public class TrackingPlanet implements LoopObject {

    /**
     * Five positions give four steps to average.
     */
    static final private int queueLength = 5;
    private Planet planet = null;
    private DoublePoint mousePosition = null;
    private Deque<DoublePoint> worldHistory = new LinkedList<DoublePoint>();
    private CameraTransform cameraTransform;

    public TrackingPlanet(CameraTransform cameraTransform){
        this.cameraTransform = cameraTransform;
    }

    public synchronized void createPlanet(double initialPlanetMass)
    {
        // The pointer is in screen coordinates and is converted through the camera to land at the
        // matching world point.
        DoublePoint position = cameraTransform.screenToWorld(mousePosition);
        planet = new Planet(position, new DoubleVelocity(0,0), initialPlanetMass);
    }

    public synchronized void destroyPlanet(){
        planet = null;
        worldHistory.clear();
    }

    /**
     * Null when no planet is being dragged. The drag velocity is set on the returned planet.
     */
    public synchronized Planet getPlanet()
    {
        if (planet == null) {
            return null;
        }
        // The velocity is set on a new Planet, so the tracked planet itself is not changed.
        Planet toReturn = new Planet(planet);
        DoubleVelocity velocity = calculateVelocityFromHistory();
        toReturn.setVelocity(velocity);

        return toReturn;

    }

    /**
     * The summed differences equal the last position minus the first, divided by count − 1. X
     * positions 0, 2, 5, 9 give 9 / 3 = 3 per step. With fewer than two points the result stays
     * zero.
     */
    private DoubleVelocity calculateVelocityFromHistory(){
        DoubleVelocity toReturn = new DoubleVelocity(0,0);
        DoublePoint lastPoint = null;

        for( DoublePoint point: worldHistory){
            if( lastPoint == null){
                lastPoint = point;
            }
            else {
                toReturn.x += point.x - lastPoint.x;
                toReturn.y += point.y - lastPoint.y;
                lastPoint = point;
            }
        }

        if( worldHistory.size() > 1)
        {
            toReturn.divide(worldHistory.size()-1);
        }

        return toReturn;
    }

    public synchronized void updateMousePosition(DoublePoint newPosition)
    {
        mousePosition = newPosition;
    }


    @Override
    public synchronized void advanceFrame(){

        if( planet != null ) {
            // Converted again on every frame, so the planet stays under the pointer even when the
            // camera has moved.
            DoublePoint position = cameraTransform.screenToWorld(mousePosition);
            planet.setPosition(position);
            worldHistory.addLast(position);
            // Drops the oldest position once there are more than five.
            if( worldHistory.size() > queueLength){
                worldHistory.removeFirst();
            }
        }
    }

    @Override
    public synchronized void draw(Canvas canvas, Drawer drawer) {
        if( planet != null) {
            drawer.draw(planet, canvas);
        }
    }


}
