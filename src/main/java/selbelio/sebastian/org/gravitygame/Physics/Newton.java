package selbelio.sebastian.org.gravitygame.Physics;

import java.util.Iterator;

import selbelio.sebastian.org.gravitygame.Toolbox.DoubleAcceleration;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

/**
 * Gravity and orbit formulas here use units where the gravitational constant is 1.
 */
public class Newton {
    //given the total "mass", totalMass of two bodies orbiting each other, and their distance,
    //Obtain the orbital velocity of an orbit that's at that distance
    public static double orbitalSpeed(double distance, double totalMass) {
        // Circular orbit speed sqrt(M/d), e.g. total mass 100 at distance 4 gives 5.
        return Math.sqrt(totalMass / distance);
    }

    public static Planet nearPerfectOrbit(Planet orbiting, Planet toOrbit) {
        //first, get the direction in which toOrbit pulls on orbiting
        DoubleAcceleration acceleration = gravity(orbiting, toOrbit);

        // Scales the pull direction to unit length so only its direction is kept.
        acceleration.divide(acceleration.length());


        //obtain the total mass of these planets, this is used
        //in order to get the velocity target for an orbit
        //if one of the planets is much much heavier than the orbiting one
        //this will be fairly accurate.
        double distance = orbiting.getPosition().distanceTo(toOrbit.getPosition());
        double totalMass = orbiting.getMass() + toOrbit.getMass();

        double newSpeed = orbitalSpeed(distance, totalMass);

        DoubleVelocity newVelocity = new DoubleVelocity();
        // (y, -x) turns the unit pull 90 degrees, making the velocity tangent to the orbit. Adding
        // toOrbit's velocity makes the orbit relative to that moving body.
        newVelocity.x = acceleration.y * newSpeed + toOrbit.getVelocity().x;
        newVelocity.y = -acceleration.x * newSpeed + toOrbit.getVelocity().y;
        // A new Planet is returned and orbiting is left unchanged.
        Planet newPlanet = new Planet(orbiting.getPosition(), newVelocity, orbiting.getMass());
        return newPlanet;

    }

    public static DoubleAcceleration gravity(Planet affectedPlanet, Planet pullingPlanet) {
        double xDiff = pullingPlanet.getPosition().x - affectedPlanet.getPosition().x;
        double yDiff = pullingPlanet.getPosition().y - affectedPlanet.getPosition().y;
        // Mass over r cubed times the offset gives magnitude mass/r^2 along the unit direction.
        // For example, mass 8 and offset (2,0) give r 2, factor 1 and acceleration (2,0).
        double r = Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
        //just in case there are planets way too close together
        //let the acceleration be limited by what we can see
        //which is Planet.radiusFactor * planet.getRadius
        r = Math.max(r, pullingPlanet.getRadius());
        // Clamping r to both radii keeps the pull finite when bodies overlap or coincide.
        r = Math.max(r, affectedPlanet.getRadius());

        double factor = pullingPlanet.getMass() / (Math.pow(r, 3));

        DoubleAcceleration toReturn = new DoubleAcceleration();
        toReturn.x = xDiff * factor;
        toReturn.y = yDiff * factor;
        return toReturn;
    }

    public static Planet combinePlanets(Iterable<Planet> planets) {
        Iterator<Planet> planetIterator = planets.iterator();
        // Starts from a copy, so the inputs are not changed. An empty iterable makes next() throw
        // NoSuchElementException.
        Planet sumPlanet = new Planet(planetIterator.next());
        while(planetIterator.hasNext()) {
            Planet nextPlanet = planetIterator.next();
            sumPlanet = combinePlanets(sumPlanet, nextPlanet);
        }
        return sumPlanet;
    }

    public static DoubleVelocity averageVelocity(Iterable<Planet> planets) {
        DoubleVelocity scaledVelocity = new DoubleVelocity();
        double totalMass = 0.;
        for(Planet planet : planets) {
            // getVelocity returns a copy, so scaling it leaves the planet untouched.
            DoubleVelocity planetScaledVelocity = planet.getVelocity();
            planetScaledVelocity.multiply(planet.getMass());
            scaledVelocity.add(planetScaledVelocity);

            totalMass += planet.getMass();
        }
        scaledVelocity.divide(totalMass);
        return scaledVelocity;
    }

    /**
     * Returns null for an empty iterable. With one planet, that same instance is returned rather
     * than a copy.
     */
    public static Planet averagePlanet(Iterable<Planet> planets) {
        Iterator<Planet> planetIterator = planets.iterator();
        Planet toReturn = null;
        if(planetIterator.hasNext()) {
            toReturn = planetIterator.next();
            while(planetIterator.hasNext()) {
                Planet nextPlanet = planetIterator.next();
                toReturn = combinePlanets(toReturn, nextPlanet);
            }
        }
        return toReturn;
    }

    public static Planet combinePlanets(Planet first, Planet second) {
        double newMass = first.getMass() + second.getMass();
        // Mass-weighted velocity keeps total momentum. For example, mass 1 at (2,0) and mass 3 at
        // rest give (0.5,0).
        DoubleVelocity newVel = combineMomentum(first, second);
        DoublePoint newPos = centerOfGravity(first, second);
        Planet newPlanet = new Planet(newPos, newVel, newMass);

        return newPlanet;
    }

    public static DoubleVelocity combineMomentum(Planet first, Planet second) {
        double newMass = first.getMass() + second.getMass();
        DoubleVelocity scaledFirstVelocity = new DoubleVelocity(first.getVelocity());
        scaledFirstVelocity.multiply(first.getMass());
        DoubleVelocity newVel = new DoubleVelocity(second.getVelocity());
        newVel.multiply(second.getMass());
        newVel.add(scaledFirstVelocity);

        newVel.multiply(1. / newMass);

        return newVel;
    }

    /**
     * Mass-weighted position of the two bodies. Copies keep the inputs unchanged.
     */
    public static DoublePoint centerOfGravity(Planet first, Planet second) {
        double totalMass = first.getMass() + second.getMass();

        DoublePoint scaledFirstPoint = new DoublePoint(first.getPosition());
        scaledFirstPoint.multiply(first.getMass());

        DoublePoint newPos = new DoublePoint(second.getPosition());
        newPos.multiply(second.getMass());
        newPos.add(scaledFirstPoint);

        newPos.multiply(1. / totalMass);

        return newPos;
    }
}
