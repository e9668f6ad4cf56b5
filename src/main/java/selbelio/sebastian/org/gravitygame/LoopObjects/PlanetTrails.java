/*
 * Keeps a trail of recent positions for each live planet and lets trails of merged planets fade
 * out. Each advanceFrame appends every mapped planet's position to its trail and fades trails
 * longer than 50 points. Unbound trails only fade, and are dropped once gone. On a merge, the
 * heavier planet's trail continues under the new planet and the lighter one's becomes unbound.
 * Every method is synchronized on this object, so registering, stepping and drawing never overlap.
 */
package selbelio.sebastian.org.gravitygame.LoopObjects;

import android.graphics.Canvas;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.PlanetTrail;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;

public class PlanetTrails implements LoopObject{

    /**
     * Trails still following a live planet.
     */
    AbstractMap<Planet, PlanetTrail> mapping = new HashMap<Planet, PlanetTrail>();

    /**
     * Trails whose planet merged into a heavier one; they fade each step until gone.
     */
    AbstractSet<PlanetTrail> unboundTrails = new HashSet<PlanetTrail>();

    public synchronized void combinePlanets(Planet first, Planet second, Planet newPlanet){
        PlanetTrail newTrail;
        PlanetTrail deadTrail;
        Planet mostMassive;
        Planet leastMassive;
        // With equal masses, second counts as the more massive one.
        if( first.getMass() > second.getMass() ) {
            mostMassive = first;
            leastMassive = second;
        }else{
            mostMassive = second;
            leastMassive = first;
        }
        newTrail = mapping.get(mostMassive);
        // The new planet takes over the heavier planet's trail, so its path continues without a
        // gap.
        mapping.put(newPlanet, newTrail);
        deadTrail = mapping.get(leastMassive);
        unboundTrails.add(deadTrail);

        // Removing both old keys stops their trails from being extended.
        mapping.remove(first);
        mapping.remove(second);

    }

    public synchronized void addNewPlanet(Planet planet){

        // A planet that is already mapped keeps its existing trail instead of getting a new, empty
        // one.
        if( !mapping.containsKey(planet)){
            mapping.put(planet, new PlanetTrail());
        }

    }

    /**
     * Drops the trails of planets that left the simulation.
     */
    public synchronized void removePlanets(Collection<Planet> planets){
        // Removing keys from the key set removes the map entries. Their trails go straight away
        // instead of fading, since they are not moved to unboundTrails.
        mapping.keySet().removeAll(planets);
    }

    @Override
    public synchronized void draw(Canvas canvas, Drawer drawer) {


        for(PlanetTrail planetTrail: mapping.values()){
            drawer.draw(planetTrail, canvas);
        }

        for(PlanetTrail planetTrail: unboundTrails){
            drawer.draw(planetTrail, canvas);
        }
    }

    @Override
    public synchronized void advanceFrame() {

        for(Planet planet: mapping.keySet()){
            PlanetTrail trail = mapping.get(planet);
            DoublePoint position = planet.getPosition();
            trail.addPoint(position);
            // Beyond 50 points a trail both gains and fades on each step.
            if( trail.size() > 50){
                trail.fade();
            }
        }

        Iterator<PlanetTrail> planetTrailIterator = unboundTrails.iterator();

        while (planetTrailIterator.hasNext()){
            PlanetTrail planetTrail = planetTrailIterator.next();
            planetTrail.fade();
            if(planetTrail.gone()){
                // Removing through the iterator is what allows dropping entries during the loop
                // without a ConcurrentModificationException.
                planetTrailIterator.remove();
            }
        }
    }

    /**
     * Mapped trails are emptied but stay bound to their planets, which keep drawing new trails.
     */
    public synchronized void clear(){
        unboundTrails.clear();
        for(PlanetTrail planetTrail: mapping.values()){
            planetTrail.clear();
        }
    }

}
