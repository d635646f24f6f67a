/*
 * Builds one coin-pack tile in a purchase list and handles a press on its buy button. The list
 * calls setOrigin once, then for each tile copyFrom a loaded template and setTier with the tile's
 * position in the list; onLoaded must have run on some tile first, because it stores the button
 * size in static fields shared by every tile. setTier picks the pack size and price from two
 * parallel tables indexed by tier. A press on the button either records the pack in the static
 * pending fields and opens the "payconfirm" screen, or opens "notenough" when the coins fall
 * short.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.ui.ScreenManager;

public final class BuyItem extends UiNode {


    private UiNode buyNode = null;
    private UiNode priceNumNode = null;

    // Layout
    public static int spacing = (int) (30.0F / EngineState.scaleX);

    // 纯数据常量（不变）
    private static final int[] prices = new int[]{300, 900, 1750};
    private static final int[] counts = new int[]{3, 10, 20};

    // Origin
    private static float originX = 0.0f, originY = 0.0f;
    /**
     * Static, so the last tile to run onLoaded sets the button size used in every tile's hit test.
     */
    private static int buttonWidth = 0, buttonHeight = 0;

    public static void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    private int count = 0;
    private int price = 0;

    // \u6700\u8fd1\u4e00\u6b21\u89e6\u6478\u4f4d\u7f6e
    private float touchX = 0.0F;
    private float touchY = 0.0F;

    // Purchase State
    public static int pendingPrice = 0;
    public static int pendingCount = 0;

    @Override
    public final void onLoaded() {
        buyNode = findChild("buy");
        priceNumNode = findChild("priceNum");
        // Measured from the template's own buy node; clones made by copyFrom do not run this, so
        // they rely on the static value.
        buttonWidth = buyNode.width;
        buttonHeight = buyNode.height;
    }

    public BuyItem(UiNode parent) {
        super(parent);
    }

    public final void setTier(int tier) {
        // Tiles sit side by side: tier 2 with width 100 and spacing 20 (scaleX 1.5 gives (int)
        // 20.0) lands at originX + 2 * 120 = originX + 240.
        this.setPosition(originX + (float) tier * ((float) width + spacing), originY);
        ((AnimationSprite) component).setMode((byte) 4, new short[]{(short) tier});
        // tier must be 0, 1 or 2, the indexes that exist in both tables; tier 1 gives 10 items for
        // 900 coins.
        count = counts[tier];
        price = prices[tier];
        ((TextTexture) priceNumNode.component).setText(String.valueOf(price));

        // The node leaves the child list but stays referenced in buyNode, so its offset still
        // defines the button rectangle in handleClick.
        detachChild(buyNode);
    }

    public final void copyFrom(BuyItem template) {
        super.copyFrom(template);
        if (template.buyNode != null) {
            this.buyNode = new UiNode(this);
            this.buyNode.copyFrom(template.buyNode);
            addChild(this.buyNode);
        }

        if (template.priceNumNode != null) {
            this.priceNumNode = new UiNode(this);
            this.priceNumNode.copyFrom(template.priceNumNode);
            addChild(this.priceNumNode);
        }
    }

    @Override
    public final boolean handleClick(float x, float y) {
        super.handleClick(x, y);


        // Uses the point saved by findChildAt instead of the x and y passed in, and builds the
        // rectangle from the tile position plus the button's offset, sized by the static button
        // width and height.
        if (Geometry.inRect(touchX, touchY, buyNode.posX + posX,
                buyNode.posY + posY,
                buyNode.posX + posX + buttonWidth,
                buyNode.posY + posY + buttonHeight)) {
            if (SaveData.getCoin() >= price) {

                // These statics carry the chosen pack to whatever code handles the confirm screen,
                // since the screen only receives the price and a byte.
                pendingCount = count;
                pendingPrice = price;
                ScreenManager.show(null, "payconfirm",
                        new Object[]{price, (byte) 14});
            } else {
                ScreenManager.show(null, "notenough");
            }

        }
        // Returns true even when the press misses the button, so the click is consumed either way.
        return true;
    }

    @Override
    public final UiNode findChildAt(float x, float y) {
        // Saved so handleClick can test the same point against the detached buy button.
        this.touchX = x;
        this.touchY = y;
        return super.findChildAt(x, y);
    }
}
