/*
 * Represents a 2D point using DoublePair's x and y, and adds copy construction and straight-line
 * distance.
 */
package selbelio.sebastian.org.gravitygame.Toolbox;

public class DoublePoint extends DoublePair {

    // convenience wrapper class for a point

    public DoublePoint()
    {
        super();
    }
    public DoublePoint(double x, double y) {
        super(x, y);
    }

    public DoublePoint(DoublePoint other)
    {
        super(other);
    }


    public double distanceTo(DoublePoint other)
    {
        double xDiff = other.x - x;
        double yDiff = other.y - y;

        // Euclidean distance: from (0,0) to (3,4) this gives sqrt(9+16)=5.
        double sum = Math.pow(xDiff, 2) + Math.pow(yDiff, 2);
        return Math.sqrt(sum);
    }
}
