package org.newdawn.render.tilemap.tiled3d;

/**
 * TileTainter is used to control colouring and other
 * effects on the main tile map.
 * 
 * @see TileMap3D
 * 
 */
public interface TileTainter {
    /**
     * Apply some taint to the GL environment before rendering the tile
     * at the given position.
     * 
     * @param x The x position of the tile about to be rendered
     * @param y The y position of the tile about to be rendered
     */
    public void applyTaint(int x, int y);

    /**
     * Remove any tainting applied to the GL environment before
     * rendering the given tile
     * 
     * @param x The x position of the tile about to be rendered
     * @param y The y position of the tile about to be rendered
     */
    public void unapplyTaint(int x, int y);
}
