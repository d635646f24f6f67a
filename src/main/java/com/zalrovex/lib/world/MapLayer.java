/*
 * Holds one map layer: a tile grid, its objects and overlays, and the object that receives touch
 * input. render sorts the objects by depth, draws the tiles visible in the WorldMap view's window,
 * then the active objects, and finally the overlays. On touch down, selectAt picks the selected
 * object; handleClick and handleDrag then forward to it.
 */
package com.zalrovex.lib.world;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.animation.Animation;
import com.zalrovex.lib.animation.Frame;
import com.zalrovex.lib.animation.Region;
import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class MapLayer {
    private static Comparator<MapObject> depthOrder = new DepthComparator();
    public String textureName;
    public String regionName;
    public int depth;
    public String name;//layerName(map-bg)
    public String tag;
    public SpawnData[] spawns;
    public TileData tileLayer;
    public UiNode defaultObject;//bgobj
    private UiNode selectedObject;
    public ArrayList<MapObject> objects;//all objcts.(map-bg)
    public Bounds[] regions;
    public ArrayList<MapObject> overlays = new ArrayList(1);//前景(遮屏)中的obj
    ArrayList<MapObject> collisionObjects = new ArrayList();
    public boolean loaded = false;
    /**
     * The first render also triggers Dialog.enterLayer with the layer name, once.
     */
    public final void render(SpriteBatch batch, float x, float y) {
        if (!loaded) {
            loaded = true;
            Dialog.enterLayer(name);
        }
        // Sorting every frame keeps the draw order right as objects move; selectAt also walks this
        // sorted order.
        Collections.sort(objects, depthOrder);
        //draw bg
        TileData tiles = tileLayer;// bg-tileDatas
        // The visible cell range comes from the view rectangle. For example, posY 50, height 100
        // and cell height 32 give rows 1 to 4 and a first drawY of -18, so the partly hidden top
        // row starts above the view.
        short startRow = (short) (tiles.map.posY / tiles.cellHeight);// y-origin
        short startCol = (short) (tiles.map.posX / tiles.cellWidth);// x-origin
        short endRow = (short) Math.ceil((double) (tiles.map.posY + tiles.map.height) / tiles.cellHeight);// y-endpoint
        short endCol = (short) Math.ceil((double) (tiles.map.posX + tiles.map.width) / tiles.cellWidth);// x-endpoint
        short drawY = (short) (-tiles.map.posY % tiles.cellHeight);// bg-y
        short startDrawX = (short) (-tiles.map.posX % tiles.cellWidth);// bg-x
        for (int cellY = startRow; cellY < endRow; cellY++) {
            short drawX = startDrawX;
            for (int cellX = startCol; cellX < endCol; cellX++) {
                // Negative cells are empty; any other value indexes a tileset frame, whose module
                // names the region and texture to draw.
                if (tiles.cells[cellY][cellX] >= 0) {// tile map
                    Frame cell = tiles.tileset.frames[tiles.cells[cellY][cellX]];
                    Region tile = tiles.tileset.regions[cell.moduleId];// tileset indexmapping
                    Animation.drawRotated(batch, EngineState.textureCache.get(tiles.tileset.textureNames[tile.textureIndex]), drawX, Geometry.flipY(drawY, tile.height), 0.0f, 0.0f, tile.srcX, tile.srcY, tile.width, tile.height, cell.rotation, 1.0f, 1.0f, 0.0f);
                }
                drawX += tiles.cellWidth;
            }
            drawY += tiles.cellHeight;
        }

        for (MapObject object : objects) {/// objects in current bg
            if (object.active) {
                object.draw(batch, object.posX - x, object.posY - y);//offset related bg-layer-pos
            }
        }
        // draw overlay-layer
        for (MapObject object : overlays) {
            object.draw(batch, object.posX - x, object.posY - y);
        }
    }

    public final void checkCollisions(Dialog dialog) {
        // Stops at the first active object that is enabled or that the dialog reports as hit;
        // nothing else is done.
        for (MapObject object : this.collisionObjects) {
            if (object.active) {
                if (object.enabled || dialog.isHit(object)) {
                    break;
                }
            }
        }
    }

	/**
	 * Release on the map: the selected object gets the click.
	 */
	public final boolean handleClick(float posX, float posY) {
		// selectedObject is set only by selectAt, so a touch down must come first.
		return selectedObject.handleClick(posX, posY);
	}

	public final boolean handleDrag(int offsetX, int offsetY) {
		return selectedObject.handleDrag(offsetX, offsetY);
	}

	/**
	 * Only the first object whose padding contains the point is tried; if it has no child there,
	 * the search ends and the default object takes the input.
	 */
	public final void selectAt(int x, int y) {
		for (MapObject object : objects) {
			if ((object instanceof MapObject) && Geometry.inRect(x, y, object.padding)) {
				if (object.findChildAt(x, y) != null) {
					selectedObject = object;
					return;
				}
				break;
			}
		}
		// nothing hit: fall back to the default object
		selectedObject = defaultObject;
		defaultObject.findChildAt(x, y);
	}
}
