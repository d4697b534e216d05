package org.newdawn.render.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.TestDisplay;
import org.newdawn.state.loading.LoadingList;

/**
 * Tests loading TGA images into textures, now or deferred
 */
public class TextureLoaderTest {
    /** The loader under test */
    private TextureLoader loader = TextureLoader.get();

    /**
     * Write a 5 by 3 image on the class path: red top left, blue bottom right,
     * half transparent green top right, green elsewhere
     * 
     * @param name The name of the file
     * @param depth 24 or 32 bits a pixel
     * @param topFirst True if the file stores the top row first
     * @return The class path reference of the image
     * @throws Exception Indicates a failure to write the image
     */
    static String image(String name, int depth, boolean topFirst) throws Exception {
        int[] pixels = new int[15];
        Arrays.fill(pixels, 0x00ff00ff);
        pixels[0] = 0xff0000ff;
        pixels[4] = 0x00ff0080;
        pixels[14] = 0x0000ffff;
        TestDisplay.writeTGA(TestDisplay.classPathFile(name), 5, 3, depth, topFirst, pixels);
        return name;
    }

    /**
     * Read a texel of a texture back from GL
     * 
     * @param texture The texture to read
     * @param x The x position of the texel
     * @param y The y position of the texel, from the top of the image
     * @return The texel as 0xRRGGBBAA
     */
    static int texel(Texture texture, int x, int y) {
        texture.bind();
        ByteBuffer pixels = BufferUtils.createByteBuffer(texture.getTextureWidth() * texture.getTextureHeight() * 4);
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return pixels.order(ByteOrder.BIG_ENDIAN).getInt(((y * texture.getTextureWidth()) + x) * 4);
    }

    /**
     * 24 and 32 bit images, stored either way up, load with their sizes and colours
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void loadsImagesAtPowerOfTwoSizes() throws Exception {
        TestDisplay.open();
        Texture rgb = loader.getTextureNearest(image("rgb.tga", 24, false));
        assertEquals(5, rgb.getImageWidth());
        assertEquals(3, rgb.getImageHeight());
        assertEquals(8, rgb.getTextureWidth());
        assertEquals(4, rgb.getTextureHeight());
        assertEquals(0.625f, rgb.getWidth(), 0);
        assertEquals(0.75f, rgb.getHeight(), 0);
        assertEquals(0xff0000ff, texel(rgb, 0, 0));
        assertEquals(0x00ff00ff, texel(rgb, 4, 0));
        assertEquals(0x0000ffff, texel(rgb, 4, 2));

        Texture rgba = loader.getTextureLinear(image("rgba.tga", 32, true));
        assertEquals(0xff0000ff, texel(rgba, 0, 0));
        assertEquals(0x00ff0080, texel(rgba, 4, 0));
        assertEquals(0x0000ffff, texel(rgba, 4, 2));
        assertEquals(0x00ff0080, texel(loader.getTextureMipMap("rgba.tga"), 4, 0));

        ByteBuffer icon = TGALoader.loadImage(new FileInputStream(TestDisplay.classPathFile("rgb.tga")), true);
        assertEquals(8 * 4 * 4, icon.capacity());
        assertEquals(0x00ff00ff, icon.order(ByteOrder.BIG_ENDIAN).getInt(16));
        assertEquals(24, TGALoader.getLastDepth());

        loader.set16BitMode();
        Texture deep = loader.getTextureNearest(image("deep.tga", 24, true));
        assertEquals(GL11.GL_RGBA16, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_INTERNAL_FORMAT));
        assertEquals(0x0000ffff, texel(deep, 4, 2));
    }

    /**
     * Textures are cached per name and filter, and refresh gives the same objects new IDs
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void cachesPerFilterAndRefreshes() throws Exception {
        TestDisplay.open();
        Texture nearest = loader.getTextureNearest(image("cached.tga", 24, false));
        assertSame(nearest, loader.getTextureNearest("cached.tga"));
        Texture linear = loader.getTextureLinear("cached.tga");
        assertNotSame(nearest, linear);
        assertNotEquals(nearest.getTextureID(), linear.getTextureID());

        int id = nearest.getTextureID();
        texel(nearest, 0, 0);
        loader.refresh();
        assertNotEquals(id, nearest.getTextureID());
        assertEquals(0x0000ffff, texel(nearest, 4, 2));
    }

    /**
     * A missing image, a stream that is no TGA image, an unsupported depth and a short file fail
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void refusesWhatIsNoTrueColourImage() throws Exception {
        TestDisplay.open();
        assertThrows(IOException.class, () -> loader.getTextureNearest("missing.tga"));
        assertThrows(IOException.class, () -> TGALoader.loadImage(new ByteArrayInputStream("no image here, just text".getBytes())));
        byte[] gray = new byte[18 + 4];
        gray[2] = 2;
        gray[12] = 2;
        gray[14] = 1;
        gray[16] = 16;
        assertThrows(IOException.class, () -> TGALoader.loadImage(new ByteArrayInputStream(gray)));
        gray[16] = 24;
        assertThrows(EOFException.class, () -> TGALoader.loadImage(new ByteArrayInputStream(gray)));
    }

    /**
     * Deferred textures load when first measured or bound, or ahead of use from the loading list
     * 
     * @throws Exception Indicates a failure
     */
    @Test
    public void deferredTexturesLoadOnFirstUse() throws Exception {
        TestDisplay.open();
        loader.setDeferredLoading(true);
        try {
            Texture measured = loader.getTextureNearest(image("measured.tga", 24, false));
            Texture bound = loader.getTextureLinear(image("bound.tga", 32, true));
            loader.getTextureMipMap(image("listed.tga", 24, false));
            assertTrue(measured instanceof DeferredTexture);
            assertTrue(loader.getTextureNearest("measured.tga") instanceof DeferredTexture);

            assertEquals(5, measured.getImageWidth());
            assertFalse(loader.getTextureNearest("measured.tga") instanceof DeferredTexture);
            assertTrue(loader.getDeferredLoading());

            assertTrue(loader.getTextureLinear("bound.tga") instanceof DeferredTexture);
            assertEquals(0xff0000ff, texel(bound, 0, 0));
            assertFalse(loader.getTextureLinear("bound.tga") instanceof DeferredTexture);

            assertTrue(loader.getTextureMipMap("listed.tga") instanceof DeferredTexture);
            while (LoadingList.loadNext()) {
                // each queued texture loads in turn
            }
            assertFalse(loader.getTextureMipMap("listed.tga") instanceof DeferredTexture);
            assertEquals(0x0000ffff, texel(loader.getTextureMipMap("listed.tga"), 4, 2));
        } finally {
            loader.setDeferredLoading(false);
        }
    }
}
