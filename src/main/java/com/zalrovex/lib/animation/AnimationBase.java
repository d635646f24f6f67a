/*
 * Holds an animation's textures and draws texture regions with optional quarter-turn steps,
 * scaling and rotation. loadPixmaps decodes each texture name not yet referenced, puts the pixmaps
 * into EngineState.pixmapCache and queues this object in pendingUploads. refresh copies the
 * matching Texture objects out of textureCache and sets loaded. Sharing of textures across
 * animations is counted in EngineState.flagCache, and dispose lowers those counts and hands
 * textures whose count reaches zero to a TextureDisposer queued on the GL view. drawRotated builds
 * the quad itself in static scratch arrays when the rotate entry is not zero, and otherwise hands
 * the region to the batch's own transform.
 */
package com.zalrovex.lib.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.view.CacheFlag;
import com.zalrovex.lib.common.Refreshable;
import com.zalrovex.lib.util.Geometry;

import java.io.File;

public class AnimationBase implements Refreshable {
	/**
	 * Indexed by a frame's rotate byte; entries are angles in degrees, and indices 0 and 4 both
	 * mean no quad rotation.
	 */
	private static final short[] rotationTable;
	public Texture[] textures;
	public String[] textureNames;
	/**
	 * Set by refresh and cleared by dispose.
	 */
	public boolean loaded;
	public String path;

	static {
		short[] table = new short[8];
		table[0] = 0;
		table[1] = 90;
		table[2] = 180;
		table[3] = 270;
		table[4] = 0;
		table[5] = 180;
		table[6] = 90;
		table[7] = 270;

		rotationTable = table;
	}

	public AnimationBase() {
		loaded = false;
	}

