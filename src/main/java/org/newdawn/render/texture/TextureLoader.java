package org.newdawn.render.texture;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.newdawn.state.loading.LoadingList;
import org.newdawn.util.ResourceLoader;

/**
 * Utility class to help when loading textures
 */
public class TextureLoader {
    /** The singleton during normal usaged */
    private static final TextureLoader loader;

    /** Static constructor */
    static {
    	loader = new TextureLoader();
    }
    
    /** Flag to indicate the texture loading should be deferred */
    private boolean deferredLoading;
    
    /**
     * Get the single instance of this texture loader as the system is
     * currently using it.
     *
     * @return The single instance of the texture loader
     */
    public static TextureLoader get() {
    	return loader;
    }
    
    /** The map of textures that have been loaded in mapped by their reference */
    private HashMap nearest = new HashMap();
    /**
     * One cache per filter mode, keyed by resource name, so the same image can be loaded up to
     * three times as separate GL textures.
     */
    private HashMap linear = new HashMap();
    private HashMap mipmap = new HashMap();
    
    /**
     * These lists hold only textures really uploaded, in load order; deferred placeholders go into
     * the maps but not here, so refresh does not reload them.
     */
    private ArrayList nearestList = new ArrayList();
    private ArrayList linearList = new ArrayList();
    private ArrayList mipmapList = new ArrayList();
    
    private HashMap images = new HashMap();
    
    /** The destination pixel format */
    private int dstPixelFormat = GL11.GL_RGBA;
    
    /**
     * Change the loader to a 16 bit mode, otherwise it will default
     * to 32 bit mode
     */
    public void set16BitMode() {
        // This only affects later glTexImage2D uploads; the mipmap path never uses dstPixelFormat.
        dstPixelFormat = GL11.GL_RGBA16;
	}
	
	/**
	 * Create a new texture ID
	 * 
	 * @return A new texture ID
	 */
	private int createTextureID() 
	{
	   // LWJGL takes buffers rather than arrays, so a one-int direct buffer receives the generated
	   // name.
	   IntBuffer tmp = createIntBuffer(1);
	   GL11.glGenTextures(tmp);
	   return tmp.get(0);
	}

	/**
	 * Release any resources associated with the loader
	 */
	public void release() {
		Iterator n = nearest.values().iterator();
		while (n.hasNext()) {
			((Texture) n.next()).release();
		}
		Iterator l = linear.values().iterator();
		while (l.hasNext()) {
			((Texture) l.next()).release();
		}
		Iterator m = mipmap.values().iterator();
		while (m.hasNext()) {
			((Texture) m.next()).release();
		}
	}

	/**
	 * Reload the textures that this loader holds
	 * 
	 * @throws IOException Indicates a failure to load one of the textures
	 */
	public void refresh() throws IOException {
		// The maps are cleared first so that each getter below misses the cache and loads the
		// image again.
		nearest.clear();
		linear.clear();
		mipmap.clear();
		
		ArrayList nList = nearestList;
		// Fresh lists are installed because the getters below append to them; appending to the
		// list being iterated would break the iteration.
		nearestList = new ArrayList();
		ArrayList lList = linearList;
		linearList = new ArrayList();
		ArrayList mList = mipmapList;
		mipmapList = new ArrayList();
		
		Iterator n = nList.iterator();
		while (n.hasNext()) {
			Texture tex = (Texture) n.next();
			// If deferred loading is on, this returns a placeholder rather than a new upload.
			Texture temp = getTextureNearest(tex.getTextureRef());
			// The new GL ID is copied into the old Texture object, so references held elsewhere
			// keep working, while the maps now hold the new objects.
			tex.setTextureID(temp.getTextureID());
		}
		Iterator l = lList.iterator();
		while (l.hasNext()) {
			Texture tex = (Texture) l.next();
			Texture temp = getTextureLinear(tex.getTextureRef());
			tex.setTextureID(temp.getTextureID());
		}
		Iterator m = mList.iterator();
		while (m.hasNext()) {
			Texture tex = (Texture) m.next();
			Texture temp = getTextureMipMap(tex.getTextureRef());
			tex.setTextureID(temp.getTextureID());
		}
		
		// Cleared because the texture IDs were replaced above.
		Texture.lastBind = null;
	}
    
