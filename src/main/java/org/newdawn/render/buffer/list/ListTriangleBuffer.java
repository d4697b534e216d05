package org.newdawn.render.buffer.list;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.render.buffer.TriangleBuffer;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;

/**
 * A triangle buffer that compiles each set into a GL display list
 */
public class ListTriangleBuffer implements TriangleBuffer {
    /** The vertices of the current set */
    private ArrayList verts = new ArrayList();
    /** The normals of the current set */
    private ArrayList norms = new ArrayList();
    /** The texture coordinates of the current set */
    private ArrayList texs = new ArrayList();
    /** The display list IDs of each set, in set ID order */
    private ArrayList lists = new ArrayList();
    /** True if we've got normals enabled */
    private boolean normalsEnabled = true;

    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#disableNormals()
     */
    public void disableNormals() {
        normalsEnabled = false;
    }

    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#startSet()
     */
    public int startSet() {
        verts.clear();
        norms.clear();
        texs.clear();

        return lists.size();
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
        int list = GL11.glGenLists(1);
        GL11.glNewList(list, GL11.GL_COMPILE);
        GL11.glBegin(GL11.GL_TRIANGLES);
        for (int i=0;i<verts.size();i++) {
            if (normalsEnabled) {
                Tuple3 n = (Tuple3) norms.get(i);
                GL11.glNormal3f(n.x, n.y, n.z);
            }
            Tuple2 t = (Tuple2) texs.get(i);
            GL11.glTexCoord2f(t.x, t.y);
            Tuple3 v = (Tuple3) verts.get(i);
            GL11.glVertex3f(v.x, v.y, v.z);
        }
        GL11.glEnd();
        GL11.glEndList();

        lists.add(new Integer(list));
    }

    /**
     * @see org.newdawn.render.buffer.TriangleBuffer#commit()
     */
    public void commit() {
        // each set was compiled into its display list as it ended
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#render(int)
     */
    public void render(int id) {
        GL11.glCallList(((Integer) lists.get(id)).intValue());
    }

    /**
     * @see org.newdawn.render.buffer.RenderableBuffer#release()
     */
    public void release() {
        for (int i=0;i<lists.size();i++) {
            GL11.glDeleteLists(((Integer) lists.get(i)).intValue(), 1);
        }
    }
}
