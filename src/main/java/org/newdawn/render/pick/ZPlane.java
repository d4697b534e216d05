package org.newdawn.render.pick;

import org.newdawn.render.util.Tuple3;

/**
 * An infitely large plane located parallel to the X axis
 * at a given Z coordinate.
 * 
 * @see Ray
 */
public class ZPlane {
	/** The Z coordinate of the plane */
	private float z;
	
	/**
	 * Create a new infinatly large plane parallel to the x axis
	 * 
	 * @param z The axis along which the plane exists 
	 */
	public ZPlane(float z) {
		this.z = z;
	}
	
	/**
	 * Check the intersection of a ray and this plane
	 * 
	 * @param ray The ray to test against
	 * @return The intersection of the ray on the plane 
	 */
	public Tuple3 intersect(Ray ray) {
		// A direction with no z part runs parallel to the plane and never crosses it, so callers
		// must handle null.
		if (ray.getDirection().z == 0) {
			return null;
		}
		
		// Solves start.z + t * dir.z = z; t is negative when the plane lies behind the start.
		float t = (z - ray.getStart().z) / (ray.getDirection().z);
		return ray.getPoint(t);

	}
}
