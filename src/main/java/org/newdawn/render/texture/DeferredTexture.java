package org.newdawn.render.texture;

import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.newdawn.state.loading.Loadable;

/**
 * A texture that loads its image only when it is first bound or measured,
 * or when the loading list reaches it
 */
public class DeferredTexture extends Texture implements Loadable {
    /** The type of texture to load: 1 nearest, 2 linear, 3 mip-mapped */
    private int type;
    /** The real texture, or null until the image is loaded */
    private Texture texture;

    /**
     * Create a new deferred texture
     * 
     * @param ref The reference to load the image from
     * @param type The type of texture to load: 1 nearest, 2 linear, 3 mip-mapped
     */
    public DeferredTexture(String ref, int type) {
        super(ref, GL11.GL_TEXTURE_2D, 0);
        this.type = type;
    }

    /**
     * @see org.newdawn.state.loading.Loadable#load()
     */
    public void load() throws IOException {
        if (texture != null) {
            return;
        }
        TextureLoader loader = TextureLoader.get();
        boolean before = loader.getDeferredLoading();
        loader.setDeferredLoading(false);
        try {
            if (type == 1) {
                texture = loader.getTextureNearest(getTextureRef());
            } else if (type == 2) {
                texture = loader.getTextureLinear(getTextureRef());
            } else {
                texture = loader.getTextureMipMap(getTextureRef());
            }
        } finally {
            loader.setDeferredLoading(before);
        }
    }

    /**
     * Get the real texture, loading it if this has not yet happened
     * 
     * @return The real texture
     */
    private Texture getTexture() {
        try {
            load();
        } catch (IOException e) {
            throw new RuntimeException("Unable to load texture: " + getTextureRef(), e);
        }
        return texture;
    }

    /**
     * @see org.newdawn.render.texture.Texture#bind()
     */
    public void bind() {
        getTexture().bind();
    }

    /**
     * @see org.newdawn.render.texture.Texture#getTextureID()
     */
    public int getTextureID() {
        return getTexture().getTextureID();
    }

    /**
     * @see org.newdawn.render.texture.Texture#getImageWidth()
     */
    public int getImageWidth() {
        return getTexture().getImageWidth();
    }

    /**
     * @see org.newdawn.render.texture.Texture#getImageHeight()
     */
    public int getImageHeight() {
        return getTexture().getImageHeight();
    }

    /**
     * @see org.newdawn.render.texture.Texture#getTextureWidth()
     */
    public int getTextureWidth() {
        return getTexture().getTextureWidth();
    }

    /**
     * @see org.newdawn.render.texture.Texture#getTextureHeight()
     */
    public int getTextureHeight() {
        return getTexture().getTextureHeight();
    }

    /**
     * @see org.newdawn.render.texture.Texture#release()
     */
    public void release() {
        if (texture != null) {
            texture.release();
        }
    }
}