	/**
	 * x, y is the region's lower-left corner and orginX, orginY the pivot in the same space;
	 * rotate must be 0 to 7 to index rotationTable. Returns without drawing when the texture is
	 * null, as happens for a name refresh could not find.
	 */
	public static void drawRotated(SpriteBatch batch, Texture texture, float x, float y, float orginX, float orginY, int regionX, int regionY, int regionWidth, int regionHeight, byte rotate, float scaleX, float scaleY, float rotation) {
		if (texture == null)
			return;

		// width and height hold the pivot's offset from x, y, not a size.
		float width = orginX - x;
		float height = orginY - y;

		if(rotationTable[rotate] != 0) {
			float angle = rotationTable[rotate];
			float regionWidthF = regionWidth;
			float regionHeightF = regionHeight;
			// Integer division: a 41-wide region puts x2 at -20 and x3 at 21, so the corners still
			// span the full width.
			float x1 = x + regionWidth / 2;
			float y1 = y + regionHeight / 2;

			float x2 = -regionWidth / 2;
			float y2 = -regionHeight / 2;

			float x3 = regionWidthF - regionWidth / 2;
			float y3 = regionHeightF - regionHeight / 2;

			// turn the region corners by the module's rotation angle around its centre
			if (angle != 0.0f) {
				final float cos = MathUtils.cosDeg(angle);
				final float sin = MathUtils.sinDeg(angle);

				quadCoords[0] = cos * x2 - sin * y2;
				quadCoords[1] = sin * x2 + cos * y2;

				quadCoords[2] = cos * x2 - sin * y3;
				quadCoords[3] = cos * y3 + sin * x2;

				quadCoords[4] = cos * x3 - sin * y3;
				quadCoords[5] = sin * x3 + cos * y3;
				
				// The fourth corner is completed from the other three as corner0 + (corner2 -
				// corner1) rather than being rotated.
				quadCoords[6] = quadCoords[0] + (quadCoords[4] - quadCoords[2]);
				quadCoords[7] = quadCoords[5] - (quadCoords[3] - quadCoords[1]);
				
			} else {
				quadCoords[0] = x2;
				quadCoords[1] = y2;

				quadCoords[2] = x2;
				quadCoords[3] = y3;

				quadCoords[4] = x3;
				quadCoords[5] = y3;
				
				quadCoords[6] = x3;
				quadCoords[7] = y2;
			}

			// For quarter turns the centre shifts by (height - width) / 2 on both axes: a 40×20
			// region at 90 degrees moves its centre from (x + 20, y + 10) to (x + 10, y), so the
			// turned 20-wide box spans x to x + 20.
			if(rotationTable[rotate] == 90 || rotationTable[rotate] == 270) {
				x1 += regionHeight / 2.0f - regionWidth / 2.0f;
				y1 += regionHeight / 2.0f - regionWidth / 2.0f;
			}
			for (int i = 0; i < 4; i++) {
				int index = i << 1;
				quadCoords[index] += x1;
				quadCoords[index + 1] += y1;
			}

			// scale and rotate the quad around the origin
			x1 = x + width;
			y1 = y + height;

			quadCoords[0] -= x1;
			quadCoords[1] -= y1;
			
			quadCoords[2] -= x1;
			quadCoords[3] -= y1;

			quadCoords[4] -= x1;
			quadCoords[5] -= y1;

			quadCoords[6] -= x1;
			quadCoords[7] -= y1;

			if (scaleX != 1.0f) {
				quadCoords[0] *= scaleX;
				quadCoords[2] *= scaleX;
				quadCoords[4] *= scaleX;
				quadCoords[6] *= scaleX;
			}

			if (scaleY != 1.0f) {
				quadCoords[1] *= scaleY;
				quadCoords[3] *= scaleY;
				quadCoords[5] *= scaleY;
				quadCoords[7] *= scaleY;
			}

			if (rotation != 0.0f) {
				final float cos = MathUtils.cosDeg(rotation);
				final float sin = MathUtils.sinDeg(rotation);

				float px0 = quadCoords[0];
				float py0 = quadCoords[1];
				float px1 = quadCoords[2];
				float py1 = quadCoords[3];
				float px2 = quadCoords[4];
				float py2 = quadCoords[5];
				float px3 = quadCoords[6];
				float py3 = quadCoords[7];

				quadCoords[0] = cos * px0 - sin * py0;
				quadCoords[1] = cos * py0 + sin * px0;

				quadCoords[2] = cos * px1 - sin * py1;
				quadCoords[3] = cos * py1 + sin * px1;

				quadCoords[4] = cos * px2 - sin * py2;
				quadCoords[5] = cos * py2 + sin * px2;

				quadCoords[6] = cos * px3 - sin * py3;
				quadCoords[7] = cos * py3 + sin * px3;
			}

			quadCoords[0] += x1;
			quadCoords[1] += y1;
			
			quadCoords[2] += x1;
			quadCoords[3] += y1;
			
			quadCoords[4] += x1;
			quadCoords[5] += y1;

			quadCoords[6] += x1;
			quadCoords[7] += y1;

			float invWidth = 1f / texture.getWidth();
			float invHeight = 1f / texture.getHeight();
			float u = regionX * invWidth;
			// v comes from the bottom edge of the source rectangle and v2 from its top.
			float v = (regionY + regionHeight) * invHeight;
			float u2 = (regionX + regionWidth) * invWidth;
			float v2 = regionY * invHeight;
			
			// For rotate 1 to 3 the horizontal texture coordinates are swapped, while 5 to 7 keep
			// them, so the two halves of rotationTable lay the texture across the quad in opposite
			// horizontal directions.
			if (rotate <= 3) {
				float tmpU = u;
				u = u2;
				u2 = tmpU;
			}

			// Reads the batch's packed color, unpacks it byte by byte into tempColor, and repacks
			// it with toFloatBits.
			int color = Float.floatToRawIntBits(batch.color);

			Color tmp = batch.tempColor;
			tmp.r = (color & 0xff) / 255f;
			tmp.g = ((color >>> 8) & 0xff) / 255f;
			tmp.b = ((color >>> 16) & 0xff) / 255f;
			tmp.a = ((color >>> 24) & 0xff) / 255f;

			float fColor = tmp.toFloatBits();

			// Four vertices of five floats each: x, y, color, u, v.
			vertexBuffer[0] = quadCoords[0];
			vertexBuffer[1] = quadCoords[1];
			vertexBuffer[2] = fColor;
			vertexBuffer[3] = u2;
			vertexBuffer[4] = v;

			vertexBuffer[5] = quadCoords[2];
			vertexBuffer[6] = quadCoords[3];
			vertexBuffer[7] = fColor;
			vertexBuffer[8] = u2;
			vertexBuffer[9] = v2;

			vertexBuffer[10] = quadCoords[4];
			vertexBuffer[11] = quadCoords[5];
			vertexBuffer[12] = fColor;
			vertexBuffer[13] = u;
			vertexBuffer[14] = v2;

			vertexBuffer[15] = quadCoords[6];
			vertexBuffer[16] = quadCoords[7];
			vertexBuffer[17] = fColor;
			vertexBuffer[18] = u;
			vertexBuffer[19] = v;
			
			batch.draw(texture, vertexBuffer);

		} else {
			// Rotate 0 and 4 use the batch's own transform, with rotate == 4 passed as the final
			// flag.
			batch.draw(texture, x, y, width, height, regionWidth, regionHeight, scaleX, scaleY, rotation, regionX, regionY, regionWidth, regionHeight, rotate == 4);
		}
	}

