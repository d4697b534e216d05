package org.newdawn.render.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.lwjgl.opengl.ARBVertexBufferObject;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.TestDisplay;
import org.newdawn.render.buffer.array.ARBIndexedTriangleBuffer;
import org.newdawn.render.buffer.array.ARBTriangleBuffer;
import org.newdawn.render.buffer.array.VAIndexedTriangleBuffer;
import org.newdawn.render.buffer.array.VATriangleBuffer;
import org.newdawn.render.util.Tuple2;
import org.newdawn.render.util.Tuple3;
import org.newdawn.render.window.LWJGLWindow;

/**
 * Tests building and rendering triangle buffers
 */
public class BufferTest {
    /** The normal of every point */
    private static final Tuple3 NORMAL = new Tuple3(0, 0, 1);
    /** The texture coordinate of every point */
    private static final Tuple2 TEX = new Tuple2(0, 0);

    /**
     * Get a corner of the triangle of a set: set 0 on the left, set 1 on the right
     * 
     * @param set The set the triangle belongs to
     * @param i The index of the corner
     * @return The corner in the ortho view
     */
    private static Tuple3 corner(int set, int i) {
        return new Tuple3(100 + (set * 200) + ((i == 2) ? 50 : 0), (i == 0) ? 100 : 150, 0);
    }

    /**
     * Fill a buffer with a triangle a set, and commit it
     * 
     * @param buffer The buffer to fill
     * @return The buffer
     */
    private static TriangleBuffer fill(TriangleBuffer buffer) {
        for (int set = 0; set < 2; set++) {
            assertEquals(set, buffer.startSet());
            for (int i = 0; i < 3; i++) {
                buffer.addPoint(corner(set, i), NORMAL, TEX);
            }
            buffer.endSet();
        }
        buffer.commit();
        return buffer;
    }

    /**
     * Fill an indexed buffer with a triangle a set, and commit it
     * 
     * @param buffer The buffer to fill
     * @return The buffer
     */
    private static IndexedTriangleBuffer fill(final IndexedTriangleBuffer buffer) {
        for (int set = 0; set < 2; set++) {
            assertEquals(set, buffer.startSet());
            for (int i = 0; i < 3; i++) {
                buffer.addPoint(corner(set, i), NORMAL, TEX);
            }
            int missing = (3 * set) + 3;
            assertThrows(RuntimeException.class, () -> buffer.addPointIndex(missing));
            for (int i = 0; i < 3; i++) {
                buffer.addPointIndex((3 * set) + i);
            }
            buffer.endSet();
        }
        buffer.commit();
        return buffer;
    }

    /**
     * Check that rendering each set draws that set's triangle only, then release the buffer
     * 
     * @param buffer The buffer to check
     */
    private static void check(RenderableBuffer buffer) {
        for (int set = 0; set < 2; set++) {
            LWJGLWindow window = TestDisplay.open();
            window.enterOrtho();
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            buffer.render(set);
            ARBVertexBufferObject.glBindBufferARB(ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB, 0);
            window.leaveOrtho();
            assertEquals((set == 0) ? 0xffffff : 0, TestDisplay.pixel(110, 140));
            assertEquals((set == 1) ? 0xffffff : 0, TestDisplay.pixel(310, 140));
        }
        buffer.release();
    }

    /**
     * The factory's buffers render the chosen set only
     */
    @Test
    public void factoryBuffersRenderTheChosenSet() {
        TestDisplay.open();
        check(fill(BufferFactory.createTriangleBuffer()));
        check(fill(BufferFactory.createIndexedTriangleBuffer()));
    }

    /**
     * Each array buffer renders the chosen set only
     */
    @Test
    public void arrayBuffersRenderTheChosenSet() {
        TestDisplay.open();
        check(fill(new ARBTriangleBuffer()));
        check(fill(new VATriangleBuffer()));
        check(fill(new ARBIndexedTriangleBuffer()));
        check(fill(new VAIndexedTriangleBuffer()));
    }

    /**
     * The ARB indexed buffer refuses to render before commit, and to commit with no sets or in mid-set
     */
    @Test
    public void arbIndexedBufferRefusesMisuse() {
        final ARBIndexedTriangleBuffer buffer = new ARBIndexedTriangleBuffer();
        assertThrows(RuntimeException.class, () -> buffer.commit());
        buffer.startSet();
        assertThrows(RuntimeException.class, () -> buffer.startSet());
        assertThrows(RuntimeException.class, () -> buffer.commit());
        buffer.endSet();
        assertThrows(RuntimeException.class, () -> buffer.endSet());
        assertThrows(RuntimeException.class, () -> buffer.render(0));
    }
}
