/*
 * Groups loop objects into one, forwarding draw and advanceFrame to each member in turn. This lets
 * a whole set be passed to the update thread as a single object.
 */
package selbelio.sebastian.org.gravitygame.LoopObjects;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.ListIterator;

import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;

public class LoopObjectList implements LoopObject {

    /**
     * Insertion order is kept, so objects added later are stepped and drawn after earlier ones.
     */
    LinkedList<LoopObject> objects = new LinkedList<LoopObject>();

    public void add(LoopObject obj){
        objects.add(obj);
    }

    @Override
    public void draw(Canvas canvas, Drawer drawer) {
        ListIterator<LoopObject> itr = objects.listIterator();


        while(itr.hasNext()){
            LoopObject object = itr.next();
            object.draw(canvas, drawer);
        }

    }

    @Override
    public void advanceFrame(){
        ListIterator<LoopObject> itr = objects.listIterator();


        while(itr.hasNext()){
            LoopObject object = itr.next();
            object.advanceFrame();
        }
    }
}
