/*
 * Builds and connects the game's pieces for one activity. The constructor finds the layout's
 * widgets, wires the mode, reset and normalize buttons, the mass seek bar and the text display,
 * and registers itself for surface lifecycle callbacks. On the first surface creation,
 * createThreadManager builds the camera, both touch handlers, the drawer and the two loop object
 * lists; later creations only restart the existing thread manager. The button listeners and the
 * loop lists share the same simulation and planet trails, so a reset or normalize acts on the very
 * objects the loop advances and draws.
 */
package selbelio.sebastian.org.gravitygame;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import selbelio.sebastian.org.gravitygame.AndroidInterface.CameraControlTouchHandler;
import selbelio.sebastian.org.gravitygame.AndroidInterface.GameActivity;
import selbelio.sebastian.org.gravitygame.AndroidInterface.GravitySurface;
import selbelio.sebastian.org.gravitygame.AndroidInterface.PlanetThrowingTouchHandler;
import selbelio.sebastian.org.gravitygame.AndroidInterface.SeekbarHandle;
import selbelio.sebastian.org.gravitygame.AndroidInterface.TextHandle;
import selbelio.sebastian.org.gravitygame.Engine.ThreadManager;
import selbelio.sebastian.org.gravitygame.LoopObjects.CameraController;
import selbelio.sebastian.org.gravitygame.LoopObjects.LoopObjectList;
import selbelio.sebastian.org.gravitygame.LoopObjects.PlanetTrails;
import selbelio.sebastian.org.gravitygame.LoopObjects.Simulation;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.CameraTransform;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.Drawer;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.DrawingHandle;
import selbelio.sebastian.org.gravitygame.Toolbox.Dimension2D;

public class GameElements implements SurfaceHolder.Callback {

    private PlanetTrails planetTrails;
    private Simulation simulation;

    private CameraControlTouchHandler cameraControlTouchHandler;
    private PlanetThrowingTouchHandler planetThrowingTouchHandler;
    private SeekbarHandle seekbarHandle;

    private CameraTransform cameraTransform;

    private ThreadManager threadManager;

    GameActivity activity;
    GravitySurface surface;

    public GameElements(GameActivity activity) {
        planetTrails = new PlanetTrails();
        simulation = new Simulation(planetTrails);

        this.activity = activity;


        // Kept as final locals so the anonymous listeners below can capture them. The fields
        // surface and seekbarHandle are only assigned at the end of the constructor.
        final GravitySurface surface = (GravitySurface) activity.findViewById(R.id.view);
        Button reset = (Button) activity.findViewById(R.id.reset);
        Button normalize = (Button) activity.findViewById(R.id.normalize);
        TextView upperLeftTextView = (TextView) activity.findViewById(R.id.upperLeft);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        TextView upperRight = (TextView) activity.findViewById(R.id.upperRight);

        SeekbarHandle seekbarHandle = new SeekbarHandle();
        seekBar.setOnSeekBarChangeListener(seekbarHandle);

        // toggle button for zoom
        final ImageButton zoomButton = (ImageButton) activity.findViewById(R.id.zoomButton);
        // toggle button for planet
        final ImageButton planetButton = (ImageButton) activity.findViewById(R.id.planetButton);

        // Switching to camera control invalidates the planet-throwing handler, which drops any
        // planet still being held. The button of the inactive mode is dimmed to 0.4 alpha.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surface.registerTouchHandler(cameraControlTouchHandler);
                planetButton.setAlpha(0.4f);
                zoomButton.setAlpha(1f);
            }
        });

        planetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surface.registerTouchHandler(planetThrowingTouchHandler);
                zoomButton.setAlpha(0.4f);
                planetButton.setAlpha(1f);
            }
        });

        // SRC_IN keeps each drawable's shape but paints it solid white.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // Set after the listener is attached, so the change reaches SeekbarHandle's cache and
        // throwing starts from progress 50.
        seekBar.setProgress(50);

        // The no-argument Handler binds to the looper of the thread that builds it, here the one
        // running onCreate, so posted text updates run there.
        Handler textHandler = new Handler();
        TextHandle.setUpperLeftTextView(upperLeftTextView);
        TextHandle.setHandler(textHandler);

        reset.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both listeners act on the same simulation and planetTrails objects that
                        // createThreadManager puts in the loop lists.
                        simulation.clear();
                        planetTrails.clear();
                    }
                });

        normalize.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simulation.normalizeSpeed();
                        planetTrails.clear();
                    }
                });

        surface.getHolder().addCallback(this);
        surface.setFocusable(true);

        this.surface = surface;
        this.seekbarHandle = seekbarHandle;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Built only on the first creation, so the simulation, camera and handlers survive the
        // surface being destroyed and recreated. The thread is restarted every time.
        if (threadManager == null) {
            // The surface size is captured once here, and surfaceChanged ignores later size
            // changes.
            Dimension2D surfaceBounds = new Dimension2D(surface.getWidth(), surface.getHeight());
            createThreadManager(surfaceBounds);
        }
        threadManager.startThread();
    }

    private void createThreadManager(Dimension2D surfaceBounds) {
        cameraTransform = new CameraTransform(surfaceBounds);
        CameraController cameraController = new CameraController(cameraTransform, simulation);

        cameraControlTouchHandler = new CameraControlTouchHandler(activity.getBaseContext(), cameraController);
        planetThrowingTouchHandler = new PlanetThrowingTouchHandler(simulation, cameraController.getCameraTransform(), seekbarHandle);

        Drawer drawer = new Drawer(surface.getContext(), cameraController.getCameraTransform());
        DrawingHandle drawingHandle = new DrawingHandle(surface.getHolder(), drawer);

        // Both lists hold the simulation, trails and tracking planet. Only frameObjects includes
        // the camera controller, and the two lists order the trails and simulation differently.
        LoopObjectList frameObjects = new LoopObjectList();
        frameObjects.add(simulation);
        frameObjects.add(planetTrails);
        frameObjects.add(cameraController);
        frameObjects.add(planetThrowingTouchHandler.getTrackingPlanet());

        LoopObjectList drawingObjects = new LoopObjectList();
        drawingObjects.add(planetTrails);
        drawingObjects.add(simulation);
        drawingObjects.add(planetThrowingTouchHandler.getTrackingPlanet());

        // Planet throwing is the default mode and is registered before the thread starts. Until
        // this runs, both touch handler fields are null.
        surface.registerTouchHandler(planetThrowingTouchHandler);
        threadManager = new ThreadManager(drawingHandle, frameObjects, drawingObjects);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pairs with startThread in surfaceCreated. The thread manager itself is kept for the next
        // creation.
        threadManager.stopThread();
    }

}
