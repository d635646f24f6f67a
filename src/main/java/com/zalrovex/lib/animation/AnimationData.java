/*
 * Keeps the parsed tables of an animation and answers timing and bounds queries on them. An action
 * lists entries in frameEntries, six ints each, starting at actionStarts. Slot 5 of an entry names
 * a cell, a cell lists frames in frames from cellStarts, and a frame names a region, or a group of
 * parts when its module id is negative. Cells also point through cellIndexPairs to boxes in yBoxes
 * and zBoxes. Bounds are built by widening a rectangle over each frame's offset and region size.
 */
package com.zalrovex.lib.animation;

public class AnimationData extends AnimationBase {

	public Frame[] parts;
	public byte[] cellFrameCounts;
	public byte[] cellIndexPairs;	
	public Frame[] frames;
	public short actionCount;
	public byte[] actionFlags;
	public byte[] actionFrameCounts;
	public short[] actionStarts;
	/**
	 * Six ints per entry; slot 4 is summed by getFrameCount and returned by getFrameDuration, and
	 * slot 5 is a cell index.
	 */
	public int[] frameEntries;
	/**
	 * Four shorts per box, read back as minX, minY, maxX, maxY.
	 */
	public short[] yBoxes;
	public short[] zBoxes;
	public byte[] subPartCounts;
	public short[] subPartStarts;
	/**
	 * One more entry than there are cells; cell c starts at cellStarts[c] in frames.
	 */
	public short[] cellStarts;
	public byte[] anchors;
	public short[] effectIndices;
	public float[] effectScaleX;
	public float[] effectScaleY;
	public int[] effectColors;
	public Region[] regions;
	
	public short yBoxCount;
	public short zBoxCount;
	public short cellCount;
	public short partCount;
	public short frameCount;
	public short stateCount;
	public short anchorCount;
	public short effectCount;

	public int segmentCount;

	public static short[] scratchShortsA = new short[4];
	public static short[] scratchShortsB = new short[4];
	/**
	 * Unused.
	 */
	public final byte[] sequence = { 4, 6, 5, 7, 0, 2 ,6 ,7 };

	AnimationData(String path) {
		this.path = path;
	}

	/**
	 * Union of the rectangles of the parts in group frame, each placed at its offset plus origX,
	 * origY with its region's size. A group with no parts returns a Rect2 with its default fields,
	 * because the result is copied only inside the loop.
	 */
	private Rect2 frameBounds(int frame, int origX, int origY) {
		// Seeds of plus or minus 0xFFFF make the first part replace every bound.
		int MIN_X = 0xFFFF;
		int MIN_Y = 0xFFFF;
		int MAX_X = -0xFFFF;
		int MAX_Y = -0xFFFF;

		Rect2 region = new Rect2();
		for(int idx = 0; idx < subPartCounts[frame]; idx ++) {
			int pIndex = subPartStarts[frame] + idx;
			int moduleID = parts[pIndex].moduleId;
			int offsetX = parts[pIndex].offsetX;
			int offsetY = parts[pIndex].offsetY;

			if((offsetX & 0x8000) != 0) {
				offsetX = offsetX | 0xFFFF0000;
			}

			if((offsetY & 0x8000) != 0) {
				offsetY = offsetY | 0xFFFF0000;
			}

			int width = this.regions[moduleID].width;
			int height = this.regions[moduleID].height;

			int upperX = offsetX + origX;
			int upperY = offsetY + origY;
			int lowerX = upperX + width;
			int lowerY = upperY + height;

			if(MIN_X > upperX) {
				MIN_X = upperX;
			}

			if(MIN_Y > upperY) {
				MIN_Y = upperY;
			}
			
			if(MAX_X < lowerX) {
				MAX_X = lowerX;
			}

			if(MAX_Y < lowerY) {
				MAX_Y = lowerY;
			}
			region.minX = (short)MIN_X;
			region.minY = (short)MIN_Y;
			region.maxX = (short)MAX_X;
			region.maxY = (short)MAX_Y;
		}

		return region;
	}

	/**
	 * Sums slot 4 over the action's entries; a negative action gives 0, and an action at or past
	 * actionCount is not checked.
	 */
	public int getFrameCount(int action) {
		int total = 0;

		if(action < 0) {
			return total;
		}

		for(int idx = 0; idx < actionFrameCounts[action]; idx ++) {
			total += frameEntries[(actionStarts[action] + idx) * 6 + 4];
		}

		return total;
	}

	/**
	 * Uses the second byte of the cell's pair: a byte of 3 reads zBoxes[12] to zBoxes[15].
	 */
	public Rect2 getRegionBounds(int actionID, int frame) {
		Rect2 region = new Rect2();
		int newFrame = getFrameIndex(actionID, frame);
		int index = (cellIndexPairs[(newFrame << 1) + 1] & 0xFF) << 2;
		region.minX = zBoxes[index + 0];
		region.minY = zBoxes[index + 1];
		region.maxX = zBoxes[index + 2];
		region.maxY = zBoxes[index + 3];

		return region;
	}

