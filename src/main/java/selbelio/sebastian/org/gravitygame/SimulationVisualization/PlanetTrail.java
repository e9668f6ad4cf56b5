/*
 * Ordered history of copied world points. The newest is appended at the tail and fade drops the
 * oldest from the head; Drawer joins the points into segments.
 */
package selbelio.sebastian.org.gravitygame.SimulationVisualization;

import java.util.LinkedList;

import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;

public class PlanetTrail {
    private LinkedList<DoublePoint> points;
    private static final int tailSize = 400;

    public LinkedList<DoublePoint> getPoints() {
        return points;
    }

    public PlanetTrail() {
        this.points = new LinkedList<DoublePoint>();
    }

    public void addPoint(DoublePoint point) {
        points.add(new DoublePoint(point));
    }

    public int size() {
        return points.size();
    }

    public void clear() {
        points.clear();
    }

    public void fade() {
        if(points.size() > 0) {
            points.remove();
        }
    }

    /**
     * A single point yields no segment to draw, so one or zero points count as gone.
     */
    public boolean gone() {
        return points.size() <= 1;
    }
}
