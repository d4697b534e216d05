package org.newdawn.render.models.md3;

import java.util.HashMap;

import org.newdawn.render.util.Tuple3;

/**
 * A utility to generate normals for a set of triangles
 */
public class NormalGenerator {
	/** The normals built to date */
	private HashMap normals = new HashMap();
	
	/**
	 * Add a new triangle to this set
	 * 
	 * @param p1 The first point in the triangle
	 * @param p2 The second point in the triangle
	 * @param p3 The third point in the triangle
	 */
	public void addTriangle(Tuple3 p1, Tuple3 p2, Tuple3 p3) {
		// The face normal is (p2 - p1) × (p3 - p1), normalised, so its direction follows the
		// right-hand rule for the order p1, p2, p3. Every face adds equal weight regardless of its
		// area.
		Tuple3 v1 = p2.copy();
		v1.sub(p1);
		Tuple3 v2 = p3.copy();
		v2.sub(p1);
		Tuple3 normal = v1.cross(v2);
		normal.normalise();
		
		combineNormal(p1, normal);
		combineNormal(p2, normal);
		combineNormal(p3, normal);
	}
	
	/**
	 * Combine a newly generated normals with the current stored one
	 * 
	 * @param pt The point to associate the normal to
	 * @param normal The normal being added
	 */
	private void combineNormal(Tuple3 pt, Tuple3 normal) {
		Tuple3 current = (Tuple3) normals.get(pt);
		if (current == null) {
			// A copy is stored because the same normal object is passed for all three points.
			// Without the copy, adding to one point's sum would change the others.
			normals.put(pt, normal.copy());
		} else {
			current.add(normal);
		}
	}
	
	/**
	 * Get the normal for a particular point in the set
	 * 
	 * @param pt The point to get the normal for
	 * @return The normal for the point
	 */
	public Tuple3 getNormal(Tuple3 pt) {
		Tuple3 temp = (Tuple3) normals.get(pt);
		// The accumulated sum is normalised in place, so repeated calls return the same unit
		// vector. Only points already passed to addTriangle have an entry.
		temp.normalise();
		return temp;
	}
}
