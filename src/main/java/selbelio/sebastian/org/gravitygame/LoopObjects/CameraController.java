/*
 * Each frame, points the camera at the simulation's average planet and applies the stored zoom to
 * the camera transform. It draws nothing. A zoom passed to setZoom takes effect on the next
 * advanceFrame, and only while the simulation has planets.
 */
package selbelio.sebastian.org.gravitygame.LoopObjects;

import android.graphics.Canvas;

import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.CameraTransform;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;

public class CameraController implements LoopObject {

    private CameraTransform cameraTransform;

    /**
     * Kept here rather than read back from the transform, so it is reapplied on every frame.
     */
    double zoom = 1;
    private Simulation simulation;

    public CameraController(CameraTransform cameraTransform, Simulation simulation){
        this.cameraTransform = cameraTransform;
        this.simulation = simulation;
    }


    public CameraTransform getCameraTransform(){
        return cameraTransform;
    }


    @Override
    public void draw(Canvas canvas, Drawer drawer) {

    }

    public double getZoom(){
       return zoom;
    }

    public void setZoom(double zoom){
        this.zoom = zoom;
    }

    @Override
    public void advanceFrame(){
        // With no planets the camera keeps its last origin and zoom, and no average is requested
        // over an empty list.
        if(simulation.size() != 0){
            Planet averagePlanet = simulation.getAveragePlanet();
            cameraTransform.setZoom(zoom);
            cameraTransform.setScreenOrigin(averagePlanet.getPosition());
        }
    }
}
