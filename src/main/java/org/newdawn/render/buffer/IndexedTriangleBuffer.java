package org.newdawn.render.buffer;

import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * An indexed buffer contains a store of verticies which is then referenced
 * when forming sets of triangles. Once all the sets are defined
 * the render choice can be taken at runtime using the frame mechanism in
 * the renderable buffer interface 
 */
public interface IndexedTriangleBuffer extends RenderableBuffer {
    /**
     * Start defining a new set of triangles
     * 
     * @return The ID of the set to use for rendering and to distinguish it from other sets
     */
    int startSet();
    
    /**
     * Add a point to the store of points. Nothing assumed about the type of triangles
     * generated here. Triangles are generated in the order that verticies are
     * referenced using point indexes
     * 
     * @param vertex The vertex for this point
     * @param normal The normal for this point
     * @param tex The texture coordinate for this point
     */
    void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 tex);
    
    /**
     * Add a reference to a previously defined point (e.g. one previously added to
     * the store of points)
     *
     * @param index The index of the point to reference when rendering the currently set
     */
    void addPointIndex(int index);
    
    /**
     * End the current set. 
     */
    void endSet();
    
    /**
     * Initialise the buffer once all the sets are defined (@see endSet()). 
     */
    void commit();
}
