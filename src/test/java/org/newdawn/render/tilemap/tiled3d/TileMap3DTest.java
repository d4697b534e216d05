package org.newdawn.render.tilemap.tiled3d;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.newdawn.render.TestDisplay;
import org.newdawn.util.map.TileMap;

/**
 * Tests rendering a tile map around the camera
 */
public class TileMap3DTest implements TileMap, TileSet3D, TileTainter {
    /** The calls made to the tile set and tainter, in order */
    private ArrayList calls = new ArrayList();

    /**
     * @see org.newdawn.util.map.TileMap#getTileAt(int, int, int)
     */
    public int getTileAt(int x, int y, int layer) {
        // a 30 by 5 map of tile 1, with the view blocking tile 7 on two cells
        if ((x < 0) || (y < 0) || (x >= 30) || (y >= 5)) {
            return -1;
        }
        return (((x == 2) && (y == 2)) || ((x == 4) && (y == 4))) ? 7 : 1;
    }

    /**
     * @see org.newdawn.render.tilemap.tiled3d.TileSet3D#renderTile(org.newdawn.util.map.TileMap, int, int, int)
     */
    public void renderTile(TileMap map, int x, int y, int tile) {
        calls.add("render " + x + "," + y + " " + tile + (GL11.glIsEnabled(GL11.GL_BLEND) ? " blended" : ""));
    }

    /**
     * @see org.newdawn.render.tilemap.tiled3d.TileSet3D#blocksView(int)
     */
    public boolean blocksView(int tile) {
        return tile == 7;
    }

    /**
     * @see org.newdawn.render.tilemap.tiled3d.TileTainter#applyTaint(int, int)
     */
    public void applyTaint(int x, int y) {
        calls.add("apply " + x + "," + y);
    }

    /**
     * @see org.newdawn.render.tilemap.tiled3d.TileTainter#unapplyTaint(int, int)
     */
    public void unapplyTaint(int x, int y) {
        calls.add("unapply " + x + "," + y);
    }

    /**
     * Each tile in range is rendered between its taints, and a view blocking tile beside the camera is blended
     */
    @Test
    public void rendersTilesAroundTheCamera() {
        TestDisplay.open();
        TileMap3D map = new TileMap3D(this, this);
        map.setTainter(this);
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT);
        map.render(2.5f, 2.9f);
        GL11.glPopAttrib();

        // rows 0 to 4 of the map, each walked from column 13 down to column 0
        ArrayList expected = new ArrayList();
        for (int y = 0; y < 5; y++) {
            for (int x = 13; x >= 0; x--) {
                int tile = getTileAt(x, y, 0);
                expected.add("apply " + x + "," + y);
                expected.add("render " + x + "," + y + " " + tile + (((x == 2) && (y == 2)) ? " blended" : ""));
                expected.add("unapply " + x + "," + y);
            }
        }
        assertEquals(expected, calls);
    }
}
