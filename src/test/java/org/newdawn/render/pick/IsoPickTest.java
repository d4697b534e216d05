package org.newdawn.render.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.newdawn.render.util.Tuple3;
import org.newdawn.render.window.LWJGLWindow;

/**
 * Tests picking a point on the ground from the isometric view
 */
public class IsoPickTest {
    /**
     * The window centre picks the grid origin; a ray along the plane meets it nowhere
     */
    @Test
    public void centrePicksOriginOnTheGround() {
        LWJGLWindow window = new LWJGLWindow("iso", null, 800, 600, true);
        Tuple3 picked = new ZPlane(0).intersect(IsoPick.getPickRay(window, 1, 400, 300));
        assertEquals(0, picked.x, 0.001f);
        assertEquals(0, picked.y, 0.001f);
        assertEquals(0, picked.z, 0.001f);

        Ray down = new Ray(new Tuple3(1, 2, 10), new Tuple3(0, 0, -1));
        assertEquals(new Tuple3(1, 2, 6), down.getPoint(4));
        assertEquals(new Tuple3(1, 2, 3), new ZPlane(3).intersect(down));
        assertEquals(new Tuple3(1, 2, 10), down.getStart());
        assertNull(new ZPlane(0).intersect(new Ray(new Tuple3(0, 0, 5), new Tuple3(1, 1, 0))));
    }
}