    /**
     * Request loading be deferred until it needs to be bound or width/height is queried
     * 
     * @param deferredLoading True if we should defer loading
     */
    public void setDeferredLoading(boolean deferredLoading) {
        this.deferredLoading = deferredLoading;
    }
    
    /**
     * Check if loading is deferred
     * 
     * @return True if loading uses is deferred
     */
    public boolean getDeferredLoading() {
        return deferredLoading;
    }
    
    /**
     * Get a texture from a specific location with nearest neighbor scaling
     * 
     * @param resourceName
     *          The location of the resource to load
     * @return The loaded texture
     *
     * @throws IOException Indicates a failure to access the resource
     **/
    public Texture getTextureNearest(String resourceName)
        throws IOException {
        Texture tex = (Texture) nearest.get(resourceName);
        
        // A real cached texture is always reused; a cached placeholder is reused only while
        // deferring, otherwise the image is loaded now and the map entry replaced, though earlier
        // holders keep the placeholder.
        if ((tex != null) && ((!(tex instanceof DeferredTexture)) || (deferredLoading))) {
        	return tex;
        }
        
        if (deferredLoading) {
            DeferredTexture texture = new DeferredTexture(resourceName, 1);
	        // The placeholder is handed to the loading list and cached, but not added to
	        // nearestList.
	        LoadingList.addLoadable(texture);
            nearest.put(resourceName, texture);
            
            return texture;
        }
        
        tex = getTexture(resourceName,
			 	GL11.GL_TEXTURE_2D, // target
                 GL11.GL_NEAREST, // mag
                 GL11.GL_NEAREST); // min
        nearest.put(resourceName, tex);
        nearestList.add(tex);
        
        return tex;
    }

    /**
     * Get a texture from a specific location with linear neighbor scaling
     * 
     * @param resourceName
     *          The location of the resource to load
     * @return The loaded texture
     *
     * @throws IOException Indicates a failure to access the resource
     **/
    public Texture getTextureLinear(String resourceName)
        throws IOException {
        Texture tex = (Texture) linear.get(resourceName);
        
        if ((tex != null) && ((!(tex instanceof DeferredTexture)) || (deferredLoading))) {
        	return tex;
        }
        if (deferredLoading) {
            DeferredTexture texture = new DeferredTexture(resourceName, 2);
	        LoadingList.addLoadable(texture);
            linear.put(resourceName, texture);
            
            return texture;
        }

        tex = getTexture(resourceName,
			 	GL11.GL_TEXTURE_2D, // target
                 GL11.GL_LINEAR, // mag
                 GL11.GL_LINEAR); // min
        linear.put(resourceName, tex);
        linearList.add(tex);
        
        return tex;
    }
    
    /**
     * Get a texture from a specific location with mip map linear neighbor scaling
     * 
     * @param resourceName
     *          The location of the resource to load
     * @return The loaded texture
     *
     * @throws IOException Indicates a failure to access the resource
     **/
    public Texture getTextureMipMap(String resourceName)
        throws IOException {
        Texture tex = (Texture) mipmap.get(resourceName);
        
        if ((tex != null) && ((!(tex instanceof DeferredTexture)) || (deferredLoading))) {
        	return tex;
        }
        
        if (deferredLoading) {
            DeferredTexture texture = new DeferredTexture(resourceName, 3);
	        LoadingList.addLoadable(texture);
            mipmap.put(resourceName, texture);
            
            return texture;
        }

        tex = getTexture(resourceName,
			 	GL11.GL_TEXTURE_2D, // target
                 GL11.GL_LINEAR, // mag
                 GL11.GL_LINEAR_MIPMAP_NEAREST); // min
        
        mipmap.put(resourceName, tex);
        mipmapList.add(tex);
        
        return tex;
    }
    
