/*
 * Holds an x/y rectangle that can be widened around points and measured as width and height.
 */
package selbelio.sebastian.org.gravitygame.Toolbox;

public class Bounds2D {
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;



    public void expandToIncludePoint(DoublePoint point, double padding)
    {
        // Only widens. For example, x=5 with padding 2 makes xMax at least 7 and xMin at most 3.
        // Fields start at 0, so a fresh box keeps the origin inside.
        xMin = Math.min(point.x - padding, xMin);
        xMax = Math.max(point.x + padding, xMax);
        yMin = Math.min(point.y - padding, yMin);
        yMax = Math.max(point.y + padding, yMax);
    }

    public Dimension2D toDimension()
    {
        double xDiff = Math.abs(xMax - xMin);
        double yDiff = Math.abs(yMax - yMin);
        return new Dimension2D(xDiff, yDiff);
    }
}
