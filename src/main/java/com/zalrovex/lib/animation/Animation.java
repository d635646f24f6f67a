/*
 * Loads an animation from a packed binary file and draws its actions with a SpriteBatch, sharing
 * one instance per path through a reference-counted cache. acquire either returns the cached
 * instance or builds one, and every acquire adds a reference that a later dispose removes. The
 * last dispose drops the cache entry and releases textures through AnimationBase. The constructor
 * reads all tables into the AnimationData fields in a fixed order and then requests the texture
 * pixmaps. drawAction and drawNumber map an action and an index to a cell through getFrameIndex,
 * then draw each of that cell's frames with drawRotated, tinted by the caller's color or the
 * effect's color.
 */
package com.zalrovex.lib.animation;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalrovex.lib.common.EffectCallback;
import com.zalrovex.lib.util.DataReader;
import com.zalrovex.lib.util.Geometry;

import java.io.File;

public final class Animation extends AnimationData {
	/**
	 * Keyed by the path string passed to acquire. Every read and write of this map in this class
	 * happens while holding its lock, including the removal in dispose.
	 */
	private static final ObjectMap<String, Animation> cache = new ObjectMap<String, Animation>();
	/**
	 * Number of acquire or retain calls not yet balanced by dispose; the instance leaves the cache
	 * when this returns to zero.
	 */
	private short refCount;
	/**
	 * Receives startEffect for frames that carry an effect index, so it must be set before drawing
	 * such frames; drawAction calls it directly.
	 */
	public EffectCallback callback;


	/**
	 * Returns null for a null or empty path. Repeated calls with the same path return the same
	 * object with its reference count raised by one each time, so each returned reference needs
	 * its own dispose.
	 */
	public static final Animation acquire(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		// Lookup, construction and insertion share one lock, so two threads asking for a new path
		// cannot both build it; the constructor's file reading runs inside the lock.
		synchronized (cache) {
			if (cache.containsKey(path)) {
				return cache.get(path).retain();
			}

			Animation instance = new Animation(path);
			cache.put(path, instance);
			return instance.retain();
		}
	}

