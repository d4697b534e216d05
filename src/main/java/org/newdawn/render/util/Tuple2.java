package org.newdawn.render.util;

/**
 * A point in two dimensions, such as a texture coordinate
 */
public class Tuple2 {
    /** The x component */
    public float x;
    /** The y component */
    public float y;

    /**
     * Create a new tuple
     * 
     * @param x The x component
     * @param y The y component
     */
    public Tuple2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
