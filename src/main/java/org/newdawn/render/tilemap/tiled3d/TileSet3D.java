package org.newdawn.render.tilemap.tiled3d;

import org.newdawn.util.map.TileMap;
import org.newdawn.util.map.TileSet;

/**
 * The 3d tileset extension
 * 
 */
public interface TileSet3D extends TileSet {
    /**
     * Render a tile to the GL context
     * 
     * @param map The map on which the tile is being rendered
     * @param x The x position of the tile in tile space (i.e. position becomes x*tilewidth,x*tileheight)
     * @param y The y position of the tile in tile space (i.e. position becomes x*tilewidth,x*tileheight)
     * @param tile The tile id to render
     */
	public void renderTile(TileMap map, int x, int y, int tile);
	
    /**
     * Check if a tile blocks the view
     * 
     * @param tile The tile ID to check
     * @return True if the tile blocks the view
     */
	public boolean blocksView(int tile);
}
