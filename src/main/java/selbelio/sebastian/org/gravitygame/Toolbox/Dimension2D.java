/*
 * Holds a width and a height as two mutable public doubles, with no checks on sign.
 */
package selbelio.sebastian.org.gravitygame.Toolbox;

/**
 * A width (x) and height (y).
 */
public class Dimension2D {
    public double x;
    public double y;

    public Dimension2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
