/*
 * Drives GameActivity under Robolectric and checks what a user would see: throwing, gravity and
 * merging, trails, the camera, zoom mode, reset and normalize. The test reads the game's private
 * objects by field name through reflection, so renaming those fields breaks these tests only when
 * they run. Drawing checks swap in a holder that paints into a bitmap, so pixels can be read. The
 * After hook stops any loop thread a test left running.
 */
package selbelio.sebastian.org.gravitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import selbelio.sebastian.org.gravitygame.AndroidInterface.CameraControlTouchHandler;
import selbelio.sebastian.org.gravitygame.AndroidInterface.GameActivity;
import selbelio.sebastian.org.gravitygame.AndroidInterface.GravitySurface;
import selbelio.sebastian.org.gravitygame.AndroidInterface.PlanetThrowingTouchHandler;
import selbelio.sebastian.org.gravitygame.LoopObjects.CameraController;
import selbelio.sebastian.org.gravitygame.LoopObjects.LoopObject;
import selbelio.sebastian.org.gravitygame.LoopObjects.Simulation;
import selbelio.sebastian.org.gravitygame.LoopObjects.TrackingPlanet;
import selbelio.sebastian.org.gravitygame.Modeling.PlanetType;
import selbelio.sebastian.org.gravitygame.Physics.Newton;
import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.CameraTransform;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.DrawingHandle;
import selbelio.sebastian.org.gravitygame.SimulationVisualization.PlanetTrail;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

