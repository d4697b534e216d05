package org.newdawn.render.pick;

import org.newdawn.render.util.Tuple3;

/**
 * An infinite ray starting at a point on space and 
 * extending down a vector.
 * 
 * @see ZPlane
 */
public class Ray {
	/** The start location of the ray */
	private Tuple3 start;
	/** The direction the ray is pointing */
	private Tuple3 dir;
	
	/**
	 * Generate a new infinate ray
	 * 
	 * @param start The start location of the ray
	 * @param dir The direction the ray is pointing
	 */
	public Ray(Tuple3 start, Tuple3 dir) {
		// The tuples are stored without copying, so changing them afterwards also changes this
		// ray.
		this.start = start;
		this.dir = dir;
	}
	
	/**
	 * Get the start location of the ray
	 * 
	 * @return The start location of the ray
	 */
	public Tuple3 getStart() {
		return start;
	}

	/**
	 * Get the dircetion of the ray
	 * 
	 * @return The dircetion of the ray
	 */
	public Tuple3 getDirection() {
		return dir;
	}
	
	/**
	 * Get a point along the ray from a given distance. You only
	 * need to specify the distance along one of the axis to get the
	 * corresponding point from the ray.
	 * 
	 * @param t The distance along the ray in the axis selected (any, x,y or z)
	 * @return The point that exists on the ray
	 */
	public Tuple3 getPoint(float t) {
		// Both are copied because scale and add change the tuple they are called on; without the
		// copies each call would move the ray itself.
		Tuple3 pt = getStart().copy();
		Tuple3 dir = getDirection().copy();
		// The result is start + t * direction, e.g. start (0,0,10), direction (0,0,-1) and t 4
		// give (0,0,6).
		dir.scale(t);
		pt.add(dir);
		
		return pt;
	}
}