    /**
     * Get a texture from a specific location 
     * 
     * @param resourceName
     *          The location of the resource to load
     * @param target
     *          The texture target we're loading this texture to 
     * @param magFilter
     *          The scaling algorithm to use when magnifying
     * @param minFilter
     *          The scaling algorithm to use when minimising
     * @return The loaded texture
     *
     * @throws IOException Indicates a failure to access the resource
     **/
    public Texture getTexture(String resourceName, 
                              int target,
                              int magFilter, 
                              int minFilter)
        throws IOException {
	      int textureID = createTextureID();
	      Texture texture = new Texture(resourceName, target, textureID);
	      
	      // Binding the new ID first makes the parameter and upload calls below apply to it. Binding
	      // through the texture records it as bound last, so a later bind of another is not skipped.
	      texture.bind();
	      ByteBuffer textureBuffer;

	      // TGALoader reports sizes through static last-load getters, so they must be read
	      // straight after this call and before any other image is loaded.
	      textureBuffer = TGALoader.loadImage(new BufferedInputStream(ResourceLoader.getResourceAsStream(resourceName)));
	      int width = TGALoader.getLastWidth();
	      int height = TGALoader.getLastHeight();
	      // A depth of 32 means RGBA with 4 components; any other depth is treated as RGB with 3.
	      boolean hasAlpha = TGALoader.getLastDepth() == 32;
	      texture.setTextureWidth(TGALoader.getLastTexWidth());
	      texture.setTextureHeight(TGALoader.getLastTexHeight());
 
	      int texWidth = texture.getTextureWidth();
	      int texHeight = texture.getTextureHeight();
         int srcPixelFormat = hasAlpha ? GL11.GL_RGBA : GL11.GL_RGB;
         int componentCount = hasAlpha ? 4 : 3;
         texture.setWidth(width);
         texture.setHeight(height);

         GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
         
         // The mipmap path sizes by texWidth/texHeight and uses componentCount as the internal
         // format; the other path pads the image size with get2Fold.
         if (minFilter == GL11.GL_LINEAR_MIPMAP_NEAREST) {
            GLU.gluBuild2DMipmaps(GL11.GL_TEXTURE_2D, componentCount, texWidth, texHeight, srcPixelFormat, GL11.GL_UNSIGNED_BYTE, textureBuffer);            
         } else {
            // glTexImage2D reads get2Fold(width) x get2Fold(height) pixels from textureBuffer, so
            // the buffer must be laid out at that padded size.
            GL11.glTexImage2D(target,
  						0,
						dstPixelFormat,
						get2Fold(width),
						get2Fold(height),
						0,
						srcPixelFormat,
						GL11.GL_UNSIGNED_BYTE,
						textureBuffer);
            }
         
         return texture;
   }
    
	/**
	 * Get the smallest power of two, at least 2, that is not less than the value given
	 * 
	 * @param fold The value to round up
	 * @return The resulting power of two
	 */
	int get2Fold(int fold) {
		// Starting at 2 keeps the result at least 2: 0 and 1 give 2, 100 gives 128, and 128 stays
		// 128.
		int ret = 2;
		while (ret < fold) {
			ret *= 2;
		}
		return ret;
	}
	
	/**
	 * Create a integer buffer to hold specified ints - they will be native ordered
	 *  
	 * @param size How many ints to create
	 * @return The created buffer
	 */
	protected IntBuffer createIntBuffer(int size) {
		// 4 bytes per int, in native order, as LWJGL expects for direct buffers.
		ByteBuffer temp = ByteBuffer.allocateDirect(4*size);
		temp.order(ByteOrder.nativeOrder());
		
		return temp.asIntBuffer();
	}
}
