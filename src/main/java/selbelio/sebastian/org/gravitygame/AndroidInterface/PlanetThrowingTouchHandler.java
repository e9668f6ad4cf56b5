/*
 * Turns a touch gesture into a new planet. A press creates a tracked planet whose mass comes from
 * the seek bar, every event updates the tracked position, and a release inserts a new planet built
 * from the tracked one into the simulation, then removes the tracked one. Before insertion,
 * decideNewPlanet resets that planet's speed to the circular orbital speed around the simulation's
 * average planet, keeping the thrown direction relative to it.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.view.MotionEvent;

import selbelio.sebastian.org.gravitygame.LoopObjects.Simulation;
import selbelio.sebastian.org.gravitygame.LoopObjects.TrackingPlanet;
import selbelio.sebastian.org.gravitygame.Physics.Newton;
import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.CameraTransform;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

public class PlanetThrowingTouchHandler implements SwappableTouchHandler {
    private Simulation simulation;
    private CameraTransform cameraTransform;
    private SeekbarHandle seekbarHandle;
    private TrackingPlanet trackingPlanet;

    public PlanetThrowingTouchHandler(Simulation simulation, CameraTransform cameraTransform, SeekbarHandle seekbarHandle) {
        this.simulation = simulation;
        this.cameraTransform = cameraTransform;
        this.seekbarHandle = seekbarHandle;
        this.trackingPlanet = new TrackingPlanet(cameraTransform);
    }

    /**
     * Returns null when no planet is being tracked. Otherwise it returns a new planet built from
     * the tracked one, with its velocity changed only when the simulation reports an average
     * planet.
     */
    private Planet decideNewPlanet() {
        Planet trackedPlanet = trackingPlanet.getPlanet();
        // A throw dropped by a handler swap has nothing to insert.
        if (trackedPlanet == null) {
            return null;
        }
        // A separate object, so the tracked planet itself is never handed to the simulation.
        Planet newPlanet = new Planet(trackedPlanet);

        Planet averagePlanet = simulation.getAveragePlanet();
        if (averagePlanet != null) {
            // (1) rescaling newPlanet so it has an approximately circular orbit
            DoubleVelocity tempVelocity = new DoubleVelocity(newPlanet.getVelocity());
            // (1.1) calculating the velocity relative to averagePlanet
            tempVelocity.minus(averagePlanet.getVelocity());
            // (1.2) calculating intended velocity
            double totalMass = newPlanet.getMass() + averagePlanet.getMass();
            double totalDistance = newPlanet.getPosition().distanceTo(averagePlanet.getPosition());
            double intendedVelocity = Newton.orbitalSpeed(totalDistance, totalMass);

            // rescaling the velocity, maintaining direction
            tempVelocity.rescale(intendedVelocity);
            // translate back to global frame
            tempVelocity.add(averagePlanet.getVelocity());
            newPlanet.setVelocity(tempVelocity);
        }

        return newPlanet;
    }

    public TrackingPlanet getTrackingPlanet() {
        return trackingPlanet;
    }

    @Override
    public void invalidate() {
        trackingPlanet.destroyPlanet();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DoublePoint mousePosition = new DoublePoint(event.getX(), event.getY());

        int action = event.getAction();
        // Updated before branching on the action, so the tracker already holds the touch point
        // when a press creates the planet, and a move needs no code of its own.
        trackingPlanet.updateMousePosition(mousePosition);

        if (action == MotionEvent.ACTION_DOWN) {
            // Mass doubles every three steps of progress. Progress 0 gives 15, progress 3 gives
            // 30, and the starting progress of 50 gives about 15 × 2^16.67 ≈ 1.56 million.
            double mass = 15.0 * Math.pow(2, (double) seekbarHandle.getProgress() / 3);
            trackingPlanet.createPlanet(mass);

        } else if (action == MotionEvent.ACTION_MOVE) {

        } else if (action == MotionEvent.ACTION_UP) {
            Planet newPlanet = decideNewPlanet();
            if (newPlanet != null) {
                simulation.insertPlanet(newPlanet);
            }
            // Runs whether or not a planet was inserted, which ends the gesture.
            trackingPlanet.destroyPlanet();
        }

        return true;
    }
}
