package org.newdawn.render.buffer;

import org.newdawn.render.buffer.array.ARBIndexedTriangleBuffer;
import org.newdawn.render.buffer.array.ARBTriangleBuffer;
import org.newdawn.render.buffer.array.VAIndexedTriangleBuffer;
import org.newdawn.render.buffer.list.ListTriangleBuffer;
import org.newdawn.util.Log;

/**
 * A simple method of constructing buffers of the correct type depending
 * on machine capabilities 
 */
public final class BufferFactory {
    /** True if VBO support is forced */
    private static boolean vboSupported = false;
    /** True if ARB support is forced */
    private static boolean arbSupported = false;
    /** True if the buffer type has been initialised */
    private static boolean inited = false;
    
    /**
     * Initialise the buffer choosing mechanism
     */
    private static void init() {
        // Repeat calls return at once, so the flags are set and logged only on the first buffer
        // created.
        if (inited) {
            return;
        }
        
        // Set before the flags are assigned so that every later call takes the early return above.
        inited = true;
        
        vboSupported = false;
        arbSupported = false;
        
        Log.log("Using ARB Vertex Buffer Objects: "+arbSupported);
    }
    
    /**
     * Private constructor to prevent instantiation
     */
    private BufferFactory() {}
    
    /**
     * Create a default type of triangle buffer for the current machine based on
     * capabilities and configuration
     * 
     * @return A triange buffer of a default type
     */
    public static TriangleBuffer createTriangleBuffer() {
        init();
        
        // The ARB buffer is built only when arbSupported is true; in every other case the
        // list-based buffer is returned.
        if (arbSupported) {
            return new ARBTriangleBuffer();
        }
        
        return new ListTriangleBuffer();
    }
    
    /**
     * Create an indexed triangle buffer. An indexed triangle buffer allows sets
     * of triangles to be built up from any number of input points. The order in which
     * the points are input isn't specified and then each set can reference these 
     * points how it sees fit.
     * 
     * @return A newly constructed indexed triangle buffer 
     */
    public static IndexedTriangleBuffer createIndexedTriangleBuffer() {
        init();
        
        // Same choice as for plain buffers, with the vertex array version as the fallback.
        if (arbSupported) {
            return new ARBIndexedTriangleBuffer();
        }
        
        return new VAIndexedTriangleBuffer();
    }
}
