package org.newdawn.util.map;

/**
 * A map of tiles, given to the renderers by the game
 */
public interface TileMap {
    /**
     * Get the tile at a given location
     * 
     * @param x The x position of the cell in tiles
     * @param y The y position of the cell in tiles
     * @param layer The layer of the map to read
     * @return The tile ID at the location, or -1 for an empty cell or one off the map
     */
    public int getTileAt(int x, int y, int layer);
}
