package org.newdawn.render.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.TestDisplay;
import org.newdawn.render.texture.TextureLoader;
import org.newdawn.render.util.Color;
import org.newdawn.render.window.LWJGLWindow;

/**
 * Tests drawing sprites and sprite sheets in the ortho view
 */
public class SpriteTest {
    /** Red */
    private static final int RED = 0xff0000;
    /** Blue */
    private static final int BLUE = 0x0000ff;

    /**
     * Write an image on the class path made of square cells of one colour each
     * 
     * @param name The name of the file
     * @param cell The size of a cell in pixels
     * @param colors The colours of the cells as [row][column], in 0xRRGGBB
     * @return The class path reference of the image
     * @throws Exception Indicates a failure to write the image
     */
    private static String cells(String name, int cell, int[][] colors) throws Exception {
        int width = cell * colors[0].length;
        int[] pixels = new int[width * cell * colors.length];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (colors[i / width / cell][(i % width) / cell] << 8) | 0xff;
        }
        TestDisplay.writeTGA(TestDisplay.classPathFile(name), width, cell * colors.length, 24, false, pixels);
        return name;
    }

    /**
     * A sprite draws at its position, mirrored when flipped, and centred when rotated
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void spriteDrawsPlainFlippedAndRotated() throws Exception {
        LWJGLWindow window = TestDisplay.open();
        // a 6 by 6 image, red on the left and blue on the right, in an 8 by 8 texture
        Sprite sprite = new Sprite(cells("halves.tga", 3, new int[][] {{RED, BLUE}, {RED, BLUE}}));
        assertEquals(6, sprite.getWidth());
        window.enterOrtho();
        sprite.draw(100, 100);
        new SpriteSheet(cells("other.tga", 2, new int[][] {{0xffffff}}), 2, 2);
        sprite.draw(100, 200);
        sprite.setFlipX(true);
        sprite.draw(200, 100);
        sprite.setFlipX(false);
        sprite.drawRotated(300, 300, 180);
        window.leaveOrtho();

        for (int y = 100; y <= 200; y += 100) {
            assertEquals(Arrays.asList(0, RED, RED, BLUE, BLUE, 0), Arrays.asList(TestDisplay.pixel(99, y),
                    TestDisplay.pixel(100, y + 5), TestDisplay.pixel(102, y), TestDisplay.pixel(103, y),
                    TestDisplay.pixel(105, y + 5), TestDisplay.pixel(106, y)));
        }
        assertEquals(Arrays.asList(BLUE, BLUE, RED, RED), Arrays.asList(TestDisplay.pixel(200, 100),
                TestDisplay.pixel(202, 100), TestDisplay.pixel(203, 100), TestDisplay.pixel(205, 105)));
        assertEquals(Arrays.asList(0, BLUE, BLUE, RED, RED, 0), Arrays.asList(TestDisplay.pixel(196, 300),
                TestDisplay.pixel(297, 297), TestDisplay.pixel(299, 302), TestDisplay.pixel(300, 297),
                TestDisplay.pixel(302, 302), TestDisplay.pixel(303, 300)));
    }

    /**
     * A sheet draws the chosen cell plain, scaled, inside the caller's quads and shaded top to bottom
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void sheetDrawsCells() throws Exception {
        LWJGLWindow window = TestDisplay.open();
        // three cells across, so the 24 pixel wide image lies in a 32 pixel wide texture
        String ref = cells("sheet.tga", 8, new int[][] {{RED, BLUE, RED}, {0xffffff, 0x00ff00, RED}});
        SpriteSheet sheet = new SpriteSheet(ref, 8, 8);
        window.enterOrtho();
        sheet.draw(100, 100, 1, 0);
        sheet.draw(200, 100, 1, 1, 2f);
        TextureLoader.get().getTextureLinear(ref).bind();
        GL11.glBegin(GL11.GL_QUADS);
        sheet.drawQuad(300, 100, 0, 1, 1f);
        sheet.drawQuad(320, 100, 0, 0, 4, 4);
        GL11.glEnd();
        sheet.draw(400, 100, 0, 1, new Color(1, 1, 1, 1), new Color(0, 0, 0, 1));
        window.leaveOrtho();

        assertEquals(Arrays.asList(BLUE, BLUE, 0), Arrays.asList(TestDisplay.pixel(100, 100),
                TestDisplay.pixel(107, 107), TestDisplay.pixel(108, 100)));
        assertEquals(Arrays.asList(0x00ff00, 0x00ff00, 0), Arrays.asList(TestDisplay.pixel(202, 102),
                TestDisplay.pixel(213, 113), TestDisplay.pixel(216, 108)));
        assertEquals(Arrays.asList(0xffffff, 0, RED, 0), Arrays.asList(TestDisplay.pixel(303, 103),
                TestDisplay.pixel(308, 103), TestDisplay.pixel(321, 101), TestDisplay.pixel(324, 101)));
        int top = TestDisplay.pixel(403, 100) & 0xff;
        int middle = TestDisplay.pixel(403, 104) & 0xff;
        int bottom = TestDisplay.pixel(403, 107) & 0xff;
        assertTrue(top + " " + middle + " " + bottom, (top > 200) && (middle > 80) && (middle < 180) && (bottom < 40));
    }
}
