package org.newdawn.render.sprite;

import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.newdawn.render.texture.Texture;
import org.newdawn.render.texture.TextureLoader;

/**
 * A sprite represents an image on the screen that 
 * can be drawn in many locations
 */
public class Sprite {
    /** The texture to be drawn */
    private Texture texture;
    /** The width of the sprite */
    private int width;
    /** The height of the sprit */
    private int height;
    /** True if the sprite is fliped on x */
    private boolean flipx;
    
    /**
     * Generate a new spite from a image from ref
     * 
     * @param ref The image loaded to view to the sprite
     */
    public Sprite(String ref) {
        // width and height are cached once here and are the sizes used by both draw methods.
        try {
            texture = TextureLoader.get().getTextureLinear(ref);
            width = texture.getImageWidth();
            height = texture.getImageHeight();
        } catch (IOException e) {
            // A load failure ends the program, so no Sprite is left without a texture.
            System.err.println("Unable to load texture: "+ref);
            System.exit(0);
        }
    }

    /**
     * Get the width of the sprite image
     * 
     * @return The width of the sprite image
     */
    public int getWidth() {
        // Reads the texture each time rather than the cached width field that the draw methods
        // use.
        return texture.getImageWidth();
    }

    /**
     * Get the height of the sprite image
     * 
     * @return The height of the sprite image
     */
    public int getHeight() {
        return texture.getImageHeight();
    }

    /**
     * Set whether the sprite is drawn flipped on x
     * 
     * @param flip True if the sprite should be flipped on x
     */
    public void setFlipX(boolean flip) {
        flipx = flip;
    }

    /**
     * Draw this sprite to the current display at the specified position rotated
     * 
     * @param x The x position to draw the sprite at
     * @param y The y position to draw the sprite at
     * @param angle The angle to rotate the sprite clockwise around the center
     */
	public void drawRotated(int x, int y, float angle) {
		// Unlike draw, x and y here give the sprite's centre, because the quad is shifted back by
		// half its size after the rotation.
		texture.bind();
		
		GL11.glTranslatef(x,y,0);
		GL11.glRotatef(angle,0,0,1);
		
		// Integer halves, so an odd width of 33 shifts by 16 and the pivot lands half a pixel off
		// centre.
		GL11.glTranslatef(-(width / 2),-(height / 2),0);
		GL11.glBegin(GL11.GL_QUADS);		

		GL11.glTexCoord2f(0, 0); 
        GL11.glVertex3f(0, 0, 0);

        GL11.glTexCoord2f(0, texture.getHeight()); 
        GL11.glVertex3f(0, height, 0);

        GL11.glTexCoord2f(texture.getWidth(), texture.getHeight()); 
        GL11.glVertex3f(width, height, 0);

        GL11.glTexCoord2f(texture.getWidth(), 0); 
        GL11.glVertex3f(width, 0, 0);

		GL11.glEnd();
		
		// Undoes the three transforms in reverse order so the modelview matrix ends where it
		// started; no matrix push or pop is used.
		GL11.glTranslatef(width / 2,height / 2,0);
		GL11.glRotatef(-angle,0,0,1);
		GL11.glTranslatef(-x,-y,0);
	}
	
    /**
     * Draw the image at the given location
     * 
     * @param x
     *            The x position to draw the image at
     * @param y
     *            The y position to draw the image at
     */
    public void draw(int x, int y) {
        texture.bind();
        
        GL11.glTranslatef(x,y,0);
        
        // When flipped, the left edge samples texture.getWidth() and the right edge samples 0,
        // mirroring the image horizontally.
        float val = 0;
        if (flipx) {
            val = texture.getWidth();
        }
        
        GL11.glBegin(GL11.GL_QUADS);

        GL11.glTexCoord2f(val, 0);
        GL11.glVertex3f(0, 0, 0);

        GL11.glTexCoord2f(val, texture.getHeight());
        GL11.glVertex3f(0, height, 0);

        GL11.glTexCoord2f(texture.getWidth() - val, texture.getHeight());
        GL11.glVertex3f(width, height, 0);

        GL11.glTexCoord2f(texture.getWidth() - val, 0);
        GL11.glVertex3f(width, 0, 0);

        GL11.glEnd();

        // Restores the translation so that later drawing is not offset.
        GL11.glTranslatef(-x,-y,0);
    }
}
