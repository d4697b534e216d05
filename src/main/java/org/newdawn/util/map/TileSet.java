package org.newdawn.util.map;

/**
 * The set of tiles that a tile map is drawn with
 */
public interface TileSet {
}
