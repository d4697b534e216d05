package org.newdawn.render.window;

/**
 * A generic call back to be used by the LWJGLWindow framelet
 * 
 * @see LWJGLWindow
 */
public interface WindowListener {
    /**
     * Perform initialisation of OpenGL
     */
    public void init();
    
    /**
     * Perform rendering of the frame
     * 
     * @param delta The time in milliseconds since the last call to renderer
     */
    public void render(int delta);
    
    /**
     * Perform updates of the scene
     * 
     * @param delta The time in milliseconds since the last call to update
     */
    public void update(int delta);
    
    /**
     * Perform destruction of OpenGL
     */
    public void destroy();
    
    /**
     * Perform the re-initialisation of OpenGL
     */
    public void reinit();
    
    /**
     * Check if the close button on the window has been pressed
     * 
     * @return True if the window has been closed
     */
    public boolean closeRequested();
}
