package org.newdawn.render.buffer;

/**
 * A generic renderable buffer. Stores sets of input data and rendering them
 * back to GL
 */
public interface RenderableBuffer {
    /**
     * Render a specific frame from the input data. This applied to a simple
     * wrapper buffer all data input will be rendered. This may be used to hold
     * many frames in which case rendering will be configured based on ID    
     * 
     * @param id The ID of the frame to render
     */
    void render(int id);
    
    /**
     * Release any resources held by this buffer. Some buffering methods 
     * make use of OpenGL's Vertex Buffer Objects which need to be
     * destroyed on the server side to prevent memory leaks. Designed use is
     * to call this when you know the buffer is no longer needed. This may
     * cause a null pointer exception (or possibly worse) if you attempt to
     * use the buffer after call this.
     */
    void release();
}
