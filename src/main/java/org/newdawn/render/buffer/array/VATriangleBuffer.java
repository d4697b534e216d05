package org.newdawn.render.buffer.array;

import static org.lwjgl.opengl.GL11.*;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.newdawn.render.buffer.TriangleBuffer;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * A generic vertex array based triangle buffer. Each set of triangles is
 * held in its own set of vertex, normal and texture buffers
 * 
 * @see org.newdawn.render.buffer.TriangleBuffer
 */
public class VATriangleBuffer implements TriangleBuffer {
    /** The list of vertices so far */
    private ArrayList verts = new ArrayList();
    /** The list of normals */
    private ArrayList norms = new ArrayList();
    /** The list of texture coords */
    private ArrayList texs = new ArrayList();
    
    /** The list of vertex buffers so far */
    private ArrayList vertBuffers = new ArrayList();
    /** The list of normal buffers so far */
    private ArrayList normBuffers = new ArrayList();
    /** The list of texture buffers so far */
    private ArrayList texBuffers = new ArrayList();
    /** The list of vertex counts of each set */
    private ArrayList counts = new ArrayList();
    
    /** The vertex buffer of each set */ 
    private FloatBuffer[] vertices;
    /** The normal buffer of each set */ 
    private FloatBuffer[] normals;
    /** The texture buffer of each set */ 
    private FloatBuffer[] textures;

    /** The ID of the current set */
    private int currentID;

    /** The number of vertices in each buffer */
    private int[] vertCount;
    /** True if we've got normals enabled */
    private boolean normalsEnabled = true;
    
    /**
     * Create a new vertex array based vertex buffer object
     */
    public VATriangleBuffer() {
        
    }
    
    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#startSet()
     */
    public int startSet() {
        // Each set has its own points. The previous set's points were already copied by endSet, so
        // clearing the lists is all that is needed.
        verts.clear();
        norms.clear();
        texs.clear();

        // The ID is the slot endSet will append at in each buffer list.
        currentID = vertBuffers.size();
        return currentID;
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
        // Sized per set. For example, 3 points give 9 vertex, 9 normal and 6 texture floats.
        FloatBuffer vertices = BufferUtils.createFloatBuffer(verts.size()*3);
        FloatBuffer normals = BufferUtils.createFloatBuffer(verts.size()*3);
        FloatBuffer textures = BufferUtils.createFloatBuffer(verts.size()*2);
        
        // The count is recorded in the same order as the buffers, so vertCount[i] matches
        // vertices[i].
        counts.add(new Integer(verts.size()));
        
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
        
        vertBuffers.add(vertices);
        normBuffers.add(normals);
        texBuffers.add(textures);
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#render(int)
     */
    public void render(int id) {
        // the vertex array rendering
        glVertexPointer(3, 0, vertices[id]);
        // Each set has its own buffers, so drawing always starts at vertex 0.
        glNormalPointer(0, normals[id]);
        glTexCoordPointer(2, 0, textures[id]);
        
        glDrawArrays(GL_TRIANGLES, 0, vertCount[id]);
    }
    
    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#commit()
     */
    public void commit() {
        // the vertex array rendering
        glEnableClientState(GL_VERTEX_ARRAY);
        // The client states are enabled once here rather than in render, so they must still be on
        // whenever render is called.
        glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        glEnableClientState(GL_NORMAL_ARRAY);

        int bufferCount = vertBuffers.size();
        
        vertices = new FloatBuffer[bufferCount];
        normals = new FloatBuffer[bufferCount];
        textures = new FloatBuffer[bufferCount];
        vertCount = new int[bufferCount];
        
        // The four lists were appended together in endSet, so index i refers to the same set in
        // each.
        for (int i=0;i<bufferCount;i++) {
            vertices[i] = (FloatBuffer) vertBuffers.get(i);
            normals[i] = (FloatBuffer) normBuffers.get(i);
            textures[i] = (FloatBuffer) texBuffers.get(i);
            
            vertCount[i] = ((Integer) counts.get(i)).intValue();
        }
        
        // Clearing the lists does not free the buffers, because the arrays above still hold them
        // for render.
        vertBuffers.clear();
        texBuffers.clear();
        normBuffers.clear();
        counts.clear();
        texs.clear();
        
        texs = null;
        verts = null;
        norms = null;
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#release()
     */
    public void release() {
        // no resources used in this type of buffer
    }

    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#disableNormals()
     */
    public void disableNormals() {
    }
}
