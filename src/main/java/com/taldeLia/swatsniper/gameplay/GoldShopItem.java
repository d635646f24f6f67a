/*
 * One gold bundle tile in a row. setTier places the tile, picks its frame, price and count from
 * the tier tables and shows the price. Clicks are tested against the buy button with the point
 * recorded by findChildAt. On a hit, a player with enough coins gets the pay-confirmation screen
 * with the price, and the bundle's count and price are left in the pending statics; otherwise the
 * not-enough screen opens.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.Geometry;

public final class GoldShopItem extends UiNode
{
	public static int itemSpacing = (int)(30.0F / EngineState.scaleX);
	/**
	 * Written on each affordable click and kept in statics so they outlive the click; the last
	 * click wins.
	 */
	public static int pendingPrice = 0;
	public static int pendingCount = 0;
	/**
	 * Tier tables by index 0 to 2; for example, tier 1 gives a count of 10 for 1800.
	 */
	private static final int[] prices = new int[]{600,1800,3500};
	private static final int[] counts = new int[]{3,10,20};
	/**
	 * Shared by all items; setOrigin must run before setTier so positions start from the right
	 * place.
	 */
	private static float originX = 0.0F;
	private static float originY = 0.0F;
	private static int buttonWidth = 0;
	private static int buttonHeight = 0;
	private UiNode buyButton = null;
	private UiNode priceLabel = null;
	private int price = 0;
	private int count = 0;
	private float touchX = 0.0F;
	private float touchY = 0.0F;

	public GoldShopItem(UiNode parent)
	{
		super(parent);
	}

	public static void setOrigin(float ox, float oy)
	{
		originX = ox;
		originY = oy;
	}

	@Override
	public final void onLoaded()
	{
		this.buyButton = this.findChild("buy");
		this.priceLabel = this.findChild("priceNum");
		buttonWidth = this.buyButton.width;
		buttonHeight = this.buyButton.height;
	}

	public final void setTier(int itemIndex)
	{
		// Example: width 180, spacing 15 and index 1 place the tile at originX + 195.
		this.setPosition(
				GoldShopItem.originX + ((this.width + itemSpacing) * itemIndex),
				originY);
		AnimationSprite dc = (AnimationSprite)this.component;
		dc.setMode((byte)4, new short[]{(short)itemIndex});
		this.count = counts[itemIndex];
		this.price = prices[itemIndex];
		TextTexture dc2 = (TextTexture)this.priceLabel.component;
		dc2.setText(String.valueOf(this.price));
		// Removes the buy button from the child list; the field still holds it, so handleClick can
		// test its rectangle.
		this.detachChild(this.buyButton);
	}

	public final void copyFrom(GoldShopItem self)
	{
		super.copyFrom(self);
		if(self.buyButton != null)
		{
			this.buyButton = new UiNode(this);
			this.buyButton.copyFrom(self.buyButton);
			this.addChild(this.buyButton);
		}
		if(self.priceLabel != null)
		{
			this.priceLabel = new UiNode(this);
			this.priceLabel.copyFrom(self.priceLabel);
			this.addChild(this.priceLabel);
		}
	}

	@Override
	public final boolean handleClick(float gx, float gy)
	{
		super.handleClick(gx,gy);
		// Uses the touch saved by findChildAt rather than gx and gy.
		if(Geometry.inRect(this.touchX, this.touchY, (this.buyButton.posX + this.posX), (this.buyButton.posY + this.posY), ((this.buyButton.posX + this.posX) + buttonWidth), ((this.buyButton.posY + this.posY) + buttonHeight)))
		{
			// Exactly enough coins is accepted: 600 coins can buy tier 0.
			if(SaveData.getCoin() >= this.price)
			{
				pendingCount = this.count;
				pendingPrice = this.price;
				ScreenManager.show(null, "payconfirm", new Object[]{Integer.valueOf(this.price),Byte.valueOf((byte)2)});
			}
			else
			{
				ScreenManager.show(null, "notenough");
			}
		}
		return true;
	}

	@Override
	public final UiNode findChildAt(float qx, float qy)
	{
		this.touchX = qx;
		this.touchY = qy;
		return super.findChildAt(qx,qy);
	}
}
