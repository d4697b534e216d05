package org.newdawn.render.window;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.glu.GLU;
import org.newdawn.render.texture.TGALoader;
import org.newdawn.render.util.Tuple3;
import org.newdawn.util.Log;
import org.newdawn.util.ResourceLoader;

/**
 * A template for creating a simple LWJGL game window with GL rendering.
 *
 */
public class LWJGLWindow {
    /** True if the game is running */
    private boolean gameRunning = true;
    /** The window listener reference */
    private WindowListener listener;
    /** The time at which the FPS was last recorded */
    private long lastFPS;
    
    /** The last time the frame was rendered */
    private long lastFrame;
    
    /** The current accumulate fps */
    private int fps;
    
    /** True if we're isometric */
    private boolean isoMode;
    
    /** The current window width */
    private int width;
    /** The current window height */
    private int height;
    /** The title of the window */
    private String title;
    
    /** The FPS to report */
    private int recordedFPS;
    
    /** True if we should clear the back buffer every frame */
    private boolean clearBack = true;
    
    /** Indicate if fullscreen mode is requested */
    private boolean fullscreen;
    
    /** The pixel format to use on the display */
    private PixelFormat format;
    
    /** The canvas we should be rendering to (if specified) */
    private Object canvas;
    
	/** The init flag indicating if the window has been through init yet */
	private boolean inited = false;
	
	/** The time left over after the last whole time step */
	private int remainder = 0;
	
	/**
	 * Create a new trival game window
	 * 
	 * @param title The title to give the window
	 * @param listener The window event listener to allow use code call backs
	 * @param width The width of the inital window
	 * @param height The height of the inital window
	 * @param isoMode True if we're rendering isometric
	 */
    public LWJGLWindow(String title, WindowListener listener, int width, int height, boolean isoMode) {
        this.listener = listener;
        this.title = title;
        
        this.width = width;
        this.height = height;
        this.isoMode = isoMode;
    }
    
    /**
     * Set the width of the window
     * 
     * @param width The new width of the window
     */
    public void setWidth(int width) {
        this.width = width;
    }
    
    /**
     * Set the height of the window
     * 
     * @param height The height of the window
     */
    public void setHeight(int height) {
        this.height = height;
    }
    
    /**
     * Set the icon to use in the window
     * 
     * @param ref The reference to the icon to use
     * @throws IOException Indicates the icon failed to load
     */
	public void setIcon(String ref) throws IOException {
		ByteBuffer buf = TGALoader.loadImage(ResourceLoader.getResourceAsStream(ref), true);
		Display.setIcon(new ByteBuffer[] {buf});
	}
	
	/**
	 * Set the pixelformat of the display being created
	 * 
	 * @param format The format of the display to be created
	 */
	public void setPixelFormat(PixelFormat format) {
		this.format = format;
	}
	
