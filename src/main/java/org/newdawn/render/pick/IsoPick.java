package org.newdawn.render.pick;

import org.newdawn.render.util.Tuple3;
import org.newdawn.render.window.LWJGLWindow;

/**
 * A set of utility to cope with picking a tile on an iso view
 *
 * @see Ray
 * @see ZPlane
 */
public class IsoPick {
    /**
     * Get the pick ray from the screen location specified
     * 
     * @param window The game window in which the screen location exists
     * @param scale The scaling of the screen
     * @param mouseX The x coordiante of the mouse
     * @param mouseY The y coordinate of the mouse
     * @return The ray pointing at the world
     */
    public static Ray getPickRay(LWJGLWindow window, float scale, int mouseX, int mouseY) {
		// Offset of the mouse from the window centre, so the middle of the window maps to the grid
		// origin.
		float mx = mouseX - (window.getWidth() / 2);
		float my = mouseY - (window.getHeight() / 2);
		
		float xstep = (((window.getWidth() * 0.1f) / (scale / 2)));
		float ystep = (((window.getHeight() * 0.1f) / scale));
		
		// Turns the screen offset 45 degrees into grid axes: moving right raises both coordinates,
		// moving down raises x and lowers y.
		float zerox = ((my / ystep) + (mx / xstep));
		float zeroy = (-(my / ystep) + (mx / xstep));

		// The eye sits 100 above z=0 and 100 steps of (0.5,-0.5,-1) back, so the ray meets z=0
		// exactly at (zerox, zeroy).
		Tuple3 eye = new Tuple3(zerox - 50,zeroy + 50,100);
		Tuple3 dir = new Tuple3(0.5f,-0.5f,-1);
		
		dir.normalise();
		
		return new Ray(eye, dir);
	}
}
