package org.newdawn.render.buffer.array;

import static org.lwjgl.opengl.GL11.*;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBVertexBufferObject;
import org.newdawn.render.buffer.IndexedTriangleBuffer;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * An ARB based implementiation of the indexed triangle buffer
 */
public class ARBIndexedTriangleBuffer implements IndexedTriangleBuffer {
    /** The list of vertices so far */
    private ArrayList verts = new ArrayList();
    /** The list of normals */
    private ArrayList norms = new ArrayList();
    /** The list of texture coords */
    private ArrayList texs = new ArrayList();
    
    /** The list of indicies for each set - these are indicies to the storage above */
    private ArrayList frames = new ArrayList();
    
    /** The buffer of vertex pointers so far defined */
    private ArrayList inds;
    
    /** The vert index buffer */ 
    private IntBuffer[] indicies;
    /** The reference to the vertex VBO contained by ARB */ 
    private int vertVBO;
    /** The reference to the texture VBO contained by ARB */ 
    private int texVBO;
    /** The reference to the normal VBO contained by ARB */ 
    private int normVBO;
    
    /** The vertex buffer */ 
    private FloatBuffer vertices;
    /** The normal buffer */ 
    private FloatBuffer normals;
    /** The texture buffer */ 
    private FloatBuffer textures;
    
    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#startSet()
     */
    public int startSet() {
        // A non-null inds marks an open set. Sets cannot nest, and endSet sets inds back to null.
        if (inds != null) {
            throw new RuntimeException("Attempting to start a set while one is already started");
        }
        inds = new ArrayList();
        // The ID is the slot endSet will fill in frames. Only one set can be open at a time, so
        // IDs run 0, 1, 2 in the order the sets are ended.
        return frames.size();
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
        if (inds == null) {
            throw new RuntimeException("Attempt to endSet() before starting one");
        }
        
        // Sized exactly to the index count. Flip sets the limit to that count and the position to
        // 0, so glDrawElements reads the whole list. For example, 6 indices give two triangles.
        IntBuffer buf = BufferUtils.createIntBuffer(inds.size());
        for (int i=0;i<inds.size();i++) {
            buf.put(((Integer) inds.get(i)).intValue());
        }
        buf.flip();
        
        frames.add(buf);
        inds = null;
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#render(int)
     */
    public void render(int id) {
        // Commit sets frames to null, so a non-null value means commit has not run yet.
        if (frames != null) {
            throw new RuntimeException("Attempt to render before commit()");
        }

        // much simpler as its all pre-loaded into VBOs
        glEnableClientState(GL_VERTEX_ARRAY);
        glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        glEnableClientState(GL_NORMAL_ARRAY);

        // now the vertices
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, vertVBO);
        // While a VBO is bound, the last argument is a byte offset into it, not a client pointer.
        // Stride 0 means the data is packed at 3 floats per vertex.
        glVertexPointer(3, GL_FLOAT, 0, 0L);
        
        // and the normals
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, normVBO);
        glNormalPointer(GL_FLOAT, 0, 0L);

        // and the textures
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, texVBO);
        glTexCoordPointer(2, GL_FLOAT, 0, 0L);
        
        // draw it all now
        glDrawElements(GL_TRIANGLES, indicies[id]);
    }

    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#commit()
     */
    public void commit() {
        // An empty buffer is refused, and so is an open set, because its indices would never reach
        // frames.
        if (frames.size() == 0) {
            throw new RuntimeException("commit() attempted with no frames");
        }
        if (inds != null) {
            throw new RuntimeException("commit() attempted in mid-set definition, remember to call endSet()");
        }
        
        indicies = new IntBuffer[frames.size()];
        for (int i=0;i<frames.size();i++) {
            indicies[i] = (IntBuffer) frames.get(i);
        }
        
        // addPoint grows all three lists together, so entry i in each belongs to the same point.
        // For example, 4 points give 12 vertex, 12 normal and 8 texture floats.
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
        // Flipped so that each upload sees exactly the written range.
        vertices.flip();
        normals.flip();
        textures.flip();

        // now lets chuck up all those nice VBOs ready
        //
        // well start with vertices - generate a reference and then throw
        // all the data up to the server
        vertVBO = genVBO();
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, vertVBO);
        ARBVertexBufferObject.glBufferDataARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 
                          vertices, 
                          ARBVertexBufferObject.GL_STATIC_DRAW_ARB);

        // next the textures
        texVBO = genVBO();
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, texVBO);
        ARBVertexBufferObject.glBufferDataARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 
                          textures, 
                          ARBVertexBufferObject.GL_STATIC_DRAW_ARB);

        // and finally the normals
        normVBO = genVBO();
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, normVBO);
        ARBVertexBufferObject.glBufferDataARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 
                          normals, 
                          ARBVertexBufferObject.GL_STATIC_DRAW_ARB);
        
        // best reclaim a bit of heap
        normals.clear();
        vertices.clear();
        textures.clear();
        // Render tests frames for null to know commit has run. The point lists are dropped as
        // well, so no further sets can be defined.
        frames.clear();
        verts.clear();
        norms.clear();
        texs.clear();
        texs = null;
        verts = null;
        norms = null;
        frames = null;
    }

    /**
     * Generate the VBO for a particular type of buffer
     * 
     * @return The ID of the VBO built
     */
    private int genVBO() {
        // A one-element buffer receives the generated name, and get reads it from position 0.
        IntBuffer buffer = BufferUtils.createIntBuffer( 1 );
        ARBVertexBufferObject.glGenBuffersARB(buffer);
        
        return buffer.get();
    }

    /**
     * @see org.newdawn.render.buffer.IndexedTriangleBuffer#addPointIndex(int)
     */
    public void addPointIndex(int index) {
        // Points must be added before they are referenced, and the call belongs between startSet
        // and endSet.
        if (index >= verts.size()) {
            throw new RuntimeException("Attempt to use undefined vertex: "+index);
        }
        
        inds.add(new Integer(index));
    }
    
    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#release()
     */
    public void release() {
        // Each name is deleted through its own one-element buffer. Flip gives it a limit of 1.
        IntBuffer buff = BufferUtils.createIntBuffer(1);
        
        buff.put(vertVBO);
        buff.flip();
        
        ARBVertexBufferObject.glDeleteBuffersARB(buff);

        buff = BufferUtils.createIntBuffer(1);
        buff.put(texVBO);
        buff.flip();
        
        ARBVertexBufferObject.glDeleteBuffersARB(buff);

        buff = BufferUtils.createIntBuffer(1);
        buff.put(normVBO);
        buff.flip();
        
        ARBVertexBufferObject.glDeleteBuffersARB(buff);
    }
}