/**
 * Each job from GameActivity as a user drives it. The test plays the host: it fires the surface
 * callbacks and dispatches touch events to the surface. Where a result must not depend on timing,
 * the loop thread is stopped again and the test steps the game's own frame objects itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * The seek bar gives mass 15 · 2^(progress / 3), and its default progress is 50. Progress 30
     * gives 15 · 2^10 = 15 · 1024, as the mass test checks.
     */
    private static final double MASS_AT_50 = 15 * Math.pow(2, 50 / 3.0);

    private GameActivity activity;
    private GravitySurface surface;
    private GameElements game;
    private Simulation simulation;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so the After hook knows whether a
     * loop thread may still run.
     */
    private boolean threadRunning;

    @Before
    public void start() {
        // setupActivity takes the activity through create, start and resume, so the layout and the
        // game elements exist before the fields are read.
        activity = Robolectric.setupActivity(GameActivity.class);
        surface = activity.findViewById(R.id.view);
        game = (GameElements) field(activity, "gameElements");
        simulation = (Simulation) field(game, "simulation");
    }

    @After
    public void stopLoop() {
        // Without this, a test that fails while the loop runs would leave its thread going into
        // the next test.
        if (threadRunning) {
            surfaceDestroyed();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loopStepsDrawsAndShowsFpsUntilTheSurfaceGoes() throws InterruptedException {
        surfaceCreated();
        Object threadManager = field(game, "threadManager");
        BitmapHolder holder = new BitmapHolder();
        // From here on, the running loop draws into the holder's bitmap and counts each posted
        // frame.
        setField(field(threadManager, "drawingHandle"), "surfaceHolder", holder);
        simulation.insertPlanet(new Planet(new DoublePoint(0, 0), new DoubleVelocity(1, 0), MASS_AT_50));
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(30);
        // A press without a release keeps a preview planet under the finger at (30, 30). It has
        // the progress-30 mass but is never inserted.
        touch(MotionEvent.ACTION_DOWN, 30, 30);

        TextView upperLeft = activity.findViewById(R.id.upperLeft);
        waitFor(() -> {
            // Idling the main looper runs work queued for the UI thread, such as the update of the
            // text view. That work would otherwise not run while the test thread polls.
            shadowOf(Looper.getMainLooper()).idle();
            return upperLeft.getText().toString().matches("\\d+FPS") && holder.frames.get() > 2;
        });
        Thread firstThread = (Thread) field(threadManager, "thread");
        // surfaceDestroyed must not return before the loop thread has ended; the isAlive check
        // pins this down.
        surfaceDestroyed();
        assertFalse(firstThread.isAlive());

        // Black ground, the planet under the camera at the centre, the dragged one under the finger.
        assertEquals(Color.BLACK, holder.bitmap.getPixel(300, 450));
        assertEquals(0xFF7FE0E0, holder.bitmap.getPixel(160, 235));
        // This is the same colour the mass test expects for mass 15 · 1024, which the preview also
        // has at progress 30.
        assertEquals(0xFF2E6FD8, holder.bitmap.getPixel(30, 30));
        double x = simulation.getAveragePlanet().getPosition().x;
        // With one planet moving at velocity 1 per step, an x above 1 means the loop stepped the
        // simulation more than once.
        assertTrue(x > 1);

        surfaceCreated();
        // Creating the surface again reuses the same thread manager and keeps the simulation's
        // state. The released preview was never inserted, so the count is still 1.
        assertSame(threadManager, field(game, "threadManager"));
        assertEquals(1, simulation.size());
        waitFor(() -> simulation.getAveragePlanet().getPosition().x > x);
    }

    @Test
    public void throwingInsertsThePreviewWithItsDragOrOrbitalVelocity() {
        LoopObject frames = pausedLoop();
        TrackingPlanet tracking = trackingPlanet();

        // The press creates the preview planet at the finger with the default mass.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(MASS_AT_50, tracking.getPlanet().getMass(), 1e-6);
        // Each frame records the preview's position once, so the drag samples are 100, 110 and
        // 120.
        frames.advanceFrame();
        touch(MotionEvent.ACTION_MOVE, 110, 100);
        frames.advanceFrame();
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        frames.advanceFrame();
        assertEquals(120, tracking.getPlanet().getPosition().x, 1e-9);
        touch(MotionEvent.ACTION_UP, 120, 100);

        assertNull(tracking.getPlanet());
        assertEquals(1, simulation.size());
        // Into an empty simulation the drag velocity is kept as it is: the mean step (120 − 100) /
        // 2 = 10 along x.
        assertEquals(10, simulation.getAveragePlanet().getVelocity().x, 1e-9);
        assertEquals(0, simulation.getAveragePlanet().getVelocity().y, 1e-9);

        frames.advanceFrame();
        // The press lies 100 pixels above the screen centre (160, 235), where the camera shows the
        // average planet.
        touch(MotionEvent.ACTION_DOWN, 160, 135);
        frames.advanceFrame();
        touch(MotionEvent.ACTION_MOVE, 150, 140);
        frames.advanceFrame();
        // Both are captured before the release. The preview still holds its drag velocity, and the
        // average planet stands for the one already thrown.
        Planet average = simulation.getAveragePlanet();
        Planet dragged = tracking.getPlanet();
        touch(MotionEvent.ACTION_UP, 150, 140);

        assertEquals(2, simulation.size());
        DoubleVelocity dragRelative = dragged.getVelocity();
        dragRelative.minus(average.getVelocity());
        DoubleVelocity thrownRelative = planets().get(1).getVelocity();
        thrownRelative.minus(average.getVelocity());
        // This is the circular-orbit speed sqrt((m1 + m2) / d) with both masses MASS_AT_50, the
        // same rule PhysicsHelpersTest checks for Newton.nearPerfectOrbit.
        double orbital = Math.sqrt(2 * MASS_AT_50 / dragged.getPosition().distanceTo(average.getPosition()));
        assertEquals(orbital, thrownRelative.length(), 1e-9);
        // The speed equals the orbital speed, and so does the projection onto the drag direction.
        // Together these mean the thrown planet keeps its drag direction relative to the average
        // planet, and only its speed is replaced.
        assertEquals(orbital, (thrownRelative.x * dragRelative.x + thrownRelative.y * dragRelative.y) / dragRelative.length(), 1e-9);
    }

    @Test
    public void dragVelocityIsTheMeanStepOverTheLastFiveFramesAndATapThrowsNoNaN() {
        LoopObject frames = pausedLoop();
        TrackingPlanet tracking = trackingPlanet();

        // Each move is followed by one frame, so the recorded positions are 0, 1, 3, 6, 10 and 15.
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        for (int x : new int[] {0, 1, 3, 6, 10, 15}) {
            touch(MotionEvent.ACTION_MOVE, x, 0);
            frames.advanceFrame();
        }
        // Only the last five positions (1, 3, 6, 10, 15) count. They span four steps with mean (15
        // − 1) / 4 = 3.5, while all six positions would give 3.
        assertEquals(3.5, tracking.getPlanet().getVelocity().x, 1e-9);
        touch(MotionEvent.ACTION_UP, 15, 0);
        // Clearing the simulation makes the taps below start with no planet to orbit.
        simulation.clear();

        // Two taps: the second has no velocity relative to the first, which rescales to zero.
        for (int tap = 0; tap < 2; tap++) {
            // The taps land at x 40 and x 240, with a frame between press and release.
            touch(MotionEvent.ACTION_DOWN, 40 + 200 * tap, 200);
            frames.advanceFrame();
            touch(MotionEvent.ACTION_UP, 40 + 200 * tap, 200);
        }
        assertEquals(2, simulation.size());
        for (Planet planet : planets()) {
            // A delta of zero also rejects NaN, because assertEquals never treats NaN as within
            // the tolerance.
            assertEquals(0, planet.getVelocity().length(), 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void massPicksThePlanetImageDrawnAtItsRadiusAndZoom() {
        LoopObject frames = pausedLoop();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(30);
        // At progress 30 the mass is 15 · 2^(30 / 3) = 15 · 1024. A tap with no drag still inserts
        // the planet.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        Planet planet = simulation.getAveragePlanet();
        assertEquals(15 * 1024, planet.getMass(), 1e-9);
        assertSame(PlanetType.EARTH.getmBitmapSource(), planet.getmBitmapSource());
        // The radius is the cube root of the mass, about 24.9 here.
        assertEquals(Math.cbrt(15 * 1024), planet.getRadius(), 1e-9);

        cameraController().setZoom(2);
        // The frame runs between setting the zoom and drawing, so the drawn frame reflects zoom 2.
        frames.advanceFrame();
        BitmapHolder holder = drawOneFrame();
        // Radius 24.9 at zoom 2: about 50 pixels from the centre.
        assertEquals(0xFF2E6FD8, holder.bitmap.getPixel(160 + 45, 235));
        // At 45 pixels right of the centre the point is inside the disc of about 50 pixels; at 55
        // pixels it is outside.
        assertEquals(Color.BLACK, holder.bitmap.getPixel(160 + 55, 235));
    }

    @Test
    public void planetTypeIsTheHeaviestNotAboveTheMassAndMimasBelowIt() {
        // 639 gives MARS and 638.9 gives MOON, so a type applies from its own mass upward.
        assertSame(PlanetType.MARS.getmBitmapSource(), planetOfMass(639).getmBitmapSource());
        assertSame(PlanetType.MOON.getmBitmapSource(), planetOfMass(638.9).getmBitmapSource());
        // A mass below every listed type still gets MIMAS.
        assertSame(PlanetType.MIMAS.getmBitmapSource(), planetOfMass(0.001).getmBitmapSource());
    }

    @Test
    public void planetsPullEachOtherAndOverlappingOnesMerge() {
        LoopObject frames = pausedLoop();
        // The radii are cbrt(1000) = 10 and cbrt(8) = 2, so at distance 100 the planets stay apart
        // and only gravity acts.
        simulation.insertPlanet(new Planet(new DoublePoint(0, 0), new DoubleVelocity(0, 0), 1000));
        simulation.insertPlanet(new Planet(new DoublePoint(100, 0), new DoubleVelocity(0, 0), 8));
        frames.advanceFrame();
        // One step of length 1 adds the acceleration m / d². That is 8 / 100² for the heavy planet
        // and 1000 / 100² towards it for the light one.
        assertEquals(8 / 1e4, planets().get(0).getVelocity().x, 1e-12);
        assertEquals(-1000 / 1e4, planets().get(1).getVelocity().x, 1e-12);
        // The light planet moves by the velocity it has just gained, −0.1, so positions are
        // advanced after velocities within the same step.
        assertEquals(100 - 0.1, planets().get(1).getPosition().x, 1e-12);

        // Radii 10 and 2 at distance 5: one planet with the momentum (1000, 16) and the centre of
        // gravity (40 / 1008, 0), which then moves one step.
        simulation.clear();
        simulation.insertPlanet(new Planet(new DoublePoint(0, 0), new DoubleVelocity(1, 0), 1000));
        simulation.insertPlanet(new Planet(new DoublePoint(5, 0), new DoubleVelocity(0, 2), 8));
        frames.advanceFrame();
        assertEquals(1, simulation.size());
        Planet merged = simulation.getAveragePlanet();
        assertEquals(1008, merged.getMass(), 1e-9);
        assertEquals(1000, merged.getVelocity().x * 1008, 1e-9);
        assertEquals(16, merged.getVelocity().y * 1008, 1e-9);
        // The centre of gravity is at x 40 / 1008. One step at x velocity 1000 / 1008 adds 1000 /
        // 1008, and y moves from 0 by 16 / 1008.
        assertEquals((40 + 1000) / 1008., merged.getPosition().x, 1e-9);
        assertEquals(16 / 1008., merged.getPosition().y, 1e-9);
    }

    @Test
    public void planetsMergeOnlyWhenOverlappingAndOnceAFrame() {
        Planet one = planetOfMass(8);
        // Two planets of mass 8 each have radius 2. Exactly at distance 2r they do not collide;
        // 1e-6 closer they do, so the overlap test is strict.
        Planet edge = new Planet(new DoublePoint(one.getRadius() * 2, 0), new DoubleVelocity(), 8);
        Planet inside = new Planet(new DoublePoint(one.getRadius() * 2 - 1e-6, 0), new DoubleVelocity(), 8);
        assertFalse(simulation.collides(one, edge));
        assertTrue(simulation.collides(one, inside));

        LoopObject frames = pausedLoop();
        for (int i = 0; i < 3; i++) {
            // Planets at x 0, 1 and 2 with radius 2 all overlap, yet one frame leaves two planets:
            // only one merge happens per frame.
            simulation.insertPlanet(new Planet(new DoublePoint(i, 0), new DoubleVelocity(), 8));
        }
        frames.advanceFrame();
        assertEquals(2, simulation.size());
        assertEquals(8, planets().get(0).getMass(), 0);
        // The first planet keeps mass 8, and the other two have combined into 16.
        assertEquals(16, planets().get(1).getMass(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trailsKeepFiftyPointsFadeInAndFollowTheHeavierPlanetOnAMerge() {
        LoopObject frames = pausedLoop();
        simulation.insertPlanet(new Planet(new DoublePoint(0, 0), new DoubleVelocity(2, 0), 1));
        // Sixty frames are ten more than a trail keeps, so the oldest points have already been
        // dropped.
        for (int i = 0; i < 60; i++) {
            frames.advanceFrame();
        }
        PlanetTrail trail = trailsByPlanet().get(planets().get(0));
        assertEquals(50, trail.size());
        // The newest trail point is the planet's current position.
        assertEquals(planets().get(0).getPosition().x, trail.getPoints().getLast().x, 0);
        // Camera on the planet: the trail runs left from the centre, faint at its old end.
        BitmapHolder holder = drawOneFrame();
        // The red of two neighbouring rows is summed, so the check holds whichever row the line
        // covers more.
        int oldEnd = Color.red(holder.bitmap.getPixel(64, 235)) + Color.red(holder.bitmap.getPixel(64, 234));
        int newEnd = Color.red(holder.bitmap.getPixel(140, 235)) + Color.red(holder.bitmap.getPixel(140, 234));
        assertTrue(oldEnd < 0x20 && newEnd >= 0xCC);

        simulation.clear();
        simulation.insertPlanet(new Planet(new DoublePoint(0, 0), new DoubleVelocity(), 1000));
        // The radii are 10 and 2 at distance 60, so gravity pulls the planets together over
        // several frames before they merge.
        simulation.insertPlanet(new Planet(new DoublePoint(60, 0), new DoubleVelocity(), 8));
        PlanetTrail heavyTrail = trailsByPlanet().get(planets().get(0));
        PlanetTrail lightTrail = trailsByPlanet().get(planets().get(1));
        int lightPoints = 0;
        while (simulation.size() == 2) {
            // Recorded before each frame, so after the loop it holds the light trail's size just
            // before the merge frame.
            lightPoints = lightTrail.size();
            frames.advanceFrame();
        }
        assertTrue(lightPoints >= 3);
        // The merged planet is first in the list and keeps the heavy planet's trail.
        assertSame(heavyTrail, trailsByPlanet().get(planets().get(0)));
        assertFalse(trailsByPlanet().containsValue(lightTrail));
        // The released light trail has already lost one point in the merge frame.
        assertEquals(lightPoints - 1, lightTrail.size());
        Set<?> unbound = (Set<?>) field(field(game, "planetTrails"), "unboundTrails");
        assertTrue(unbound.contains(lightTrail));
        // Unbound trails shrink by a point each frame, so this one empties and leaves the set
        // within lightPoints frames.
        for (int i = 0; i < lightPoints && !unbound.isEmpty(); i++) {
            frames.advanceFrame();
        }
        assertTrue(unbound.isEmpty());
    }

    @Test
    public void cameraCentresTheAveragePlanetAtTheChosenZoom() {
        LoopObject frames = pausedLoop();
        simulation.insertPlanet(new Planet(new DoublePoint(1000, 1000), new DoubleVelocity(), 30));
        // Masses 30 and 10 place the centre of mass at x 1025. Both planets then move under their
        // mutual pull during the frame.
        simulation.insertPlanet(new Planet(new DoublePoint(1100, 1000), new DoubleVelocity(), 10));
        cameraController().setZoom(2);
        frames.advanceFrame();

        CameraTransform camera = (CameraTransform) field(game, "cameraTransform");
        // The average planet lands on the centre (160, 235).
        DoublePoint centre = camera.worldToScreen(simulation.getAveragePlanet().getPosition());
        assertEquals(160, centre.x, 1e-9);
        assertEquals(235, centre.y, 1e-9);
        double apart = camera.worldToScreen(planets().get(1).getPosition()).x
                - camera.worldToScreen(planets().get(0).getPosition()).x;
        // At zoom 2, the distance on screen is twice the distance in the world.
        assertEquals(2 * planets().get(0).getPosition().distanceTo(planets().get(1).getPosition()), apart, 1e-9);
    }

    @Test
    public void zoomModePinchesTheCameraAndThePlanetButtonSwitchesBack() {
        LoopObject frames = pausedLoop();
        ImageButton zoomButton = activity.findViewById(R.id.zoomButton);
        ImageButton planetButton = activity.findViewById(R.id.planetButton);
        TrackingPlanet tracking = trackingPlanet();

        // A press in planet mode starts a preview before the mode changes.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The zoom button drops the preview, dims the planet button to 0.4 and gives the surface
        // the camera handler.
        zoomButton.performClick();
        assertEquals(0.4f, planetButton.getAlpha(), 0);
        assertEquals(1f, zoomButton.getAlpha(), 0);
        assertTrue(field(surface, "touchHandler") instanceof CameraControlTouchHandler);
        assertNull(tracking.getPlanet());
        // The release now goes to the camera handler, so nothing is inserted.
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0, simulation.size());

        // Spreading the fingers from 200 to 400 pixels multiplies the zoom by about 2. The check
        // asks only for more than 1.5 instead of an exact factor.
        pinch(200, 400);
        assertTrue(cameraController().getZoom() > 1.5);

        planetButton.performClick();
        assertEquals(0.4f, zoomButton.getAlpha(), 0);
        assertEquals(1f, planetButton.getAlpha(), 0);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        frames.advanceFrame();
        // A throw in progress is dropped by the planet button, and its release inserts nothing.
        planetButton.performClick();
        assertNull(tracking.getPlanet());
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0, simulation.size());
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // After the stray release, a new press and release in planet mode inserts normally.
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(1, simulation.size());
    }

    @Test
    public void resetRemovesEveryPlanetAndTrail() {
        LoopObject frames = pausedLoop();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The tap inserts a planet, and the five frames give its trail some points.
        touch(MotionEvent.ACTION_UP, 100, 100);
        for (int i = 0; i < 5; i++) {
            frames.advanceFrame();
        }
        activity.findViewById(R.id.reset).performClick();

        // One frame runs after the click, so the checks hold whether the reset acts at once or on
        // the next frame.
        frames.advanceFrame();
        assertEquals(0, simulation.size());
        // The removed planets leave no trail behind to gather points at their last positions.
        assertTrue(trailsByPlanet().isEmpty());
        assertTrue(((Set<?>) field(field(game, "planetTrails"), "unboundTrails")).isEmpty());
    }

    @Test
    public void normalizeStopsTheDriftAndClearsTrails() {
        LoopObject frames = pausedLoop();
        simulation.insertPlanet(new Planet(new DoublePoint(0, 0), new DoubleVelocity(4, 1), 1));
        // Before the frame, the mass-weighted average velocity is (1 · (4, 1) + 3 · (0, 1)) / 4 =
        // (1, 1).
        simulation.insertPlanet(new Planet(new DoublePoint(500, 0), new DoubleVelocity(0, 1), 3));
        frames.advanceFrame();
        DoubleVelocity apart = planets().get(0).getVelocity();
        // The relative velocity after one frame of mutual pull; normalize must leave it unchanged.
        apart.minus(planets().get(1).getVelocity());

        activity.findViewById(R.id.normalize).performClick();

        // A zero average together with unchanged differences means the same velocity was taken
        // from every planet.
        assertEquals(0, Newton.averageVelocity(planets()).length(), 1e-12);
        DoubleVelocity apartAfter = planets().get(0).getVelocity();
        apartAfter.minus(planets().get(1).getVelocity());
        assertEquals(apart.x, apartAfter.x, 1e-12);
        assertEquals(apart.y, apartAfter.y, 1e-12);
        for (PlanetTrail trail : trailsByPlanet().values()) {
            // The trails stay mapped to their planets but are emptied.
            assertEquals(0, trail.size());
        }
    }

    private Planet planetOfMass(double mass) {
        return new Planet(new DoublePoint(), new DoubleVelocity(), mass);
    }

    private void surfaceCreated() {
        // Each callback the game registered on the fake holder receives the surface's holder, as
        // it would on a device.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        threadRunning = true;
    }

    private void surfaceDestroyed() {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        threadRunning = false;
    }

    /** Builds the loop as the host does, then stops its thread so the test steps the frames. */
    private LoopObject pausedLoop() {
        surfaceCreated();
        surfaceDestroyed();
        // The tests step frameObject; drawOneFrame draws drawingObject.
        return (LoopObject) field(field(game, "threadManager"), "frameObject");
    }

    private BitmapHolder drawOneFrame() {
        Object threadManager = field(game, "threadManager");
        DrawingHandle drawingHandle = (DrawingHandle) field(threadManager, "drawingHandle");
        BitmapHolder holder = new BitmapHolder();
        // With the bitmap holder swapped in, draw paints into a readable bitmap on the test
        // thread.
        setField(drawingHandle, "surfaceHolder", holder);
        drawingHandle.draw((LoopObject) field(threadManager, "drawingObject"));
        return holder;
    }

    private TrackingPlanet trackingPlanet() {
        return ((PlanetThrowingTouchHandler) field(game, "planetThrowingTouchHandler")).getTrackingPlanet();
    }

    private CameraController cameraController() {
        return (CameraController) field(field(game, "cameraControlTouchHandler"), "cameraController");
    }

    @SuppressWarnings("unchecked")
    private List<Planet> planets() {
        // Reflection returns the simulation's own list, so later frames, merges and clears show in
        // it.
        return (List<Planet>) field(simulation, "planets");
    }

    @SuppressWarnings("unchecked")
    private Map<Planet, PlanetTrail> trailsByPlanet() {
        // This is the trail map keyed by planet. Merged-away or removed planets drop out of it.
        return (Map<Planet, PlanetTrail>) field(field(game, "planetTrails"), "mapping");
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0, with a single pointer at (x, y). Recycling returns
        // the event to the platform's pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers on a horizontal line about the centre, spread from one span to another. */
    private void pinch(float fromSpan, float toSpan) {
        int steps = 10;
        multiTouch(MotionEvent.ACTION_DOWN, 1, fromSpan);
        // The second finger goes down with its pointer index 1 shifted into the action. The ten
        // moves then spread the span evenly, for example from 200 to 400 in steps of 20.
        multiTouch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan);
        for (int i = 1; i <= steps; i++) {
            multiTouch(MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * i / steps);
        }
        multiTouch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan);
        multiTouch(MotionEvent.ACTION_UP, 1, toSpan);
    }

    /**
     * Pinch events get strictly increasing times, 10 ms apart.
     */
    private long eventTime;

    private void multiTouch(int action, int pointers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits left of x 160 and finger 1 right of it, each by half the span. Their
            // distance is the span, and the focus stays at the centre.
            coords[i].x = 160 + (i == 0 ? -span : span) / 2;
            coords[i].y = 235;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        eventTime += 10;
        // After the pointer arrays, the arguments set meta state and buttons to 0, precision to 1
        // and 1, and device, edge flags, source and flags to 0.
        MotionEvent event = MotionEvent.obtain(0, eventTime, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails after 10 seconds, so a loop that never delivers ends the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static Object field(Object owner, String name) {
        try {
            return findField(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure that names the cause.
            throw new AssertionError(e);
        }
    }

    private static void setField(Object owner, String name, Object value) {
        try {
            findField(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field findField(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField sees only one class's own fields, so the search climbs the superclasses
        // until one of them declares the name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // Needed to read and write private fields.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A surface whose canvas paints into a bitmap, as a device's surface would on screen. */
    private static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Its centre (160, 235) is where these tests expect the camera to place the average
         * planet.
         */
        final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        final AtomicInteger frames = new AtomicInteger();

        @Override
        public Canvas lockCanvas() {
            // Each lock returns a new canvas over the same bitmap, so the last drawn frame stays
            // readable after the loop stops.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Incremented on the loop thread and read by the test thread, hence atomic.
            frames.incrementAndGet();
        }
    }
}