	private Animation(String path) {
		super(path);

		// A path containing the platform separator is loaded with a different mode byte than a
		// bare name; loadPixmaps makes the same distinction for texture files.
		int separator = path.lastIndexOf(File.separator);
		try {
			DataReader dataReader = new DataReader(Geometry.load(path, (byte) (separator >= 0 ? 12 : 1)).read());

			// The first byte of the file is read and discarded.
			dataReader.readByte();

			// Read as an unsigned byte, so there are at most 255 texture names.
			short textureNameCount = (short) (dataReader.readByte() & 0xFF);	// textureNames len
			textureNames = new String[textureNameCount];
			 for (short i = 0; i < textureNameCount; i++) {
				 textureNames[i] = dataReader.readUTF();
				 // Each name is followed by an unsigned count of extra names; those are read and
				 // printed only, which keeps the stream aligned without storing them.
				 short nameBound = (short) ((dataReader.readByte() & 0xFF) + 1);
				 for (short j = 1; j < nameBound; j++) {
					 System.out.println("suit map image " + dataReader.readUTF());
				}
			}

			// for region
			short regionCount = dataReader.readShort();	// Region len
			// Each region is a texture index (unsigned byte) and a source rectangle in texels
			// inside that texture.
			regions = new Region[regionCount];
			for (short i = 0; i < regions.length; i++) {
				regions[i] = new Region();
				regions[i].textureIndex = dataReader.readByte() & 0xFF;
				regions[i].srcX = dataReader.readShort();
				regions[i].srcY = dataReader.readShort();
				regions[i].width = dataReader.readShort();
				regions[i].height = dataReader.readShort();
			}
			
			// for part
			segmentCount = dataReader.readShort();

			if (segmentCount > 0) {
				// Number of parts in each part group; the array stays null when there are no
				// groups.
				subPartCounts = new byte[segmentCount];
				dataReader.readFully(subPartCounts);
			}

			// segmentCount + 1 starts are read even when segmentCount is 0, so at least one short
			// is always consumed here.
			subPartStarts = new short[segmentCount + 1];

			for (short i = 0; i < subPartStarts.length; i++) {
				subPartStarts[i] = dataReader.readShort();
			}
																// parts
			partCount = dataReader.readShort();	// Part len

			if (partCount > 0) {
				// Parts carry no effect fields, unlike cell frames; frameBounds reads them to size
				// part groups.
				parts = new Frame[partCount];

				for (short i = 0; i < parts.length; i++) {
					parts[i] = new Frame();
					parts[i].rotation = dataReader.readByte();
					parts[i].moduleId = dataReader.readShort();
					parts[i].offsetX = dataReader.readShort();
					parts[i].offsetY = dataReader.readShort();
				}
			}
			
																							// Cell
			cellCount = dataReader.readShort();						// Cell len

			// Two bytes per cell: the first selects a box in yBoxes and the second one in zBoxes.
			cellIndexPairs = new byte[cellCount << 1];
			dataReader.readFully(cellIndexPairs);

			cellFrameCounts = new byte[cellCount];
			dataReader.readFully(cellFrameCounts);

			// Cell c uses frames cellStarts[c] through cellStarts[c] + cellFrameCounts[c] - 1.
			cellStarts = new short[cellCount + 1];

			for (short i = 0; i < cellStarts.length; i++) {
				this.cellStarts[i] = dataReader.readShort();
			}

			frameCount = dataReader.readShort();					// Frame len

			frames = new Frame[frameCount];

			// Each frame record is 15 bytes: a rotation byte followed by seven shorts.
			for (short i = 0; i < frameCount; i++) {
				frames[i] = new Frame();
				frames[i].rotation = dataReader.readByte();
				frames[i].moduleId = dataReader.readShort();
				frames[i].offsetX = dataReader.readShort();
				frames[i].offsetY = dataReader.readShort();
				frames[i].effectIndex = dataReader.readShort();
				frames[i].extraX = dataReader.readShort();
				frames[i].effectId = dataReader.readShort();
				frames[i].extraY = dataReader.readShort();
			}

			actionCount = dataReader.readShort();						// Actions len
			actionFlags = new byte[actionCount];
			dataReader.readFully(actionFlags);

			actionFrameCounts = new byte[actionCount];
			dataReader.readFully(actionFrameCounts);

			// Action a owns actionFrameCounts[a] entries of frameEntries starting at entry
			// actionStarts[a].
			actionStarts = new short[actionCount + 1];

			for (short i = 0; i < actionStarts.length; i++) {
				actionStarts[i] = dataReader.readShort();
			}

			stateCount = dataReader.readShort();

			// Six ints per entry; slot 4 comes from a single byte and is summed by getFrameCount,
			// and slot 5 is the cell index returned by getFrameIndex.
			frameEntries = new int[stateCount * 6];

			for (short i = 0; i < frameEntries.length; i += 6) {

				frameEntries[(i + 0)] = dataReader.readShort();
				frameEntries[(i + 1)] = dataReader.readShort();
				frameEntries[(i + 2)] = dataReader.readShort();
				frameEntries[(i + 3)] = dataReader.readShort();
				frameEntries[(i + 4)] = dataReader.readByte();
				frameEntries[(i + 5)] = dataReader.readShort();
			}

			yBoxCount = dataReader.readShort();						// yRegion len
			zBoxCount = dataReader.readShort();						// zRegion len

			// Four shorts per box, read back by AnimationData as minX, minY, maxX, maxY.
			yBoxes = new short[yBoxCount << 2];
			zBoxes = new short[zBoxCount << 2];

			for (short i = 0; i < yBoxes.length; i++) {
				yBoxes[i] = dataReader.readShort();
			}

			for (short i = 0; i < zBoxes.length; i++) {
				zBoxes[i] =  dataReader.readShort();
			}

			anchorCount = dataReader.readShort();					// Anchors len

			// Five bytes per anchor, kept unparsed.
			anchors = new byte[anchorCount * 5];
			dataReader.readFully(anchors);

			effectCount = dataReader.readShort();				// Effect len

			effectIndices = new short[effectCount];
			effectScaleX = new float[effectCount];
			effectScaleY = new float[effectCount];
			effectColors = new int[effectCount];
			for (int i = 0; i < effectCount; i++) {
				effectIndices[i] = dataReader.readShort();
				// Scales are stored as hundredths, so a stored 150 becomes 1.5.
				effectScaleX[i] = dataReader.readInt() / 100.0f;
				effectScaleY[i] = dataReader.readInt() / 100.0f;
				// A stored -1 makes the draw methods use the caller's color instead.
				effectColors[i] = dataReader.readInt();
			}
		} catch (Exception exception) {
			// A read failure is logged and the fields read so far are kept; loadPixmaps still runs
			// afterwards.
			exception.printStackTrace();
			Gdx.app.error("Animation", "Animation " + path + " is reading error");
		}

		loadPixmaps();
	}

