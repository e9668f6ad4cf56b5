package selbelio.sebastian.org.gravitygame.SimulationVisualization;

import selbelio.sebastian.org.gravitygame.Toolbox.Dimension2D;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;

//provides ability to translate from world coordinates to screen coordinates
//by changing "corner" one can move the "camera"
//by changing "zoom" one can zoom in and out. (larger zoom->zoomed in further)
public class CameraTransform {
    private DoublePoint corner;
    private double zoom;

    Dimension2D viewableBounds;

    public CameraTransform(Dimension2D viewableBounds) {
        corner = new DoublePoint(0.,0.);
        zoom = 1;
        this.viewableBounds = viewableBounds;
    }

    //Sets screenOrigin to be the point at the center of the screen
    //during drawing
    public void setScreenOrigin(DoublePoint origin) {
        // Uses the current zoom, so setZoom must come first. For example, a width of 800, zoom 2
        // and origin x 100 give corner x -100, which maps 100 back to pixel 400.
        corner.x = origin.x - scaleScreenToWorld(viewableBounds.x / 2.);
        corner.y = origin.y - scaleScreenToWorld(viewableBounds.y / 2.);
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public DoublePoint worldToScreen(DoublePoint point) {
        double x = zoom * (point.x  - corner.x);
        double y = zoom * (point.y  - corner.y);
        return new DoublePoint(x,y);
    }


    //converts screen coordinates to world coordinates
    public DoublePoint screenToWorld(DoublePoint point) {
        // Inverse of worldToScreen. Zoom must not be zero.
        double x = (point.x / zoom + corner.x);
        double y = (point.y / zoom + corner.y);
        return new DoublePoint(x,y);
    }

    public double scaleScreenToWorld(double distance) {
        return distance / zoom;
    }

    public double scaleWorldToScreen(double distance) {
        return distance * zoom;
    }
}
