package org.newdawn.render;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.window.LWJGLWindow;
import org.newdawn.render.window.WindowListener;

/**
 * Opens one display for the tests through LWJGLWindow, records the calls a
 * window makes to its listener, reads pixels back and writes test files
 */
public class TestDisplay implements WindowListener {
    /** The width of the display */
    public static final int WIDTH = 1024;
    /** The height of the display */
    public static final int HEIGHT = 768;
    /** The window that the drawing tests share */
    public static LWJGLWindow window;
    /** The listener of the shared window */
    public static TestDisplay listener;

    /** The names of the calls made to this listener, in order */
    public ArrayList calls = new ArrayList();
    /** The drawing to do in render(), or null */
    public Runnable onRender;

    /**
     * Open the display if it is not open yet, and start a clean frame
     * 
     * @return The window that owns the display
     */
    public static LWJGLWindow open() {
        if (window == null) {
            listener = new TestDisplay();
            window = new LWJGLWindow("test", listener, WIDTH, HEIGHT, false);
            assertTrue(window.updateDisplayMode());
            window.init();
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glLoadIdentity();
        return window;
    }

    /**
     * Read a pixel of the frame being drawn
     * 
     * @param x The x position, from the left
     * @param y The y position, from the top as in the ortho view
     * @return The colour as 0xRRGGBB
     */
    public static int pixel(int x, int y) {
        ByteBuffer buffer = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(x, HEIGHT - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        return ((buffer.get(0) & 0xff) << 16) | ((buffer.get(1) & 0xff) << 8) | (buffer.get(2) & 0xff);
    }

    /**
     * Get a file in the test class path folder, where the class path finds it by name
     * 
     * @param name The name of the file
     * @return The file
     * @throws Exception Indicates the folder could not be found
     */
    public static File classPathFile(String name) throws Exception {
        return new File(new File(TestDisplay.class.getProtectionDomain().getCodeSource().getLocation().toURI()), name);
    }

    /**
     * Write an uncompressed true colour TGA file
     * 
     * @param file The file to write
     * @param width The width of the image
     * @param height The height of the image
     * @param depth 24 or 32 bits a pixel
     * @param topFirst True if the file stores the top row first
     * @param rgba The pixels as 0xRRGGBBAA, top row first
     * @return The path of the file written
     * @throws IOException Indicates a failure to write the file
     */
    public static String writeTGA(File file, int width, int height, int depth, boolean topFirst, int[] rgba) throws IOException {
        ByteBuffer data = ByteBuffer.allocate(18 + (width * height * depth / 8)).order(ByteOrder.LITTLE_ENDIAN);
        data.put(2, (byte) 2).putShort(12, (short) width).putShort(14, (short) height);
        data.put(16, (byte) depth).put(17, (byte) (topFirst ? 0x20 : 0)).position(18);
        for (int row = 0; row < height; row++) {
            int y = topFirst ? row : height - 1 - row;
            for (int x = 0; x < width; x++) {
                int color = rgba[(y * width) + x];
                data.put((byte) (color >> 8)).put((byte) (color >> 16)).put((byte) (color >> 24));
                if (depth == 32) {
                    data.put((byte) color);
                }
            }
        }
        Files.write(file.toPath(), data.array());
        return file.getPath();
    }

    /**
     * Build an MD3 file of one mesh with one skin
     * 
     * @param frames The vertices of each frame as [frame][vertex][x, y, z], in 1/64 units
     * @param tris The vertex indexes of each triangle
     * @return The bytes of the file
     */
    public static byte[] md3(short[][][] frames, int[][] tris) {
        int verts = frames[0].length;
        int texStart = 176 + (tris.length * 12);
        int vertStart = texStart + (verts * 8);
        int meshSize = vertStart + (frames.length * verts * 8);
        ByteBuffer data = ByteBuffer.allocate(108 + meshSize).order(ByteOrder.LITTLE_ENDIAN);
        data.put("IDP3".getBytes()).putInt(15).position(76);
        data.putInt(frames.length).putInt(0).putInt(1).putInt(0).putInt(108).putInt(108).putInt(108).putInt(108 + meshSize);
        data.put("IDP3".getBytes()).position(180);
        data.putInt(frames.length).putInt(1).putInt(verts).putInt(tris.length);
        data.putInt(176).putInt(108).putInt(texStart).putInt(vertStart).putInt(meshSize).position(108 + 176);
        for (int i = 0; i < tris.length; i++) {
            data.putInt(tris[i][0]).putInt(tris[i][1]).putInt(tris[i][2]);
        }
        data.position(108 + vertStart);
        for (int f = 0; f < frames.length; f++) {
            for (int i = 0; i < verts; i++) {
                // a zero normal encoding gives the normal (0, 0, 1)
                data.putShort(frames[f][i][0]).putShort(frames[f][i][1]).putShort(frames[f][i][2]).putShort((short) 0);
            }
        }
        return data.array();
    }

    /**
     * @see org.newdawn.render.window.WindowListener#init()
     */
    public void init() {
        calls.add("init");
    }

    /**
     * @see org.newdawn.render.window.WindowListener#render(int)
     */
    public void render(int delta) {
        calls.add("render");
        if (onRender != null) {
            onRender.run();
        }
    }

    /**
     * @see org.newdawn.render.window.WindowListener#update(int)
     */
    public void update(int delta) {
        calls.add("update");
    }

    /**
     * @see org.newdawn.render.window.WindowListener#destroy()
     */
    public void destroy() {
        calls.add("destroy");
    }

    /**
     * @see org.newdawn.render.window.WindowListener#reinit()
     */
    public void reinit() {
        calls.add("reinit");
    }

    /**
     * @see org.newdawn.render.window.WindowListener#closeRequested()
     */
    public boolean closeRequested() {
        return true;
    }
}
