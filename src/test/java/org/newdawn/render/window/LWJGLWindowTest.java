package org.newdawn.render.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.TestDisplay;
import org.newdawn.render.util.Tuple3;

/**
 * Tests the game window, its loop, mode changes, ortho view and camera
 */
public class LWJGLWindowTest {
    /** The folder for test files */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The pixel read during the last render */
    private int drawn;

    /**
     * Draw a red 10 pixel square at (x, y) in the ortho view
     * 
     * @param x The x position of the square
     * @param y The y position of the square
     */
    private static void square(int x, int y) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor3f(1, 0, 0);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x, y + 10);
        GL11.glVertex2f(x + 10, y + 10);
        GL11.glVertex2f(x + 10, y);
        GL11.glEnd();
    }

    /**
     * The loop calls update then render, what render draws reaches the frame, and frames are counted
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void loopUpdatesRendersAndCountsFrames() throws Exception {
        final LWJGLWindow window = TestDisplay.open();
        assertEquals("init", TestDisplay.listener.calls.get(0));
        TestDisplay.listener.calls.clear();
        TestDisplay.listener.onRender = new Runnable() {
            public void run() {
                window.enterOrtho();
                square(200, 100);
                window.leaveOrtho();
                drawn = TestDisplay.pixel(205, 105);
            }
        };
        try {
            window.loop();
            assertEquals(Arrays.asList("update", "render"), TestDisplay.listener.calls);
            assertEquals(0xff0000, drawn);

            long end = System.currentTimeMillis() + 3000;
            while ((window.getFPS() == 0) && (System.currentTimeMillis() < end)) {
                window.loop();
            }
            assertTrue(window.getFPS() > 0);
        } finally {
            TestDisplay.listener.onRender = null;
        }

        window.setTitle("renamed");
        assertEquals("renamed", Display.getTitle());
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, 0x00ff00ff);
        window.setIcon(TestDisplay.writeTGA(new File(folder.getRoot(), "icon.tga"), 16, 16, 24, false, pixels));
    }

    /**
     * A new size rebuilds GL between the listener's destroy and reinit, windowed even at a size the
     * screen does not list; the same size and mode does nothing
     */
    @Test
    public void setDimensionsRebuildsForANewSizeOnly() {
        TestDisplay.open();
        TestDisplay listener = new TestDisplay();
        LWJGLWindow window = new LWJGLWindow("resize", listener, 640, 480, false);

        assertTrue(window.setDimensions(TestDisplay.WIDTH, TestDisplay.HEIGHT, false));
        assertEquals(Arrays.asList("destroy", "reinit"), listener.calls);
        assertEquals(TestDisplay.WIDTH, Display.getDisplayMode().getWidth());
        assertFalse(window.setDimensions(TestDisplay.WIDTH, TestDisplay.HEIGHT, false));
        assertEquals(2, listener.calls.size());

        assertTrue(window.setDimensions(640, 480, false));
        assertEquals(640, Display.getDisplayMode().getWidth());
        assertEquals(4, listener.calls.size());
        window.setDimensions(TestDisplay.WIDTH, TestDisplay.HEIGHT, false);
    }

    /**
     * The ortho view maps one unit to a pixel from the top left, or centres a smaller area
     */
    @Test
    public void orthoDrawsAtPixelPositions() {
        LWJGLWindow window = TestDisplay.open();
        window.enterOrtho();
        square(300, 200);
        window.leaveOrtho();
        assertEquals(0xff0000, TestDisplay.pixel(300, 200));
        assertEquals(0xff0000, TestDisplay.pixel(309, 209));
        assertEquals(0, TestDisplay.pixel(310, 210));
        assertTrue(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
        assertTrue(GL11.glIsEnabled(GL11.GL_TEXTURE_2D));

        window.enterOrtho(TestDisplay.WIDTH - 200, TestDisplay.HEIGHT - 100);
        square(0, 0);
        window.leaveOrtho();
        assertEquals(0xff0000, TestDisplay.pixel(100, 50));
        assertEquals(0, TestDisplay.pixel(99, 49));
    }

    /**
     * lookAt moves the camera in the perspective view and is refused in the isometric one
     */
    @Test
    public void lookAtIsRefusedInIsoMode() {
        LWJGLWindow window = TestDisplay.open();
        float[] identity = modelView();
        Tuple3 center = new Tuple3(0, 0, 0);
        Tuple3 up = new Tuple3(0, 1, 0);

        new LWJGLWindow("iso", new TestDisplay(), 800, 600, true).lookAt(new Tuple3(0, 0, 5), center, up);
        assertArrayEquals(identity, modelView(), 0);

        window.lookAt(new Tuple3(0, 0, 5), center, up);
        assertEquals(-5, modelView()[14], 0.0001f);
    }

    /**
     * Get the current modelview matrix
     * 
     * @return The matrix, column by column
     */
    private static float[] modelView() {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, buffer);
        float[] matrix = new float[16];
        buffer.get(matrix);
        return matrix;
    }
}