	/**
	 * Bounds of step 0 of the action in the frames' own coordinates, without the y flip used when
	 * drawing. An empty cell leaves the seeds, which the short casts turn into minX = minY = -1
	 * and maxX = maxY = 1.
	 */
	public Rect2 getActionBounds(int actionID, boolean rotate) throws Exception {
		if(actionID >= actionCount || actionID < 0)
			throw new Exception("actionID is Error");
		
		int left = 0xFFFF;
		int bottom = 0xFFFF;
		int right = -0xFFFF;
		int top = -0xFFFF;
		int offsetFrameIndex = getFrameIndex(actionID, 0);
		Rect2 bound = new Rect2();
		for (int idx = 0; idx < cellFrameCounts[offsetFrameIndex]; idx++) {
			int frameIndex = cellStarts[offsetFrameIndex] + idx;
			int moduleID = frames[frameIndex].moduleId;
			int offsetX = frames[frameIndex].offsetX;
			int offsetY = frames[frameIndex].offsetY;

			if ((offsetX & 0x8000) != 0) {
				offsetX = offsetX | 0xFFFF0000;
			}

			if ((offsetY & 0x8000) != 0) {
				offsetY = offsetY | 0xFFFF0000;
			}
			if ((moduleID & 0x8000) != 0) {
				moduleID = moduleID | 0xFFFF0000;
			}

			// a negative module id refers to a part group
			if (moduleID < 0) 
			{
				// Module id -1 selects group 0, -2 selects group 1, and so on.
				moduleID = Math.abs(moduleID) - 1;
				Rect2 frameRectInfo = frameBounds(moduleID, offsetX, offsetY);

				if (left > frameRectInfo.minX)
					left = frameRectInfo.minX;
				if (bottom > frameRectInfo.minY)
					bottom = frameRectInfo.minY;

				if (right < frameRectInfo.maxX)
					right = frameRectInfo.maxX;
				if (top < frameRectInfo.maxY)
					top = frameRectInfo.maxY;
				
			} else {
				int width = this.regions[moduleID].width;
				int height = this.regions[moduleID].height;

				int curLeft = offsetX + 0;
				int curBottom = offsetY + 0;
				int curRight = (curLeft + width);
				int curTop = (curBottom + height);

				if (left > curLeft)
					left = curLeft;
				if (bottom > curBottom)
					bottom = curBottom;
				if (right < curRight)
					right = curRight;
				if (top < curTop)
					top = curTop;
			}
		}
		
		bound.minX = (short)left;
		bound.minY = (short)bottom;
		bound.maxX = (short)right;
		bound.maxY = (short)top;

		return bound;
	}

	/**
	 * Same as getActionBounds, but for the step at index instead of step 0.
	 */
	public Rect2 getActionBoundsAt(int actionID, int index, boolean rotate) throws Exception {
		if(actionID >= actionCount || actionID < 0)
			throw new Exception("actionID is Error");
		
		int left = 0xFFFF;
		int bottom = 0xFFFF;
		int right = -0xFFFF;
		int top = -0xFFFF;
		int offsetFrameIndex = getFrameIndex(actionID, index);
		Rect2 bound = new Rect2();
		for (int idx = 0; idx < cellFrameCounts[offsetFrameIndex]; idx++) {
			int frameIndex = cellStarts[offsetFrameIndex] + idx;
			int moduleID = frames[frameIndex].moduleId;
			int offsetX = frames[frameIndex].offsetX;
			int offsetY = frames[frameIndex].offsetY;

			if ((offsetX & 0x8000) != 0) {
				offsetX = offsetX | 0xFFFF0000;
			}

			if ((offsetY & 0x8000) != 0) {
				offsetY = offsetY | 0xFFFF0000;
			}
			if ((moduleID & 0x8000) != 0) {
				moduleID = moduleID | 0xFFFF0000;
			}

			// a negative module id refers to a part group
			if (moduleID < 0) 
			{
				moduleID = Math.abs(moduleID) - 1;
				// The group's parts are placed relative to this frame's offset.
				Rect2 frameRectInfo = frameBounds(moduleID, offsetX, offsetY);

				if (left > frameRectInfo.minX)
					left = frameRectInfo.minX;
				if (bottom > frameRectInfo.minY)
					bottom = frameRectInfo.minY;

				if (right < frameRectInfo.maxX)
					right = frameRectInfo.maxX;
				if (top < frameRectInfo.maxY)
					top = frameRectInfo.maxY;
				
			} else {
				int width = this.regions[moduleID].width;
				int height = this.regions[moduleID].height;

				int curLeft = offsetX + 0;
				int curBottom = offsetY + 0;
				int curRight = (curLeft + width);
				int curTop = (curBottom + height);

				if (left > curLeft)
					left = curLeft;
				if (bottom > curBottom)
					bottom = curBottom;
				if (right < curRight)
					right = curRight;
				if (top < curTop)
					top = curTop;
			}
		}
		
		bound.minX = (short)left;
		bound.minY = (short)bottom;
		bound.maxX = (short)right;
		bound.maxY = (short)top;

		return bound;
	}

	/**
	 * Uses the first byte of the cell's pair to pick a box in yBoxes.
	 */
	public Rect2 getYRegionBounds(int actionID, int frame) {
		Rect2 region = new Rect2();
		int newFrame = getFrameIndex(actionID, frame);
		int index = (cellIndexPairs[(newFrame << 1)] & 0xFF) << 2;
		region.minX = yBoxes[index + 0];
		region.minY = yBoxes[index + 1];
		region.maxX = yBoxes[index + 2];
		region.maxY = yBoxes[index + 3];

		return region;
	}

	/**
	 * stateID is used as an action index and frame as an entry within that action; neither is
	 * range-checked.
	 */
	public final int getFrameDuration(int stateID, int frame) {
		int offsetFrameID = actionStarts[stateID] + frame;
		return frameEntries[offsetFrameID * 6 + 4];
	}

	/**
	 * Maps an action step to a cell by reading slot 5 of entry actionStarts[stateID] + frameID,
	 * with no range checks: actionStarts[2] = 10 and frameID 3 read frameEntries[83].
	 */
	protected final int getFrameIndex(int stateID, int frameID) {
		int offsetFrameID = actionStarts[stateID] + frameID;
		return frameEntries[offsetFrameID * 6 + 5];
	}
}
