/*
 * Checks the physics helpers directly on planets built in the test: the orbit helper, the
 * mass-weighted average velocity, the combined planet and growing bounds. Where a helper returns a
 * new planet, the test also checks that the input planet is left unchanged.
 */
package selbelio.sebastian.org.gravitygame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import selbelio.sebastian.org.gravitygame.Physics.Newton;
import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.Toolbox.Bounds2D;
import selbelio.sebastian.org.gravitygame.Toolbox.Dimension2D;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;
import selbelio.sebastian.org.gravitygame.Toolbox.DoubleVelocity;

/**
 * Planets pick their image through the app's context, so these run under Robolectric too.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicsHelpersTest {

    @Test
    public void nearPerfectOrbitIsACircularOrbitAroundTheMovingBody() {
        Planet sun = new Planet(new DoublePoint(0, 0), new DoubleVelocity(1, 2), 96);
        Planet orbiting = new Planet(new DoublePoint(4, 0), new DoubleVelocity(7, 7), 4);

        // The sun's mass 96 plus the orbiting mass 4 gives 100 at distance 4. The orbiting
        // planet's own velocity (7, 7) plays no part in the result.
        Planet inOrbit = Newton.nearPerfectOrbit(orbiting, sun);

        // Speed sqrt(100 / 4) = 5 across the line to the sun, on top of the sun's velocity.
        assertEquals(1, inOrbit.getVelocity().x, 1e-12);
        assertEquals(2 + 5, inOrbit.getVelocity().y, 1e-12);
        assertEquals(4, inOrbit.getPosition().x, 0);
        assertEquals(4, inOrbit.getMass(), 0);
        // The input planet keeps its velocity 7, so the helper returns a new planet instead of
        // changing the one passed in.
        assertEquals(7, orbiting.getVelocity().x, 0);
    }

    @Test
    public void averageVelocityAndCombinedPlanetsKeepMomentumAndCentre() {
        List<Planet> planets = Arrays.asList(
                new Planet(new DoublePoint(0, 0), new DoubleVelocity(4, 0), 1),
                new Planet(new DoublePoint(8, 0), new DoubleVelocity(0, 0), 3),
                new Planet(new DoublePoint(0, 12), new DoubleVelocity(0, 6), 2));

        // The momentum 1 · (4, 0) + 3 · (0, 0) + 2 · (0, 6) = (4, 12) is divided by the total mass
        // 6.
        DoubleVelocity average = Newton.averageVelocity(planets);
        assertEquals(4 / 6., average.x, 1e-12);
        assertEquals(12 / 6., average.y, 1e-12);

        Planet combined = Newton.combinePlanets(planets);
        assertEquals(6, combined.getMass(), 1e-12);
        assertEquals(average.x, combined.getVelocity().x, 1e-12);
        assertEquals(average.y, combined.getVelocity().y, 1e-12);
        // Mass-weighted positions: x = 3 · 8 = 24 and y = 2 · 12 = 24, each divided by 6.
        assertEquals(24 / 6., combined.getPosition().x, 1e-12);
        assertEquals(24 / 6., combined.getPosition().y, 1e-12);
        // Combining leaves the input planets' velocities as they were.
        assertEquals(4, planets.get(0).getVelocity().x, 0);
    }

    @Test
    public void boundsGrowToIncludePaddedPoints() {
        Bounds2D bounds = new Bounds2D();
        // Each point widens the bounds by its padding on both sides, so y runs from −4 − 1 to 2 +
        // 1, a height of 8.
        bounds.expandToIncludePoint(new DoublePoint(10, -4), 1);
        bounds.expandToIncludePoint(new DoublePoint(3, 2), 1);

        Dimension2D size = bounds.toDimension();
        assertEquals(11, size.x, 0);
        assertEquals(8, size.y, 0);
    }
}
