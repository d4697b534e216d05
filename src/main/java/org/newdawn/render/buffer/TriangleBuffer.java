package org.newdawn.render.buffer;

import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * An interface that may be used to allow simple triangle buffers to be 
 * generated without needing paying attention to the mechanism used. Rendering
 * may then be done using the supplied method.
 */
public interface TriangleBuffer extends RenderableBuffer {
    /**
     * Disables the use of normals on this particular buffer
     */
    void disableNormals();
    
    /**
     * Start defining a new set of triangles
     * 
     * @return The ID of the set to use for rendering and to distinguish it from other frames
     */
    int startSet();
    
    /**
     * Add a point to the current component of the set. Nothing assumed about the type of triangles
     * generated here. Will simply generate triangles in the order that verticies are
     * added
     * 
     * @param vertex The vertex for this point
     * @param normal The normal for this point
     * @param tex The texture coordinate for this point
     */
    void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 tex);
    
    /**
     * End the current set.
     */
    void endSet();
    
    /**
     * Initialise the buffer
     */
    void commit();
}