	/**
	 * Not synchronized itself; acquire calls it under the cache lock, the same lock dispose takes.
	 */
	public final Animation retain() {
		this.refCount = (short) (this.refCount + 1);
		return this;
	}

	/**
	 * Draws one step of an action: getFrameIndex turns actionID and index into a cell, and each
	 * frame of that cell is drawn at x plus its offset and y minus its offset, so stored offsets
	 * grow downward. actionID and index are not range-checked here.
	 */
	public final void drawAction(SpriteBatch batch, int actionID, int index, float x, float y, float orginX, float orginY, float scaleX, float scaleY, float rotation, int color) {
		int frameID = getFrameIndex(actionID, index);

		for (int i = 0; i < cellFrameCounts[frameID]; i++) {
			int frameIndex = cellStarts[frameID] + i;
			int moduleID = frames[frameIndex].moduleId;
			int offsetX = frames[frameIndex].offsetX;
			int offsetY = frames[frameIndex].offsetY;
			int rotate = frames[frameIndex].rotation;
			short effectIndex = frames[frameIndex].effectIndex;
			int effectID = frames[frameIndex].effectId;

			// sign-extend the 16-bit values
			if ((offsetX & 0x8000) != 0) {
				offsetX |= 0xFFFF0000;
			}
			if ((offsetY & 0x8000) != 0) {
				offsetY |= 0xFFFF0000;
			}
			if ((moduleID & 0x8000) != 0) {
				moduleID |= 0xFFFF0000;
			}
			if (moduleID < 0) {
				throw new RuntimeException("animation moduleID is less than 0");
			}
			// Fires on every draw call for each such frame, at the action's x and y rather than at
			// the frame's position.
			if (effectIndex != -1) {
				this.callback.startEffect(x, y, effectIndex);
			}
			int color_tmp;
			// An effect color of -1 keeps the caller's tint.
			if (this.effectColors[effectID] == -1) {
				color_tmp = color;
			}
			else {
				color_tmp = this.effectColors[effectID];
			}
			// A nonzero stored angle replaces the caller's rotation and is applied negated.
			float degree = this.effectIndices[effectID];
			// Color is packed ARGB: 0x80FF0000 gives red 1.0, green and blue 0, and alpha 128/255,
			// about 0.50.
			float red = ((color_tmp & 0xFF0000) >> 16) / 255.0f;
			float green = ((color_tmp & 0xFF00) >> 8) / 255.0f;
			float blue = (color_tmp & 0xFF) / 255.0f;
			float alpha = ((color_tmp & 0xFF000000) >>> 24) / 255.0f;
			batch.setColor(red, green, blue, alpha);

			// An out-of-range region or texture index stops drawing the remaining frames of this
			// cell.
			if (moduleID > this.regions.length - 1) {
				break;
			}
			if (this.regions[moduleID].textureIndex > this.textures.length - 1) {
				break;
			}

			// With no rotation the pivot moves to the region's centre and any origin passed in is
			// ignored: x = 100, offsetX = 10 and width = 40 give orginX = 130.
			if (rotation == 0.0f) {
				orginX = x + offsetX + (this.regions[moduleID].width >> 1);
				orginY = y - offsetY - this.regions[moduleID].height + (this.regions[moduleID].height >> 1);
			}
			// The bottom edge is y - offsetY - height, and the frame's effect scales multiply the
			// caller's scales.
			drawRotated(batch, this.textures[this.regions[moduleID].textureIndex], x + offsetX, y - offsetY - this.regions[moduleID].height, orginX, orginY, this.regions[moduleID].srcX, this.regions[moduleID].srcY, this.regions[moduleID].width, this.regions[moduleID].height, (byte)rotate, scaleX * this.effectScaleX[effectID], scaleY * this.effectScaleY[effectID], degree == 0.0f ? rotation : -degree);
		}
	}

