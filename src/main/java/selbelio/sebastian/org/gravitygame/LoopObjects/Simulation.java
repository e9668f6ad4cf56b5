/*
 * Steps an n-body simulation. Each advanceFrame adds the pull of every other planet to each
 * planet, then merges touching pairs, then moves each planet by its velocity. A merge replaces
 * both planets with the result of Newton.combinePlanets, which is appended to the list. The three
 * planets are also passed to PlanetTrails so the trail carries over. The three apply methods take
 * no lock of their own; under advanceFrame they run inside its lock, so inserts, clears and draws
 * wait for a full step.
 */
package selbelio.sebastian.org.gravitygame.LoopObjects;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import selbelio.sebastian.org.gravitygame.Physics.Newton;
import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

/**
 * Owns the planet list and steps it. Every planet added here or created by a merge is registered
 * with planetTrails, and clear() unregisters them.
 */
public class Simulation implements LoopObject{

    private LinkedList<Planet> planets = new LinkedList<Planet>();
    private PlanetTrails planetTrails;

    public Simulation (PlanetTrails planetTrails){
        this.planetTrails = planetTrails;
    }

    public synchronized void insertPlanet(Planet planet)
    {
        // Stores a new Planet built from the argument, not the argument itself, and registers that
        // new object with the trails.
        Planet newPlanet = new Planet(planet);
        planets.add(newPlanet);
        planetTrails.addNewPlanet(newPlanet);
    }

    public synchronized void clear() {
        // Trails are dropped first because removePlanets needs the current planets to know which
        // entries to remove.
        planetTrails.removePlanets(planets);
        planets.clear();
    }



    /**
     * Subtracts the mass-weighted mean velocity from every planet, so total momentum becomes zero.
     * With masses 1 and 3 and x-velocities 4 and 0, the mean is 4 / 4 = 1, giving 3 and −1, and
     * 1·3 + 3·(−1) = 0.
     */
    public synchronized void normalizeSpeed() {
        DoubleVelocity scaledVelocity = new DoubleVelocity();
        double totalMass = 0;
        for (Planet planet : planets) {
            DoubleVelocity planetScaledVelocity = planet.getVelocity();
            planetScaledVelocity.multiply(planet.getMass());
            scaledVelocity.add(planetScaledVelocity);
            totalMass += planet.getMass();
        }
        scaledVelocity.divide(totalMass);
        for (Planet planet : planets) {
            DoubleVelocity oldVelocity = planet.getVelocity();
            oldVelocity.minus(scaledVelocity);
            planet.setVelocity(oldVelocity);
        }
    }


    @Override
    public synchronized void advanceFrame() {
        // Gravity acts on the current positions before anything merges. Planets created by a merge
        // are already in the list when applyVelocity runs, so they move in the same step.
        applyGravity();
        applyCollisions();
        applyVelocity();
    }


    /**
     * Compares each planet only with planets after it, and each planet merges at most once per
     * step. A third overlapping planet therefore waits for a later step.
     */
    public void applyCollisions() {

        // Indices in descending order so removal does not shift later indices
        SortedSet<Integer> collidedPlanetsIndex = new TreeSet<Integer>(
                new Comparator<Integer>() {
                    public int compare(Integer lhs, Integer rhs) {
                        return rhs.compareTo(lhs);
                    }
                }
        );
        ArrayList<Planet> planetsToAdd = new ArrayList<>();

        ListIterator<Planet> iter = planets.listIterator();
        ListIterator<Planet> iter2;
        while (iter.hasNext()) {
            Planet element = iter.next();
            // The last planet has no later partner to compare with.
            if (element.equals(planets.getLast())) {
                break;
            }
            // Starts the inner scan just after element, so each pair is checked once.
            iter2 = planets.listIterator(iter.nextIndex());
            while (iter2.hasNext()) {
                Planet other = iter2.next();
                // previousIndex is the index of the element that next just returned.
                if (!collidedPlanetsIndex.contains(iter.previousIndex())
                        && !collidedPlanetsIndex.contains(iter2.previousIndex())) {
                    if (collides(element, other)) {
                        collidedPlanetsIndex.add(iter.previousIndex());
                        collidedPlanetsIndex.add(iter2.previousIndex());
                        Planet newPlanet = Newton.combinePlanets(element, other);
                        planetsToAdd.add(newPlanet);
                        planetTrails.combinePlanets(element, other, newPlanet);
                        // Element is used up, so the search moves on to the next outer planet.
                        break;
                    }
                }
            }
        }
        // Removing index 5 before index 2 from a six-planet list keeps index 2 pointing at the
        // same planet.
        for (Integer i : collidedPlanetsIndex) {
            // Unboxing to int makes remove use the by-index overload rather than remove(Object).
            int index = i;
            planets.remove(index);
        }
        // Appended only after all removals, so the collected indices still matched their planets.
        for (Planet planet : planetsToAdd) {
            planets.add(planet);
        }

    }

    public synchronized Planet getAveragePlanet() {
        return Newton.averagePlanet(planets);
    }

    /**
     * Strictly less, so planets that just touch do not merge.
     */
    public boolean collides(Planet one, Planet two) {
        double totalRadius = one.getRadius() + two.getRadius();
        double distanceBetween = one.getPosition().distanceTo(two.getPosition());
        return (distanceBetween < totalRadius);
    }

    public void applyVelocity() {
        for (Planet planet : planets) {
            planet.advanceVelocity();
        }
    }

    /**
     * Every ordered pair is visited, so with n planets applyGravity on Planet is called n × (n −
     * 1) times, once in each direction for each pair.
     */
    public void applyGravity() {
        Iterator<Planet> iter = planets.iterator();
        Iterator<Planet> iter2;

        while(iter.hasNext()) {
            Planet element = iter.next();
            iter2 = planets.iterator();

            while (iter2.hasNext()) {
                Planet puller = iter2.next();
                if (!puller.equals(element)) {
                    element.applyGravity(puller);
                }
            }
        }
    }

    public synchronized int size(){
        return planets.size();
    }


    @Override
    public synchronized void draw(Canvas canvas, Drawer drawer) {
        for (Planet planet : planets) {
            drawer.draw(planet, canvas);
        }
    }
}
