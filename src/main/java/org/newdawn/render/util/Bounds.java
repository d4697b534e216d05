package org.newdawn.render.util;

/**
 * Defines the bounds of the model
 * 
 */
public class Bounds {
    /** The upper bounds relative to the center */
    private Tuple3 upper = new Tuple3(0, 0, 0);
    /** The lower bounds relative to the center */
	private Tuple3 lower = new Tuple3(0, 0, 0);
	/** The center of the model in model space */
    private Tuple3 center = new Tuple3(0, 0, 0);
    /** True if this is undefined */
	private boolean undefined;

    /**
     * Create an empty bounds
     */
	public Bounds() {
		// An undefined bounds makes the first add take that point as both extremes.
		undefined = true;
	}
	
	/**
     * Create a copy of another bounds
     * 
	 * @param other The bounds to copy
	 */
	public Bounds(Bounds other) {
        upper = new Tuple3(other.getUpper());
        lower = new Tuple3(other.getLower());
        center = new Tuple3(other.getCenter());
        undefined = other.undefined;
	}
	
	/**
	 * Rationalise the bounds
	 * 
	 * @return The center of the model
	 */
	public Tuple3 rationalise() {
	    // This converts absolute extremes into a center plus half-extents. For example, lower
	    // (-2,0,4) and upper (6,2,8) give center (2,1,6), upper (4,1,2) and lower (-4,-1,-2).
	    float centerX = (upper.x * 0.5f) + (lower.x * 0.5f);
        float centerY = (upper.y * 0.5f) + (lower.y * 0.5f);
        float centerZ = (upper.z * 0.5f) + (lower.z * 0.5f);
        float upperX = Math.abs(upper.x-lower.x) / 2;
        float upperY = Math.abs(upper.y-lower.y) / 2;
        float upperZ = Math.abs(upper.z-lower.z) / 2;
        
        this.center = new Tuple3(centerX, centerY, centerZ);
	    this.upper = new Tuple3(upperX, upperY, upperZ);
	    this.lower = new Tuple3(-upperX, -upperY, -upperZ);

	    return center;
	}
	
	/**
     * Add a tuple to the bounds expanding where necesary.
     * This expands the bound to include the given point in model space. 
     * 
	 * @param pt The tuple (in model space) to add to the bounds
	 */
	public void add(Tuple3 pt) {
		if (undefined) {
			upper = pt.copy();
			lower = pt.copy();
			// Later points only extend the extremes set here.
			undefined = false;
			
			return;
		}
		
		// Until rationalise is called, upper and lower are absolute model-space extremes, not
		// offsets from the center.
		upper.extendUpTo(pt);
		lower.extendDownTo(pt);
	}
	
    /**
     * Add a tuple to the bounds expanding where necesary
     * 
     * @param x The x coordinate of the point to add to the bound
     * @param y The y coordinate of the point to add to the bound
     * @param z The z coordinate of the point to add to the bound
     */
	public void add(float x, float y, float z) {
	    add(new Tuple3(x,y,z));
	}

	/**
	 * Get the center of the model
	 * 
	 * @return The center of the model
	 */
	public Tuple3 getCenter() {
	    // This returns the live tuple, so changing it changes this bounds.
	    return center;
	}
	
    /**
     * Set the center of the model
     * 
     * @param center The center of the model
     */
	public void setCenter(Tuple3 center) {
	    // Components are copied into the existing center tuple. Holders of getCenter() see the
	    // change, and the caller's tuple is not kept.
	    this.center.x = center.x;
	    this.center.y = center.y;
	    this.center.z = center.z;
	}
	
    /**
     * Move the center of the model
     * 
     * @param move The amount to move the center of the model by
     */
	public void moveCenter(Tuple3 move) {
	    center.add(move);
	}
	
    /**
     * Get the distance from the center to the extreme of the bounds
     * 
     * @return The distance from the center to the extreme of the bounds
     */
	public Tuple3 getUpper() {
		return upper;
	}

	/**
	 * Get the distance from the center to the extreme of the bounds
	 * 
	 * @return The distance from the center to the extreme of the bounds
	 */
	public Tuple3 getLower() {
		return lower;
	}
	
	/**
	 * Check if two bounds intersect
	 * 
	 * @param other The other bounds to check against
	 * @return True if the bounds intersect
	 */
	public boolean intersects(Bounds other) {
		// This is an axis-aligned overlap test that treats upper as half-extents, so it matches
		// rationalised bounds. Centers 0 and 5 on x with half-widths 2 and 3 give 5 <= 5, and
		// touching counts as intersecting.
		Tuple3 diff = new Tuple3(other.center);
		diff.sub(center);
		
		float xs = Math.abs(other.upper.x) + Math.abs(upper.x);
		float ys = Math.abs(other.upper.y) + Math.abs(upper.y);
		float zs = Math.abs(other.upper.z) + Math.abs(upper.z);
		
		return (Math.abs(diff.x) <= xs) && (Math.abs(diff.y) <= ys) && (Math.abs(diff.z) <= zs);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "["+upper+"-"+lower+"]";
	}
}