	/**
     * Indicate if full screen mode should be requested
     * 
	 * @param fullscreen True if fullscreen should be requested
	 */
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}
	
    /**
     * Get the time in milliseconds
     * 
     * @return The system time in milliseconds
     */
    public static long getTime() {
        // Multiplying before dividing keeps millisecond precision. For example, 2,500,000 ticks at
        // 1,000,000 ticks per second give 2500 ms, not 2000.
        return (Sys.getTime() * 1000) / Sys.getTimerResolution();
    }
    
    /**
     * Find the display mode for the particular width and height
     * 
     * @param width The display width requested
     * @param height The display heuhgt requested
     * @return The mode that can be achieved or null if none can be achieved
     */
    public DisplayMode findDisplayMode(int width, int height) {
        try {
            // Only modes at the current desktop bit depth are considered. If several match, the
            // last one in the array is kept, and null means none matched.
            int bpp = Display.getDisplayMode().getBitsPerPixel();

            DisplayMode[] modes = Display.getAvailableDisplayModes();
            DisplayMode displayMode = null;

            for (int i=0;i<modes.length;i++) {
                if ((modes[i].getWidth() == width) && (modes[i].getHeight() == height) && (modes[i].getBitsPerPixel() == bpp)) {
                    displayMode = modes[i];
                }
            }

            Log.log("Display chosen: "+displayMode);
            return displayMode;
        } catch (LWJGLException e) {
            return null;
        }
    }
    
    /**
     * Set the display mode to be used with lwjgl
     * 
     * @param width The width of the display to request (ignored if in fullscreen mode)
     * @param height The height of the display to query for (ignored if in fullscreen)
     * @param fs True if we should request full screen
     * @return True if the display could be set, false otherwise
     */
    public boolean setDimensions(int width, int height, boolean fs) {
        // If the size is the same, only fullscreen is toggled and GL is not reinitialised. False
        // here means either nothing changed or the toggle failed.
        if ((width == this.width) && (height == this.height)) {
        	if (this.fullscreen == fs) {
        		return false;
        	}
        	try {
				Display.setFullscreen(fs);
				this.fullscreen = fs;
				return true;
			} catch (LWJGLException e) {
				return false;
			}
		}

        // The fields hold the requested values even if the switch below fails.
        this.width = width;
        this.height = height;
        this.fullscreen = fs;
        
        try {
            Display.getAvailableDisplayModes();
            DisplayMode displayMode = findDisplayMode(width, height);

            // As in updateDisplayMode, windowed mode falls back to a plain mode and fullscreen gives
            // up before anything is released.
            if (displayMode == null) {
            	if (fs) {
            		Sys.alert("Error", "Unabled to find display mode");
            		return false;
            	}
            	displayMode = new DisplayMode(width, height);
            }
            
            // The listener releases GL resources before the mode change and rebuilds them after
            // initGL has reapplied the viewport and projection for the new size.
            listener.destroy();
            Display.setDisplayMode(displayMode);
            Display.setFullscreen(fs);
            
            initGL();
            
            listener.reinit();
            
            return true;
        } catch (LWJGLException e) {
        	Log.log(e);
        	Sys.alert("Error", e.getMessage());
        }

        return false;
    }

    /**
     * Update the display mode (e.g. width, height fullscreen etc) 
     * 
     * @return True if the display has successfully been set. False if it fails.
     */
    public boolean updateDisplayMode() {
        try {
            Display.getAvailableDisplayModes();
            DisplayMode displayMode = findDisplayMode(width, height);

            // Windowed mode can use any size, so it falls back to a plain mode. Fullscreen needs a
            // listed mode and gives up instead.
            if (displayMode == null) {
            	if (fullscreen) {
            		Sys.alert("Error", "Unabled to find display mode");
            		return false;
                }
                
            	displayMode = new DisplayMode(width, height);
            }
            
            // Mode, title and fullscreen are set before Display.create so the window is created
            // with them.
            Display.setDisplayMode(displayMode);
            Display.setTitle(title);
            Display.setFullscreen(fullscreen);
            
            if (format != null) {
            	Log.log("Using depth: "+format.getDepthBits());
            	
	            Display.create(format);
	        } else {
	            Display.create();
	        }
														
            return true;
        } catch (LWJGLException e) {
            Log.log(e);
            Sys.alert("Error", "OpenGL init() failure. Check graphics drivers are up to date.");
        }
        
        return false;
    }

   /**
    * Initialise the GL context for the scene
    */
    private void initGL() {
    	Log.log(GL11.glGetString(GL11.GL_EXTENSIONS));
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GL11.glClearDepth(1.0);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        
        GL11.glViewport(0,0,width,height);
        
        if (isoMode) {
		    // establish basic isometric projection
		    FloatBuffer isoBuffer = BufferUtils.createFloatBuffer(16);
		    // This is loaded as the whole projection. glLoadMatrix reads it column-major. The
		    // rotate and scale below are multiplied onto it, so they apply to vertices before this
		    // matrix.
		    isoBuffer.put(new float[] {
		    		1,0.5f,0,0,
		    		0,2,-0.1f,0,
		    		-1,0.5f,0,0,
		    		0,0,0,1});
		    // The buffer is rewound to position 0 with limit 16 so all sixteen values are read.
		    isoBuffer.flip();
		    
		    GL11.glMatrixMode(GL11.GL_PROJECTION);
		    GL11.glLoadMatrix(isoBuffer);
		    
		    GL11.glRotatef(-90, 1, 0, 0);
		    float s = 0.1f;
		    GL11.glScalef(s, s, s);
		    
		    GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);
		} else {
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			GL11.glLoadIdentity();
			// The float cast avoids integer division: 800x600 gives an aspect of 1.333, not 1.
			// Anything beyond 10 units from the eye is clipped.
			GLU.gluPerspective(45.0F, ((float) width) / height, 0.1F, 10.0F);

			GL11.glMatrixMode(GL11.GL_MODELVIEW);
			GL11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);

		}
        
        // Both branches leave the modelview matrix current for the listener's rendering.
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
    }

    /**
     * Start the rendering of the game window
     */
    public void startRendering() {
    	// With a canvas, no display is created and no loop is run here. The caller must call
    	// init() and loop() itself.
    	if (canvas != null) {
            lastFPS = getTime();
            lastFrame = getTime();
	    } else {
	    	if (!updateDisplayMode()) {
	    		return;
        	}
	    	
	        init();
	        
	        lastFPS = getTime();
	        lastFrame = getTime();
	        
	        gameLoop();
	    }
    }
    
    /**
     * Initialise the scene and listeners
     */
    public void init() {
    	initGL();
        listener.init();
        inited = true;
    }
    
    /**
     * Push the projection matrics to allow another set of matrices
     * to be applied.
     */
    public void enterOrtho() {
    	enterOrtho(getWidth(),getHeight());
    }
    
    /**
     * Push the projection matrics to allow another set of matrices
     * to be applied.
     * 
     * @param xsize The width of the area we want the ortho to cover
     * @param ysize The height of the area we want the ortho to cover
     */
    public void enterOrtho(int xsize,int ysize)
	{
		// This must be paired with leaveOrtho, which pops in reverse order. The first push saves
		// whichever matrix is current, and leaveOrtho expects that to be the modelview.
		GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// The origin is top-left with y growing downward, at one unit per pixel of the window
		// size.
		GL11.glOrtho(0.0, width, height, 0.0, -1, 1); // this is the important line
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_LIGHTING);
		// This centres an xsize by ysize area using integer division. An 800x600 window with a
		// 640x480 area gives an offset of (80,60).
		GL11.glTranslatef((getWidth()-xsize)/2, (getHeight()-ysize)/2, 0);
	}
    
    /**
     * Leave our ortho view of the 2D world, revert to the original 
     * rendering mode
     */
    public void leaveOrtho()
	{
		// The projection is still current, so it is popped first. Popping the attributes restores
		// depth test and lighting.
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
		GL11.glPopAttrib();
	}
    
    /**
     * Set the title of the window
     * 
     * @param title The title of the window
     */
    public void setTitle(String title) {
    	// The native call is skipped when the title is unchanged. A null title throws here.
    	if (title.equals(this.title)) {
    		return;
    	}
    	
    	this.title = title;
    	Display.setTitle(title);
    }
    
    /**
     * Get the last FPS count recorded
     * 
     * @return The last FPS count recorded
     */
    public int getFPS() {
        return recordedFPS;
    }
    
    /**
     * Run the main game loop
     */
    private void gameLoop() {
        while (gameRunning) {
        	loop();
        }
    }
    
    /**
     * Run a single loop of the main game 
     */
    public void loop() {
    	int timeStep = 10;
    	
    	// Any Throwable from a frame is logged and swallowed so the loop keeps running, and the
    	// close check below still runs.
    	try {
    		int delta = (int) (getTime() - lastFrame);
    		// lastFrame is reset before any sleep, so the next delta includes at most the 100 ms
    		// sleep, not the whole time hidden.
    		lastFrame = getTime();
    		
    		remainder = delta % timeStep;
    		
	        // While the window is hidden, update and render are skipped entirely.
	        if (!Display.isVisible()) {
	            	Thread.sleep(100);
	        } else {
		        listener.update(delta);
		        
		        if (clearBack) {
		        	GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		        }
		        // The depth buffer is cleared every frame even when the colour clear is turned
		        // off.
		        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT); // clear the depth buffer only
		        GL11.glLoadIdentity();
		        
		        // recordedFPS holds the frames counted over the last period of just over a second.
		        if (getTime() - lastFPS > 1000) {
		        	lastFPS = getTime();
		        	recordedFPS = fps;
		        	fps = 0;
		        }
		        fps++;
		        
		        listener.render(delta);
		        if (canvas == null) {
		        	Display.update();
		        }
    		}
    	} catch (Throwable e) {
    		Log.log("GAME LOOP EXCEPTION");
    		Log.log(e);
    	}
    	
        // The program exits only when this class owns the display, a close was requested, and the
        // listener's closeRequested() returns false.
        if ((canvas == null) && (Display.isCloseRequested()) && (!listener.closeRequested())) {
        	gameRunning = false;
        	Display.destroy();
            System.exit(0);
        }
    }
    
    /**
     * Indicate whether or not the back buffer should be cleared each frame.
     * You shouldn't want to set this to false unless you're sure what you're
     * doing.
     * 
     * @param clearBack True if we should clear the back buffer on each frame
     */
    public void setClearBuffer(boolean clearBack) {
    	this.clearBack = clearBack;
    }
    
    /** 
     * Generate a projection matrix using the basic lookAt method with 
     * zoom applied
     * 
     * @param eye The position to look from
     * @param center The position to look to
     * @param up The up direction of the look point
     */
    public final void lookAt(Tuple3 eye, Tuple3 center, Tuple3 up) {
    	// In isometric mode the projection is a fixed matrix, so the call is logged and ignored.
    	if (isoMode) {
    		Log.log("Attempted to use lookAt() in isometric mode! This doesn't work!");
    		return;
    	}
		GLU.gluLookAt(eye.x, eye.y, eye.z, center.x, center.y, center.z, up.x, up.y, up.z);
	}

	/**
	 * Get the width of the display
	 * 
	 * @return The width of the display
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Get the height of the display
	 * 
	 * @return The height of the display
	 */
	public int getHeight() {
		return height;
	}
}