	/**
	 * Must follow loadPixmaps. Each name's count is lowered under the flagCache lock, and textures
	 * reaching zero leave textureCache there but are destroyed later on the GL view's queue.
	 */
	public void dispose() {
		this.loaded = false;

		Array<Texture> disposeTextureList = new Array<Texture>(this.textureNames.length);
		synchronized (EngineState.flagCache) {
			for (String textureName : textureNames) {
				if (--EngineState.flagCache.get(textureName).count == 0) {
					disposeTextureList.add(EngineState.textureCache.remove(textureName));
					EngineState.flagCache.remove(textureName);
				}
			}
		}

		this.textures = null;
		HualeActivity.glView.queueEvent(new TextureDisposer(this, disposeTextureList));
	}
	
	/**
	 * Each call counts one reference for every texture name, so it must run once per instance and
	 * be matched by one dispose.
	 */
	public final void loadPixmaps() {
		ObjectMap<String, Pixmap> data = new ObjectMap<String, Pixmap>(textureNames.length);
		for (String textureName : textureNames) {
			synchronized (EngineState.flagCache) {
				if (EngineState.flagCache.containsKey(textureName)) {
					// texture already requested by another animation: only count the reference
					EngineState.flagCache.get(textureName).count ++;
					continue;
				} else {
					// The flag is created before the pixmap is decoded, so another animation
					// asking for the same name meanwhile only counts a reference.
					EngineState.flagCache.put(textureName, new CacheFlag<Boolean>(true));
				}
			}

			Pixmap pixMap;
			// A bare animation name loads name.png with one mode; a path loads the texture from
			// the animation file's directory with another.
			if (this.path == null || this.path.lastIndexOf(File.separator) < 0)
			{
				pixMap = new Pixmap(Geometry.load(textureName + ".png", (byte) 7));
			}
			else
			{
				// Example: path anim/hero.bin and texture body give anim/body.png.
				int index = this.path.lastIndexOf("/");
				// Replaces the file name part of the path with the texture name plus .png.
				String texturePath = this.path.substring(0, index + 1) + textureName + ".png";
				pixMap = new Pixmap(Geometry.load(texturePath, (byte) 12));
			}
			data.put(textureName, pixMap);
		}

		// The pixmaps and the pending entry are published together under the pixmapCache lock.
		synchronized (EngineState.pixmapCache) {
			EngineState.pendingUploads.add(this);
			EngineState.pixmapCache.putAll(data);
		}
	}

	@Override
	public final void refresh() {
		// Names missing from textureCache leave null entries, which drawRotated skips.
		this.textures = new Texture[textureNames.length];
		int index = 0;
		for (String textureName : textureNames) {
			this.textures[index] = EngineState.textureCache.get(textureName);
			index++;
		}
		this.loaded = true;
	}

	/**
	 * Shared by every drawRotated call, so drawing must stay on one thread.
	 */
	static float[] quadCoords = new float[8];

	static float[] vertexBuffer = new float[4 * 5];
}
