/*
 * Represents a velocity as an x/y pair, built from components, with no arguments, or from another
 * velocity.
 */
package selbelio.sebastian.org.gravitygame.Toolbox;

public class DoubleVelocity extends DoublePair{


    public DoubleVelocity(double x, double y) {
        super(x, y);
    }

    public DoubleVelocity()
    {
        super();
    }
    public DoubleVelocity(DoubleVelocity other){super(other);}



}
