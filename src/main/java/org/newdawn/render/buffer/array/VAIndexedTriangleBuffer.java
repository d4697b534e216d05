package org.newdawn.render.buffer.array;

import static org.lwjgl.opengl.GL11.*;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.newdawn.render.buffer.IndexedTriangleBuffer;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * A vertex array indexed triangle buffer
 *
 * @see org.newdawn.render.buffer.IndexedTriangleBuffer
 */
public class VAIndexedTriangleBuffer implements IndexedTriangleBuffer {
    /** The list of vertices so far */
    private ArrayList verts = new ArrayList();
    /** The list of normals */
    private ArrayList norms = new ArrayList();
    /** The list of texture coords */
    private ArrayList texs = new ArrayList();
    
    /** The buffer of vertex pointers so far defined */
    private ArrayList inds = new ArrayList();
    /** The list of indicies for each set - these are indicies to the storage above */
    private ArrayList frames = new ArrayList();
    
    /** The vertex buffer */ 
    private FloatBuffer vertices;
    /** The normal buffer */ 
    private FloatBuffer normals;
    /** The texture buffer */ 
    private FloatBuffer textures;

    /** The vert index buffer */ 
    private IntBuffer[] indicies;

    /** The ID of the current set */
    private int currentID;
    
    /** The number of vertices in each buffer */
    private int[] vertCount;
    
    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#startSet()
     */
    public int startSet() {
        // The ID is the slot endSet will append at in frames. Each set gets a fresh index list, so
        // the sets' indices never mix.
        currentID = frames.size();
        inds = new ArrayList();
        
        return currentID;
    }

    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#addPoint(org.newdawn.render.util.Tuple3, org.newdawn.render.util.Tuple3, org.newdawn.render.util.Tuple2)
     */
    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 tex) {
        verts.add(vertex);
        norms.add(normal);
        texs.add(tex);
    }

    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#endSet()
     */
    public void endSet() {
        // The index list is copied into a direct buffer. Flip sets the limit to the count and the
        // position to 0 for glDrawElements.
        IntBuffer buf = BufferUtils.createIntBuffer(inds.size());
        
        for (int i=0;i<inds.size();i++) {
            buf.put(((Integer) inds.get(i)).intValue());
        }
        buf.flip();
        
        frames.add(buf);
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#render(int)
     */
    public void render(int id) {
        // the vertex array rendering
        glVertexPointer(3, 0, vertices);
        // These are client-side arrays with stride 0, read at draw time. They depend on the client
        // states that commit enables.
        glNormalPointer(0, normals);
        glTexCoordPointer(2, 0, textures);
        
        glDrawElements(GL_TRIANGLES, indicies[id]);
    }
    
    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#commit()
     */
    public void commit() {
        // the vertex array rendering
        glEnableClientState(GL_VERTEX_ARRAY);
        // The client states are enabled once here rather than in render, so they must still be on
        // whenever render is called.
        glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        glEnableClientState(GL_NORMAL_ARRAY);
        
        // These buffers are kept for the life of the object, because GL reads them from client
        // memory on every draw.
        vertices = BufferUtils.createFloatBuffer(verts.size()*3);
        normals = BufferUtils.createFloatBuffer(verts.size()*3);
        textures = BufferUtils.createFloatBuffer(verts.size()*2);
        
        for (int i=0;i<verts.size();i++) {
            Tuple3 v = (Tuple3) verts.get(i);
            vertices.put(v.x).put(v.y).put(v.z);
            
            Tuple3 n = (Tuple3) norms.get(i);
            normals.put(n.x).put(n.y).put(n.z);
            
            Tuple2 t = (Tuple2) texs.get(i);
            textures.put(t.x).put(t.y);
        }
        vertices.flip();
        normals.flip();
        textures.flip();
        
        // Entry i matches the ID that startSet returned for the i-th set.
        indicies = new IntBuffer[frames.size()];
        for (int i=0;i<frames.size();i++) {
            indicies[i] = (IntBuffer) frames.get(i);
        }
        
        // After this, render uses only the float buffers and indicies.
        frames.clear();
        verts.clear();
        norms.clear();
        texs.clear();
        inds.clear();
        
        inds = null;
        frames = null;
        texs = null;
        verts = null;
        norms = null;
    }

    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#addPointIndex(int)
     */
    public void addPointIndex(int index) {
        // Points must be added before they are referenced, and the call belongs between a startSet
        // and endSet pair.
        if (index >= verts.size()) {
            throw new RuntimeException("Attempt to use undefined vertex: "+index);
        }
        
        inds.add(new Integer(index));
    }
    
    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#release()
     */
    public void release() {
        // nothing to clean up here since storage is held in client side buffers
    }
}
