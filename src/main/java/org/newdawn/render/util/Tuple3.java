package org.newdawn.render.util;

/**
 * A point or vector in three dimensions
 */
public class Tuple3 {
    /** The x component */
    public float x;
    /** The y component */
    public float y;
    /** The z component */
    public float z;

    /**
     * Create a new tuple
     * 
     * @param x The x component
     * @param y The y component
     * @param z The z component
     */
    public Tuple3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Create a copy of another tuple
     * 
     * @param other The tuple to copy
     */
    public Tuple3(Tuple3 other) {
        this(other.x, other.y, other.z);
    }

    /**
     * Create a copy of this tuple
     * 
     * @return The new copy of this tuple
     */
    public Tuple3 copy() {
        return new Tuple3(this);
    }

    /**
     * Add another tuple to this one
     * 
     * @param other The tuple to add
     */
    public void add(Tuple3 other) {
        x += other.x;
        y += other.y;
        z += other.z;
    }

    /**
     * Subtract another tuple from this one
     * 
     * @param other The tuple to subtract
     */
    public void sub(Tuple3 other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
    }

    /**
     * Scale this tuple
     * 
     * @param scale The factor to scale each component by
     */
    public void scale(float scale) {
        x *= scale;
        y *= scale;
        z *= scale;
    }

    /**
     * Get the cross product of this tuple and another
     * 
     * @param other The tuple on the right of the product
     * @return The new tuple holding this x other
     */
    public Tuple3 cross(Tuple3 other) {
        return new Tuple3((y * other.z) - (z * other.y),
                          (z * other.x) - (x * other.z),
                          (x * other.y) - (y * other.x));
    }

    /**
     * Make this tuple unit length
     */
    public void normalise() {
        scale(1.0f / (float) Math.sqrt((x * x) + (y * y) + (z * z)));
    }

    /**
     * Raise each component to the point's where the point is beyond it
     * 
     * @param pt The point to extend to
     */
    public void extendUpTo(Tuple3 pt) {
        x = Math.max(x, pt.x);
        y = Math.max(y, pt.y);
        z = Math.max(z, pt.z);
    }

    /**
     * Lower each component to the point's where the point is beyond it
     * 
     * @param pt The point to extend to
     */
    public void extendDownTo(Tuple3 pt) {
        x = Math.min(x, pt.x);
        y = Math.min(y, pt.y);
        z = Math.min(z, pt.z);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other) {
        if (!(other instanceof Tuple3)) {
            return false;
        }
        Tuple3 o = (Tuple3) other;
        return (x == o.x) && (y == o.y) && (z == o.z);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Adding 0 turns -0 into 0, which equals() counts as the same value
        return (((Float.floatToIntBits(x + 0.0f) * 31) + Float.floatToIntBits(y + 0.0f)) * 31) + Float.floatToIntBits(z + 0.0f);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
