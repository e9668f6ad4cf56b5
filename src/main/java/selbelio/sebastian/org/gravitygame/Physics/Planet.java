/*
 * Point mass for the simulation. Each step, callers apply pulls with applyGravity, which adds
 * Newton.gravity straight to velocity as a unit time step; advanceVelocity then moves position by
 * that velocity. Radius follows from mass, and the drawable kind is fixed at construction from
 * PlanetType's mass table. Getters hand out copies, while the main constructor and the setters
 * keep the objects they are given.
 */
package selbelio.sebastian.org.gravitygame.Physics;

import java.util.Map;
import java.util.NavigableMap;

import selbelio.sebastian.org.gravitygame.Modeling.PlanetType;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.PlanetBitmapSource;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleAcceleration;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

public class Planet {
    private double mass;

    //representation from center of world
    private DoublePoint position;
    private DoubleVelocity velocity;

    private double radius;

    //scales the radius derived from the mass
    private static final double radiusFactor = 1.;

    private PlanetBitmapSource mBitmapSource;

    /**
     * Stores the given point and velocity objects themselves, so later edits by the caller move
     * this planet. The bitmap kind is not chosen again if setMass changes the mass later.
     */
    public Planet(DoublePoint planetPosition, DoubleVelocity planetVelocity, double planetMass) {
        PlanetType type = choosePlanetType(planetMass);
        mBitmapSource = type.getmBitmapSource();

        position = planetPosition;
        setMass(planetMass);
        velocity = planetVelocity;
    }

    public PlanetBitmapSource getmBitmapSource() { return mBitmapSource;}

    /**
     * Floor lookup: a mass of 100 gets MOON, since 73.47 ≤ 100 < 639. A mass below MIMAS has no
     * floor and falls back to the lightest entry.
     */
    private PlanetType choosePlanetType(double mass) {
        NavigableMap<Double, PlanetType> sortedPlanets = PlanetType.getSortedByMass();
        Map.Entry<Double, PlanetType> floored = sortedPlanets.floorEntry(mass);
        Map.Entry<Double, PlanetType> usedEntry;
        if(floored == null) {
            usedEntry = sortedPlanets.firstEntry();
        } else {
            usedEntry = floored;

        }
        return usedEntry.getValue();
    }

    @Override
    public String toString() {
        String toReturn = "--Planet-- \n";
        toReturn += "Position: " + position.toString() + "\n";
        toReturn += "Velocity: " + velocity.toString() + "\n";
        toReturn += "Mass: " + mass + "\n";
        toReturn += "Radius: " + radius + "\n";

        return toReturn;
    }

    public Planet(Planet other) {
        mBitmapSource = other.mBitmapSource;
        mass = other.getMass();
        position = new DoublePoint(other.getPosition());
        velocity = new DoubleVelocity(other.getVelocity());
        radius = other.getRadius();
    }

    public double getMass() {
        return mass;
    }

    public void setMass(double newMass) {
        mass = newMass;
        // Cube-root scaling, so mass 1000 gives radius 10; PlanetType's own radius is not used.
        radius = radiusFactor * Math.pow(mass, 1. / 3.);
    }

    public DoublePoint getPosition() {
        return new DoublePoint(position);
    }

    public void setPosition(DoublePoint position) {
        this.position = position;
    }

    public DoubleVelocity getVelocity() {
        return new DoubleVelocity(velocity);
    }

    public void setVelocity(DoubleVelocity velocity) {
        this.velocity = velocity;
    }

    public double getRadius() {
        return radius;
    }


    /**
     * Only velocity changes here, so applying every pair's pull before any advanceVelocity call
     * keeps all pulls based on the same positions.
     */
    public void applyGravity(Planet other) {
        DoubleAcceleration acceleration = Newton.gravity(this, other);
        velocity.x += acceleration.x;
        velocity.y += acceleration.y;
    }

    public void advanceVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }
    
}
