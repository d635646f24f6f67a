package com.zalrovex.lib.ui;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quad;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

/**
 * Scrollable list that lays out its children along one axis and passes
 * touches on to the visible items.
 */
public final class ScrollList extends UiNode implements UiNode.HitTester {

    Tween tween;

    private UiNode itemTemplate;
    private UiNode activeChild;

    private float touchX,  touchY;
    private float dragDistance;
    private float minOffset,  maxOffset;
    private float stepSize;
    private short firstVisible,  lastVisible;
    private short itemCount;

    float snapDuration = 2f;

    private float offset = 0;
    // 1 scrolls horizontally, 2 vertically
    private byte axis = 2;


    public ScrollList(UiNode parent) {
        super(parent);
        setClickable(true);
        //receive the flings of the top-level node
        topLevel.hitTester = this;
        children = new Array<UiNode>(11);
    }

    /**
     * With stepJump false, a running tween is left alone and the call does nothing. With true, the
     * tween is replaced.
     */
    private void snapTo(float position, boolean stepJump) {
        float x = posX,
                y = posY;
        //adjust the right component
        switch (axis) {
            case 2:
                y = position;
                break;
            case 1:
                x = position;
                break;
        }
        if (tween != null) {
            if (!stepJump) {
                return;
            }
            //cancel the running animation
            tween.kill();
            tween = null;
        }
        // snapDuration is 2 s unless a step hit the range end (0.5 s). ScrollResetCallback
        // restores 2 s and clears tween when the snap ends.
        tween = Tween.to(this,
                0, snapDuration).
                target(x, y).
                ease(Quad.OUT).
                start(EngineState.tweenManager).
                setCallback(new ScrollResetCallback(this));
    }

    /**
     * Recomputes the range of visible items from the current offset.
     */
    private void updateVisibleRange() {
        if (itemTemplate != null) {
            if (axis == 1) {
                // First index and one past the last. Example: posX 0, offset -250, width 300,
                // items 100 wide: (250)/100 gives 2, and (550)/100 gives 5, which becomes 6 below.
                firstVisible = (short) ((posX - offset)
                        / itemTemplate.width);
                lastVisible = (short) ((posX + width - offset)
                        / itemTemplate.width);
            } else {
                firstVisible = (short) ((posY - offset)
                        / itemTemplate.height);
                lastVisible = (short) ((posY + height - offset)
                        / itemTemplate.height);
            }
            firstVisible = (short) (firstVisible >= 0 ? firstVisible : 0);
            // One past the last index, capped at itemCount, so draw never goes past the children.
            lastVisible = lastVisible < itemCount ? (short) (lastVisible + 1)
                    : itemCount;
        } else {
            // With no template, nothing is visible.
            firstVisible = lastVisible = 0;
        }
    }

    /**
     * Step forward one item.
     */
    private void stepForward() {
        // Reaching maxOffset also shortens the snap to 0.5 s; otherwise it takes 2 s, also when it
        // replaces a shortened snap whose reset callback never runs.
        float pos = offset + stepSize;
        snapDuration = 2f;
        if (pos > maxOffset) {
            pos = maxOffset;
            snapDuration = 0.5f;
        }
        //animate movement to next item
        snapTo(pos, true);
    }

    /**
     * Step backward one item.
     */
    private void stepBackward() {
        float pos = offset - stepSize;
        snapDuration = 2f;
        if (pos < minOffset) {
            pos = minOffset;
            snapDuration = 0.5f;
        }
        //animate movement to previous item
        snapTo(pos, true);
    }

    /**
     * Computes the scroll range from the children and resets the offset.
     * @param spacing number of items to move per scroll step
     * @param options when the first value is set, the children array is
     * processed before the layout
     */
    public final void layoutItems(int spacing, boolean... options) {
        itemCount = (short) children.size;
        if (itemCount > 0) {
            if (options.length > 0 && options[0]) {
                children.shrink();
            }
            // Every item is measured with this template's size, so the layout assumes items of
            // equal size.
            itemTemplate = children.first();
            switch (axis) {
                case 1:
                    // Width 300 with items 100 wide gives maxVis 3. With 5 children, minOffset is
                    // posX - 200. With 2 children, maxOffset is posX + 50, which centers them.
                    int maxVis = Math.round((float) width / itemTemplate.width),
                            maxChilds = children.size;
                    minOffset = posX - ((maxChilds - maxVis) * itemTemplate.width);
                    // center the items when they all fit
                    maxOffset = maxChilds <= maxVis ? posX + (width >> 1) -
                            ((maxChilds * itemTemplate.width) >> 1) : posX;
                    stepSize = spacing * itemTemplate.width;
                    offset = maxOffset;
                    break;
                case 2:
                    offset = maxOffset = posY;
                    //diff between items and view port size
                    minOffset = (posY - ((children.size - (height
                            / (float) itemTemplate.height))
                            * itemTemplate.height));
                    stepSize = spacing * itemTemplate.height;
                    break;
            }
            // When the items fit, minOffset would exceed maxOffset. The clamp leaves no scroll
            // range.
            minOffset = minOffset < maxOffset ? minOffset : maxOffset;
        }
        //update the current visible range
        updateVisibleRange();
    }

