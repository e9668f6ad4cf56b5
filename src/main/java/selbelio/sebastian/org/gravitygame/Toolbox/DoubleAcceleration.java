package selbelio.sebastian.org.gravitygame.Toolbox;

/**
 * Distinct type so signatures can tell accelerations apart from other pairs.
 */
public class DoubleAcceleration extends DoublePair{

    // just a wrapper class for an acceleration

    public DoubleAcceleration()
    {
        super();
    }



}