	/**
	 * Draws a string of digits with one action, advancing x by each drawn region's width plus the
	 * spacing.
	 */
	public final void drawNumber(SpriteBatch batch, String numbers, int actionID, float startX, float startY, float orginX, float orginY, float scaleX, float scaleY, float rotation, int color, float spacing) {
		// Only actionID is validated; each digit must name an existing step of the action.
		if (actionID >= this.actionCount || actionID < 0) {
			Gdx.app.error("drawNumber", "ActionID is Error! " + actionID);
			return;
		}
		
		byte[] byte_num = numbers.getBytes();
		float x = startX + spacing;
		// Gap used for a space: 10 until a digit has been drawn, then the width of the last region
		// drawn.
		float lenth = 10;
		// For "1 2" with 8-wide regions and spacing 2, '1' is drawn at startX + 2, x becomes
		// startX + 12, the space adds 8, and '2' is drawn at startX + 20.
		for (byte i = 0; i < byte_num.length; i++) { 
			if (byte_num[i] != ' ') {
				// each digit character selects the frame of the same number within the action
				int byte_value = byte_num[i] - 0x30;
				int frameID = getFrameIndex(actionID, byte_value);
				// nextX grows by region width plus spacing for every frame in the cell, so a digit
				// built from two frames advances twice.
				float nextX = x;
				float red;
				float green;
				float blue;
				float alpha;
				for (byte b = 0; b < this.cellFrameCounts[frameID]; b++) {
					int frameIndex = this.cellStarts[frameID] + b;
					int moduleID = this.frames[frameIndex].moduleId;
					int offsetX = this.frames[frameIndex].offsetX;
					int offsetY = this.frames[frameIndex].offsetY;
					byte rotate = this.frames[frameIndex].rotation;
					int effectID = this.frames[frameIndex].effectId;

					if ((offsetX & 0x8000) != 0) {
						offsetX |= 0xFFFF0000;
					}
					if ((offsetY & 0x8000) != 0) {
						offsetY |= 0xFFFF0000;
					}
					if ((moduleID & 0x8000) != 0) {
						moduleID |= 0xFFFF0000;
					}
					int color_tmp;
					if (this.effectColors[effectID] == -1) {
						color_tmp = color;
					}
					else {
						color_tmp = this.effectColors[effectID];
					}			
		
					red = ((color_tmp & 0xFF0000) >> 16) / 255.0f;
					green = ((color_tmp & 0xFF00) >> 8) / 255.0f;
					blue = (color_tmp & 0xFF) / 255.0f;
					alpha = ((color_tmp & 0xFF000000) >>> 24) / 255.0f;
					batch.setColor(red, green, blue, alpha);

					// A failing draw of one frame is logged and skipped, and that frame then does
					// not advance nextX.
					try {
						// Unlike drawAction, the caller's origin and rotation are used unchanged,
						// and the effect scales and angle are not applied.
						drawRotated(batch, this.textures[this.regions[moduleID].textureIndex], x + offsetX, startY - offsetY - this.regions[moduleID].height, orginX, orginY, this.regions[moduleID].srcX, regions[moduleID].srcY, regions[moduleID].width, regions[moduleID].height, rotate, scaleX, scaleY, rotation);
						lenth = this.regions[moduleID].width;
						nextX += lenth + spacing;
					} catch (Exception ex) {
						Log.e("tag", "_textures is null !!!!");
					}
				}
				x = nextX;
			}
			else {
				x += lenth;
			}
		}
	}

	public final void setCallback(EffectCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void dispose() {
		System.out.println("dispose " + path + " " + refCount);
		synchronized (cache) {
			// Each dispose undoes one acquire or retain; only the call that brings the count to
			// zero removes the entry and releases textures.
			refCount = (short) (refCount - 1);
			if (refCount != 0) {
				return;
			}

			cache.remove(path);
		}
		// Runs outside the cache lock; the entry is already gone, so a later acquire of the same
		// path builds a new instance.
		super.dispose();
	}
}
