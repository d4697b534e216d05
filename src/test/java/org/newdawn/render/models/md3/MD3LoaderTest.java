package org.newdawn.render.models.md3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.TestDisplay;

/**
 * Tests loading and rendering MD3 models
 */
public class MD3LoaderTest {
    /** A triangle over the middle of the view in frame 0, moved to the right in frame 1 */
    private static final short[][][] FRAMES = {
        {{-4096, -4096, 0}, {4096, -4096, 0}, {0, 4096, 0}},
        {{1600, -4096, 0}, {4000, -4096, 0}, {2800, 4096, 0}}};
    /** The one triangle of the model */
    private static final int[][] TRIS = {{0, 1, 2}};
    /** The pixels lit by frame 0: the middle of the view but not the right */
    private static final int[] MIDDLE = {0xffffff, 0};
    /** The pixels lit by frame 1: the right of the view but not the middle */
    private static final int[] RIGHT = {0, 0xffffff};

    /** The folder for test files */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Render a frame of a model in front of the camera
     * 
     * @param model The model to render
     * @param frame The frame to render
     * @return The colours of the middle of the view and of a point to its right
     */
    private static int[] draw(MD3Model model, int frame) {
        TestDisplay.open();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glTranslatef(0, 0, -2);
        model.renderFrame(frame);
        return new int[] {TestDisplay.pixel(512, 384), TestDisplay.pixel(830, 384)};
    }

    /**
     * Write bytes to a file
     * 
     * @param data The bytes to write
     * @return The file written
     * @throws IOException Indicates a failure to write the file
     */
    private File write(byte[] data) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Models load from files and the class path, indexed or not, and render each frame
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void loadsAndRendersFrames() throws Exception {
        File file = write(TestDisplay.md3(FRAMES, TRIS));
        Files.copy(file.toPath(), TestDisplay.classPathFile("model.md3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        TestDisplay.open();
        for (boolean indexed : new boolean[] {false, true}) {
            MD3Model model = MD3Loader.loadFromFile(file, indexed);
            assertEquals(2, model.getFrameCount());
            assertArrayEquals(MIDDLE, draw(model, 0));
            assertArrayEquals(RIGHT, draw(model, 1));
            assertArrayEquals(MIDDLE, draw(model, 2));
            model.release();

            model = MD3Loader.loadFromClasspath("model.md3", indexed);
            assertEquals(2, model.getFrameCount());
            assertArrayEquals(RIGHT, draw(model, 1));
            model.release();
        }

        MD3Model still = MD3Loader.loadFromFile(write(TestDisplay.md3(new short[][][] {FRAMES[1]}, TRIS)), false);
        assertEquals(1, still.getFrameCount());
        assertArrayEquals(RIGHT, draw(still, 0));
        assertArrayEquals(RIGHT, draw(still, 3));
    }

    /**
     * A negative count, a section outside its mesh, a triangle naming a missing vertex and a short file fail
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void refusesMalformedFiles() throws Exception {
        // the offsets of the mesh count, the mesh size and the first vertex index of a triangle
        for (int[] change : new int[][] {{84, -1}, {212, 8 * 6 + 12 + 8 * 3 - 1}, {284, 3}}) {
            ByteBuffer data = ByteBuffer.wrap(TestDisplay.md3(FRAMES, TRIS)).order(ByteOrder.LITTLE_ENDIAN);
            File file = write(data.putInt(change[0], change[1]).array());
            IOException e = assertThrows(IOException.class, () -> MD3Loader.loadFromFile(file, false));
            assertEquals("Invalid MD3", e.getMessage());
        }
        byte[] whole = TestDisplay.md3(FRAMES, TRIS);
        File shortFile = write(Arrays.copyOf(whole, whole.length - 4));
        assertThrows(EOFException.class, () -> MD3Loader.loadFromFile(shortFile, true));
    }
}
