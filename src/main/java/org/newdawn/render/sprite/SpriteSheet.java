package org.newdawn.render.sprite;

import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.newdawn.render.texture.Texture;
import org.newdawn.render.texture.TextureLoader;
import org.newdawn.render.util.Color;

/**
 * A utility class to make using sheets of sprites easier. A sprite sheet is a texture
 * split into cells of an equal size. This class allows you to pass in the 
 * tile size and then draw portions of the sheet as sprites. You can use the
 * sprite sheet to render a very vast number of sprites efficiently
 */
public class SpriteSheet {
    /** The texture that provides the subimages for the sprite sheet */
    protected Texture texture;
    /** The width of the sheet image */
    private int width;
    /** The height of the sheet image */
    private int height;
    /** The normalised width of the tiles */
    private float tileWidth;
    /** The normalised height of the tiles */
    private float tileHeight;
    /** The width of the tiles in pixels */
    private float tw;
    /** The height of the tiles in pixels */
    private float th;
    
    /**
     * Create a new sprite sheet
     * 
     * @param ref The image to load subimages from
     * @param tw The width of the tiles on this sprite sheet in pixels
     * @param th The height of the tiles on this sprite sheet in pixels
     */
    public SpriteSheet(String ref, float tw, float th) {
        try {
            this.tw = tw;
            this.th = th;
            // Deferred loading is turned off for this load because the image size is needed
            // straight away for the tile fractions, then the caller's setting is put back.
            boolean before = TextureLoader.get().getDeferredLoading();
            TextureLoader.get().setDeferredLoading(false);
            texture = TextureLoader.get().getTextureLinear(ref);
            TextureLoader.get().setDeferredLoading(before);
            width = texture.getImageWidth();
            height = texture.getImageHeight();
            // Tile sizes as a fraction of the texture, which the image fills only when its sides
            // are powers of two, e.g. 32-pixel tiles in a 256-wide texture give 0.125, so cell
            // sx=3 spans 0.375 to 0.5.
            tileWidth = tw / texture.getTextureWidth();
            tileHeight = th / texture.getTextureHeight();
        } catch (IOException e) {
            System.err.println("Unable to load sprite sheet: "+ref);
            System.exit(0);
        }
    }

    /**
     * Draw a single sprite form the sprite sheet
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param sx The x location of the cell to pull the sprite from
     * @param sy The y location of the cell to pull the sprite from
     * @param scale The scale to render the sprite at
     */
    public void draw(int x, int y, int sx, int sy, float scale) {
        // The size is truncated to whole pixels: 32 at scale 1.5 gives 48, at scale 0.3 gives 9.
        draw(x, y, sx, sy, (int) (tw * scale), (int) (th * scale));
    }

    /**
     * Draw a single sprite form the sprite sheet
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param sx The x location of the cell to pull the sprite from
     * @param sy The y location of the cell to pull the sprite from
     */
    public void draw(int x, int y, int sx, int sy) {
        draw(x, y, sx, sy, (int) tw, (int) th);
    }

    /**
     * Draw a single sprite form the sprite sheet at the specified width
     * and height.
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param sx The x location of the cell to pull the sprite from
     * @param sy The y location of the cell to pull the sprite from
     * @param tw The width to draw the tile at
     * @param th The height to draw the tile at
     */
	public void draw(int x, int y, int sx, int sy, int tw, int th) {
		// Here tw and th are the drawn size in pixels and hide the fields of the same name; the
		// texture region is always one whole cell.
		texture.bind();

		GL11.glTranslatef(x, y, 0);
		GL11.glBegin(GL11.GL_QUADS);

		// Vertices go top-left, bottom-left, bottom-right, top-right, each paired with the
		// matching corner of cell (sx, sy).
		GL11.glTexCoord2f(sx * tileWidth, sy * tileHeight);
		GL11.glVertex2f(0, 0);
		GL11.glTexCoord2f(sx * tileWidth, (sy * tileHeight) + tileHeight);
		GL11.glVertex2f(0, th);
		GL11.glTexCoord2f((sx + 1) * tileWidth, (sy * tileHeight)
				+ tileHeight);
		GL11.glVertex2f(tw, th);
		GL11.glTexCoord2f((sx + 1) * tileWidth, sy * tileHeight);
		GL11.glVertex2f(tw, 0);

		GL11.glEnd();
		// Restores the translation so that later drawing is not offset.
		GL11.glTranslatef(-x, -y, 0);
	}

    /**
     * Draw a single sprite form the sprite sheet without texturing primitve
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param sx The x location of the cell to pull the sprite from
     * @param sy The y location of the cell to pull the sprite from
     * @param scale The scale to render the sprite at
     */
    public void drawQuad(int x, int y, int sx, int sy, float scale) {
        drawQuad(x, y, sx, sy, (int) (tw * scale), (int) (th * scale));
    }

    /**
     * Draw a single sprite form the sprite sheet without texturing primitive
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param sx The x location of the cell to pull the sprite from
     * @param sy The y location of the cell to pull the sprite from
     * @param tw The width to draw the quad at
     * @param th The height to draw the quad at
     */
    public void drawQuad(int x, int y, int sx, int sy, int tw, int th) {
        // Only texture coordinates and vertices are sent, with no bind and no glBegin/glEnd, so
        // the caller must bind the sheet and open GL_QUADS first; many tiles can then share one
        // begin/end.
        GL11.glTexCoord2f(sx * tileWidth, sy * tileHeight);
        GL11.glVertex2f(x, y);
        GL11.glTexCoord2f(sx * tileWidth, (sy * tileHeight) + tileHeight);
        GL11.glVertex2f(x, y + th);
        GL11.glTexCoord2f((sx + 1) * tileWidth, (sy * tileHeight) + tileHeight);
        GL11.glVertex2f(x + tw, y + th);
        GL11.glTexCoord2f((sx + 1) * tileWidth, sy * tileHeight);
        GL11.glVertex2f(x + tw, y);
    }

    /**
     * Draw a subimage of the sprite sheet with per-vertex coloring for direction
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param sx The x location of the cell to pull the sprite from
     * @param sy The y location of the cell to pull the sprite from
     * @param top The top vertex color effect
     * @param bottom The bottom vertex color effect
     */
    public void draw(int x, int y, int sx, int sy, Color top, Color bottom) {
        texture.bind();

        GL11.glTranslatef(x, y, 0);
        GL11.glBegin(GL11.GL_QUADS);

        // The top colour goes to the two top vertices and the bottom colour to the two bottom
        // ones, giving a vertical colour blend across the tile.
        top.bind();
        GL11.glTexCoord2f(sx * tileWidth, sy * tileHeight);
        GL11.glVertex2f(0, 0);
        bottom.bind();
        GL11.glTexCoord2f(sx * tileWidth, (sy * tileHeight) + tileHeight);
        GL11.glVertex2f(0, th);

        GL11.glTexCoord2f((sx + 1) * tileWidth, (sy * tileHeight)
                + tileHeight);
        // This vertex keeps the bottom colour set above, since no new colour is bound before it.
        GL11.glVertex2f(tw, th);
        top.bind();
        GL11.glTexCoord2f((sx + 1) * tileWidth, sy * tileHeight);
        GL11.glVertex2f(tw, 0);

        GL11.glEnd();
        GL11.glTranslatef(-x, -y, 0);
    }
}
