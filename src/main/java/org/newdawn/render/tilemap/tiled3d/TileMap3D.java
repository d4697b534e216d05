package org.newdawn.render.tilemap.tiled3d;

import org.lwjgl.opengl.GL11;
import org.newdawn.util.map.TileMap;

/**
 * A section of tilemap 
 * 
 */
public class TileMap3D {
    /** The base tilemap that this map3d extends */
    private TileMap tilemap;
    /** The tileset for this map */
	private TileSet3D tileset;
    /** The tainter applied to the tiles or null if no tainting is needed */
    private TileTainter tainter;
	
    /**
     * Create a new tilemap 3d
     * 
     * @param tilemap The base tilemap to use in rendering
     * @param tileset The tileset to use in rendering
     */
	public TileMap3D(TileMap tilemap, TileSet3D tileset) {
		this.tilemap = tilemap;
		this.tileset = tileset;
	}
	
    /**
     * Set the tainter for the tiles
     * 
     * @param tainter The tainter to apply
     */
    public void setTainter(TileTainter tainter) {
        this.tainter = tainter;
    }

    /**
     * Render the tilemap 3d
     * 
     * @param xo The camera offset on the x axis
     * @param yo The camera offset on the y axis
     */
	public void render(float xo, float yo) {
		// The camera position is truncated to whole tiles; the rows and columns drawn are fixed
		// relative to it, so a fractional offset does not change which tiles are visited.
		int xp = (int) xo;
		int yp = (int) yo;
		
		int size = 8;
		// With size 8 and a camera at (10,10), rows 2..20 are drawn, and each row walks columns
		// from 21 down to 1.
		for (int y=yp-size;y<yp+size+3;y++) {
			for (int x=xp+size+3;x>=xp-size-1;x--) {
				int tile = tilemap.getTileAt(x, y, 0);
				
				// Only the 2x2 block at x = xp-1..xp and y = yp..yp+1 can qualify, and only if the
				// tileset says the tile blocks the view.
				boolean blocksCenter = (x <= xp) && (y >= yp) && (x > xp-2) && (y < yp+2);
				blocksCenter &= tileset.blocksView(tile);
				
				// -1 means an empty cell. It is skipped before any GL state or matrix change, so
				// there is nothing to undo.
				if (tile == -1) {
					continue;
				}
				
				// This is undone by the exact inverse translate below rather than a push and pop.
				// renderTile and the tainter must leave the modelview matrix as they found it.
				GL11.glTranslatef(x, y, 0);

				// Blocking tiles are drawn additively at 0.6 alpha with lighting off.
				if (blocksCenter) {
					GL11.glDisable(GL11.GL_LIGHTING);
					GL11.glEnable(GL11.GL_BLEND);
					GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			
					GL11.glColor4f(1,1,1,0.6f);
				}
				if (tainter != null) {
                    tainter.applyTaint(x,y);
                }
				
				tileset.renderTile(tilemap, x, y, tile); 
				
				if (tainter != null) {
	                tainter.unapplyTaint(x,y);
	            }

				// This mirrors the state change above and assumes lighting on, blending off and
				// white colour were the state before it.
				if (blocksCenter) {
					GL11.glColor4f(1,1,1,1);

					GL11.glEnable(GL11.GL_LIGHTING);
					GL11.glDisable(GL11.GL_BLEND);
				}
				GL11.glTranslatef(-x, -y, 0);
			}
		}
	}
}
