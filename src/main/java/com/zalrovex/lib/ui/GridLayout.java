/*
 * Lays out its children as a row-major grid and finds the child under a point. draw places each
 * child by a running count modulo columns and steps rows down. findChildAt divides the point by
 * the template cell size plus the gaps to get a row and column, turns them into a child index and
 * passes the hit test to that child. columns must be nonzero.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;

public final class GridLayout extends UiNode {
	UiNode cellTemplate;

	byte rows;
	byte columns;

	short horizontalGap;
	short verticalGap;

	@Override
	public void draw(SpriteBatch gfx, float x, float y) {
		int drawnCount = 0;
		short rowY = 0;

		// drawnCount counts drawn cells; finishing a row moves y down by the last cell's height plus the
		// gap.
		for (int i = 0; i < children.size; i++) {
			UiNode child = children.get(i);

			// x spacing uses each drawn child's own width, while findChildAt measures by
			// cellTemplate, so drawing and hit testing line up only when cells match the
			// template's size.
			child.draw(gfx, x + (drawnCount % columns) * (child.width + horizontalGap), y + rowY);

			// The increment comes before the modulo, so with 3 columns rowY steps after the 3rd,
			// 6th and later children.
			if (++drawnCount % columns == 0)
				rowY += child.height + verticalGap;
		}
	}

	@Override
	public UiNode findChildAt(float absoluteX, float absoluteY) {
		if ((absoluteX > (cellTemplate.width + horizontalGap) * columns)
				|| (absoluteY > (cellTemplate.height + verticalGap) * rows))
			return null;

		// Example: a cell height of 40 with a gap of 10 and y 95 gives row floor(95/50) = 1.
		byte row = (byte) Math.floor(absoluteY / (cellTemplate.height + verticalGap));
		byte col = (byte) Math.floor(absoluteX / (cellTemplate.width + horizontalGap));

		short n = (short) Geometry.toIndex(row, col, columns);

		if (n < children.size)
			return children.get(n).findChildAt(absoluteX, absoluteY);

		return null;
	}

	protected GridLayout() {
		super(null);
	}
}
