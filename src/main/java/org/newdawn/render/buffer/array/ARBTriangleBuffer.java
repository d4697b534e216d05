package org.newdawn.render.buffer.array;

import static org.lwjgl.opengl.GL11.*;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBVertexBufferObject;
import org.newdawn.render.buffer.TriangleBuffer;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * An ARB Vertex Buffer Object based triangle buffer
 */
public class ARBTriangleBuffer implements TriangleBuffer {
    /** The list of vertices so far */
    private ArrayList verts = new ArrayList();
    /** The list of normals */
    private ArrayList norms = new ArrayList();
    /** The list of texture coords */
    private ArrayList texs = new ArrayList();
    
    /** The list of starting vertex offsets of each set */
    private ArrayList offs = new ArrayList();
    
    /** The starting vertex offset of each set, followed by the total vertex count */ 
    private int[] offsets;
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
    /** True if we've got normals enabled */
    private boolean normalsEnabled = true;
    
    /**
     * Create a new GL based Vertex Buffer object
     */
    public ARBTriangleBuffer() {
    }
    
    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#startSet()
     */
    public int startSet() {
        // A set is recorded only by the vertex count when it starts. It runs until the next set's
        // start, or until the end of all points.
        offs.add(new Integer(verts.size()));
        
        // The ID is the set's position in offs, so IDs are 0, 1, 2 in call order.
        return offs.size()-1;
    }

    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#addPoint(org.newdawn.render.util.Tuple3, org.newdawn.render.util.Tuple3, org.newdawn.render.util.Tuple2)
     */
    public void addPoint(Tuple3 vertex, Tuple3 normal, Tuple2 tex) {
        verts.add(vertex);
        norms.add(normal);
        texs.add(tex);
    }

    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#endSet()   
     */
    public void endSet() {
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#render(int)
     */
    public void render(int id) {
        // much simpler as its all pre-loaded into VBOs
        glEnableClientState(GL_VERTEX_ARRAY);
        glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        if (normalsEnabled) {
            glEnableClientState(GL_NORMAL_ARRAY);
        } else {
            glDisableClientState(GL_NORMAL_ARRAY);
        }

        // now the vertices
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, vertVBO);
        // With a VBO bound, the final argument is a byte offset into it. Stride 0 means 3 packed
        // floats per vertex.
        glVertexPointer(3, GL_FLOAT, 0, 0L);

        // and the textures
        ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, texVBO);
        glTexCoordPointer(2, GL_FLOAT, 0, 0L);
        
        // and the normals
        if (normalsEnabled) {
            ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, normVBO);
            glNormalPointer(GL_FLOAT, 0, 0L);
        }
        
        // The count is the gap to the next start. For example, with offsets [0, 6, 9], set 1 draws
        // 3 vertices starting at vertex 6.
        glDrawArrays(GL_TRIANGLES, offsets[id], (offsets[id+1]-offsets[id]));
    }
    
    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#commit()
     */
    public void commit() {
        // The array has one slot more than there are sets, for an end marker.
        int total = offs.size();
        offsets = new int[total+1];
        for (int i=0;i<total;i++)
        {
            offsets[i] = ((Integer) offs.get(i)).intValue();
        }
        // The end marker is the total vertex count, so the last set also has a following offset
        // when its length is taken.
        offsets[total] = verts.size();

        // The three lists grow together in addPoint, so index i matches across them. For example,
        // 5 points give 15, 15 and 10 floats.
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
        offs.clear();
        verts.clear();
        norms.clear();
        texs.clear();
        // After this only offsets and the three VBO names remain, so commit can run only once.
        texs = null;
        verts = null;
        norms = null;
        offs = null;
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
     * @see org.newdawn.render.buffer.TriangleBuffer#disableNormals()
     */
    public void disableNormals() {
        normalsEnabled = false;
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#release()
     */
    public void release() {
        // Each VBO name is deleted through its own one-element buffer, flipped to a limit of 1.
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
