/*
 * Fixed catalogue of body kinds, each pairing a drawable with a mass and radius. Building the
 * seven constants decodes every bitmap through PlanetBitmapSource. A static map then orders the
 * kinds by mass, so Planet can pick the heaviest kind whose mass does not exceed a body's mass.
 */
package selbelio.sebastian.org.gravitygame.Modeling;

import java.util.NavigableMap;
import java.util.TreeMap;

import selbelio.sebastian.org.gravitygame.R;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.PlanetBitmapSource;

public enum PlanetType {
    MIMAS(R.drawable.mimas, 0.038, 0.198),
    MOON(R.drawable.moon, 73.47, 1.737),
    MARS(R.drawable.mars, 639., 3.389),
    VENUS(R.drawable.venus, 4867., 6.052),
    EARTH(R.drawable.earth, 5972., 6.371),
    URANUS(R.drawable.uranus, 86810., 25.362),
    ORANGE_STAR(R.drawable.orange_star, 1.989e9, 695.7),
    ;

    /**
     * Java sets up all enum constants before this static field is initialised, so values() is
     * complete here. If two kinds shared a mass, the later constant would replace the earlier one
     * in the map.
     */
    private static NavigableMap<Double, PlanetType> sortedByMass = getSortedPlanets();

    private static NavigableMap<Double,PlanetType> getSortedPlanets() {
        NavigableMap<Double, PlanetType> toReturn = new TreeMap<>();
        for(PlanetType planetType : PlanetType.values()) {
            toReturn.put(planetType.getMass(), planetType);
        }
        return toReturn;
    }


    // planet types keyed by their mass, in ascending order
    public static NavigableMap<Double, PlanetType> getSortedByMass() {
        return sortedByMass;
    }


    private PlanetBitmapSource mBitmapSource;
    private double mMass, mRadius;
    PlanetType(int resourceID, double mass, double radius) {
        mBitmapSource = new PlanetBitmapSource(resourceID);

        mMass = mass;
        mRadius = radius;
    }

    public PlanetBitmapSource getmBitmapSource() {
        return mBitmapSource;
    }

    public double getMass() {
        return mMass;
    }

    public double getRadius() {
        return mRadius;
    }
}