    @Override
    public final void draw(SpriteBatch sb, float parentAbsX, float parentAbsY) {
        EngineState.clipRect(sb, parentAbsX, parentAbsY,
                width, height);
        switch (axis) {
            case 1:
                for (short i = firstVisible; i
                        < lastVisible; i++) {
                    // Item i is drawn at i times the item size, shifted by offset - posX. At
                    // offset == posX, item 0 sits at the list origin.
                    children.get(i).draw(sb, parentAbsX + (itemTemplate.width  *i) + offset - posX,
                            itemTemplate.posY + parentAbsY);
                }
                break;
            case 2:
                for (short i = firstVisible; i
                        < lastVisible; i++) {
                    children.get(i).draw(sb, parentAbsX,
                            offset + parentAbsY + (itemTemplate.height *
                            i) - posY);
                }
                break;
        }
        EngineState.beginDraw(sb);
    }

    @Override
    public final boolean handleClick(float x, float y) {
        // On release, an item hit at touch down gets the click. Otherwise, a list dragged past its
        // range snaps back, but a snap already running is not interrupted.
        if (activeChild != null && activeChild != this) {
            activeChild.handleClick(x, y);
        } else {//come back from the out-of-range state
            if (offset > maxOffset) {
                snapTo(maxOffset, false);

            } else if (offset < minOffset) {
                snapTo(minOffset, false);

            }
        }
        return true;
    }

    @Override
    public final UiNode findChildAt(float x, float y) {
        //remember where the touch started
        touchX = x;
        touchY = y;
        // Always returns this, so drags and releases come to the list even when an item was hit.
        activeChild = null;
        dragDistance = 0;
        if (itemTemplate != null) {
            short index = 0;
            switch (axis) {
                case 1:
                    x = x - offset;
                    // A touch before the first item leaves activeChild null.
                    if (x < itemTemplate.posX) {//position before the first item
                        return this;
                    }
                    //index into the list of items
                    index = (short) (x / itemTemplate.width);
                    x = x - (itemTemplate.width * index);
                    y = y - posY;
                    break;
                case 2:
                    y = y - offset;
                    if (y < 0) {//position before the first item
                        return this;
                    }
                    index = (short) (y / itemTemplate.height);
                    y = y - (itemTemplate.height * index);
                    x -= posX;
                    break;
            }
            //convert inner item coordinates
            if (index < lastVisible && index >= firstVisible) {
                UiNode child = children.get(index);
                activeChild = child.findChildAt(x + child.posX, y +
                        child.posY);
            }
        }
        return this;
    }

    @Override
    public final void addChild(UiNode child) {
        children.add(child);
    }

    @Override
    public final void setVisible(boolean enable) {
        // A list with no items stays hidden even when asked to show.
        if (enable && itemCount > 0) {
            super.setVisible(true);
        } else {
            super.setVisible(false);
        }
    }

    @Override
    public final boolean hitTest(float velocity_x,
            float velocity_y) {
        switch (axis) {
            case 2:
                // Positive velocity steps forward; zero or negative steps backward. Returning
                // false leaves the fling unhandled.
                if (velocity_y > 0) {
                    stepForward();
                } else {
                    stepBackward();
                }
                break;
            case 1:
                if (velocity_x > 0) {
                    stepForward();
                } else {
                    stepBackward();
                }
                break;
        }
        return false;
    }

    @Override
    public final void setPosition(float x, float y) {
        // Only the value on the scroll axis is kept, as offset. The other argument is ignored.
        if (axis == 1) {
            offset = x;
        } else {
            offset = y;
        }
        updateVisibleRange();
    }

    @Override
    public final boolean handleDrag(float x, float y) {
        //drag => move offset in the correct axis
        float touchDeltaX = x - touchX,
                touchDeltaY = y - touchY;
        touchX = x;
        touchY = y;
        //release the touched item once the drag gets too long
        if (Math.abs(dragDistance) > 20 && activeChild != null) {
            activeChild.setPressed(false);
            activeChild = null;
        }
        switch (axis) {
            case 2:
                offset += touchDeltaY;
                dragDistance += touchDeltaY;
                break;
            case 1:
                offset += touchDeltaX;
                dragDistance += touchDeltaX;
                break;
        }
        updateVisibleRange();
        return true;
    }

    @Override
    public final float getPosX() {
        // On the scroll axis the offset is reported; the other axis reports the real position.
        return axis == 2 ? posX : offset;
    }

    @Override
    public final float getPosY() {
        return axis == 1 ? posY : offset;
    }
}
