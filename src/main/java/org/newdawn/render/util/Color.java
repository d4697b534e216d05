package org.newdawn.render.util;

import org.lwjgl.opengl.GL11;

/**
 * A colour that can be made GL's current colour
 */
public class Color {
    /** The red component */
    private float r;
    /** The green component */
    private float g;
    /** The blue component */
    private float b;
    /** The alpha component */
    private float a;

    /**
     * Create a new colour
     * 
     * @param r The red component (0 to 1)
     * @param g The green component (0 to 1)
     * @param b The blue component (0 to 1)
     * @param a The alpha component (0 to 1)
     */
    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * Make this colour GL's current colour
     */
    public void bind() {
        GL11.glColor4f(r, g, b, a);
    }
}
