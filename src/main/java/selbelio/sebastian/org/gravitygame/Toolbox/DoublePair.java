/*
 * Holds two mutable doubles and changes them in place. Every arithmetic method alters the receiver
 * and returns nothing, so callers copy first when the old value is still needed.
 */
package selbelio.sebastian.org.gravitygame.Toolbox;

/**
 * A pair of doubles with in-place arithmetic, the base of points, velocities and accelerations.
 */
public class DoublePair {
    public double x;
    public double y;

    public DoublePair()
    {
        this(0., 0.);
    }

    public DoublePair(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public DoublePair(DoublePair other)
    {
        // Copies the values, so later in-place changes to either pair leave the other untouched.
        this(other.x, other.y);
    }

    public void add(DoublePair other) {
        x += other.x;
        y += other.y;
    }

    public void minus(DoublePair other) {
        x -= other.x;
        y -= other.y;
    }

    public void multiply(double factor) {
        x *= factor;
        y *= factor;
    }

    public void divide(double divisor) {
        x /= divisor;
        y /= divisor;
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Keeps the direction and sets the length. A zero pair has no direction and stays zero.
     */
    public void rescale(double newLength) {
        double length = length();
        // The guard keeps a zero length out of the divisor, which would otherwise make the factor
        // infinite or NaN. For example, (3, 4) rescaled to 10 multiplies by 10 / 5 = 2 and gives
        // (6, 8).
        if (length != 0) {
            multiply(newLength / length);
        }
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
