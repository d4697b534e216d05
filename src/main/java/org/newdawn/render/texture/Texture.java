package org.newdawn.render.texture;

import org.lwjgl.opengl.GL11;

/**
 * A texture held by GL, along with the size of the image in it
 */
public class Texture {
    /** The texture bound last, so that binding it again can be skipped */
    static Texture lastBind;

    /** The reference the texture was loaded from */
    private String ref;
    /** The GL target the texture is bound to */
    private int target;
    /** The GL ID of the texture */
    private int textureID;
    /** The width of the image in pixels */
    private int width;
    /** The height of the image in pixels */
    private int height;
    /** The width of the GL texture in pixels */
    private int texWidth;
    /** The height of the GL texture in pixels */
    private int texHeight;

    /**
     * Create a new texture
     * 
     * @param ref The reference the texture was loaded from
     * @param target The GL target the texture is bound to
     * @param textureID The GL ID of the texture
     */
    public Texture(String ref, int target, int textureID) {
        this.ref = ref;
        this.target = target;
        this.textureID = textureID;
    }

    /**
     * Bind this texture to its target in GL
     */
    public void bind() {
        if (lastBind != this) {
            lastBind = this;
            GL11.glBindTexture(target, textureID);
        }
    }

    /**
     * Get the reference the texture was loaded from
     * 
     * @return The reference the texture was loaded from
     */
    public String getTextureRef() {
        return ref;
    }

    /**
     * Get the GL ID of the texture
     * 
     * @return The GL ID of the texture
     */
    public int getTextureID() {
        return textureID;
    }

    /**
     * Set the GL ID of the texture
     * 
     * @param textureID The GL ID of the texture
     */
    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    /**
     * Set the width of the image
     * 
     * @param width The width of the image in pixels
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Set the height of the image
     * 
     * @param height The height of the image in pixels
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Get the width of the image
     * 
     * @return The width of the image in pixels
     */
    public int getImageWidth() {
        return width;
    }

    /**
     * Get the height of the image
     * 
     * @return The height of the image in pixels
     */
    public int getImageHeight() {
        return height;
    }

    /**
     * Set the width of the GL texture
     * 
     * @param texWidth The width of the GL texture in pixels
     */
    public void setTextureWidth(int texWidth) {
        this.texWidth = texWidth;
    }

    /**
     * Set the height of the GL texture
     * 
     * @param texHeight The height of the GL texture in pixels
     */
    public void setTextureHeight(int texHeight) {
        this.texHeight = texHeight;
    }

    /**
     * Get the width of the GL texture
     * 
     * @return The width of the GL texture in pixels
     */
    public int getTextureWidth() {
        return texWidth;
    }

    /**
     * Get the height of the GL texture
     * 
     * @return The height of the GL texture in pixels
     */
    public int getTextureHeight() {
        return texHeight;
    }

    /**
     * Get the width of the image as a fraction of the texture's, the texture
     * coordinate of the image's right edge
     * 
     * @return The width of the image as a fraction of the texture's
     */
    public float getWidth() {
        return ((float) getImageWidth()) / getTextureWidth();
    }

    /**
     * Get the height of the image as a fraction of the texture's, the texture
     * coordinate of the image's bottom edge
     * 
     * @return The height of the image as a fraction of the texture's
     */
    public float getHeight() {
        return ((float) getImageHeight()) / getTextureHeight();
    }

    /**
     * Delete the GL texture
     */
    public void release() {
        GL11.glDeleteTextures(getTextureID());
    }
}
