package org.newdawn.example;

import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.newdawn.render.models.md3.MD3Loader;
import org.newdawn.render.models.md3.MD3Model;
import org.newdawn.render.sprite.Sprite;
import org.newdawn.render.window.LWJGLWindow;
import org.newdawn.render.window.WindowListener;

/**
 * A short game that starts the library in a window: an animated MD3 model
 * turning in the perspective view, with a sprite over it in the 2D overlay
 */
public class Example implements WindowListener {
    /** The window the example runs in */
    private LWJGLWindow window;
    /** The sprite drawn in the overlay */
    private Sprite sprite;
    /** The model drawn in the perspective view */
    private MD3Model model;
    /** The time in milliseconds that the example has run */
    private int time;
    /** The frame of the model to draw */
    private int frame;

    /**
     * Start the example
     * 
     * @param argv The arguments, not used
     */
    public static void main(String[] argv) {
        Example example = new Example();
        example.window = new LWJGLWindow("Example", example, 800, 600, false);
        example.window.startRendering();
    }

    /**
     * @see org.newdawn.render.window.WindowListener#init()
     */
    public void init() {
        sprite = new Sprite("org/newdawn/example/sprite.tga");
        try {
            model = MD3Loader.loadFromClasspath("org/newdawn/example/model.md3", false);
        } catch (IOException e) {
            System.err.println("Unable to load model: " + e.getMessage());
            System.exit(0);
        }
    }

    /**
     * @see org.newdawn.render.window.WindowListener#update(int)
     */
    public void update(int delta) {
        time += delta;
        frame = time / 500;
    }

    /**
     * @see org.newdawn.render.window.WindowListener#render(int)
     */
    public void render(int delta) {
        window.setTitle("Example - " + window.getFPS() + " fps");

        // the model is drawn with the texture bound last, the sprite's
        GL11.glTranslatef(0, 0, -3);
        GL11.glRotatef(time / 20f, 0, 1, 0);
        model.renderFrame(frame);

        window.enterOrtho();
        sprite.draw(10, 10);
        window.leaveOrtho();
    }

    /**
     * @see org.newdawn.render.window.WindowListener#destroy()
     */
    public void destroy() {
    }

    /**
     * @see org.newdawn.render.window.WindowListener#reinit()
     */
    public void reinit() {
    }

    /**
     * @see org.newdawn.render.window.WindowListener#closeRequested()
     */
    public boolean closeRequested() {
        return false;
    }
}
