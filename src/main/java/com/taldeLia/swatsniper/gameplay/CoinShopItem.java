/*
 * One coin pack tile in a horizontal row. setOrigin fixes the row start for all tiles, and setTier
 * places a tile by index and shows its coin amount. Clicks are tested against the buy button using
 * the point recorded by findChildAt, and a hit plays a pop animation on the button.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;
import com.taldeLia.swatsniper.scene.SceneController;

public final class CoinShopItem extends UiNode
{
	/**
	 * Computed once when the class loads, so EngineState.scaleX must already hold its final value
	 * by then; with scaleX 2 the gap is 15.
	 */
	public static int itemSpacing = (int)(30.0F / EngineState.scaleX);
	private static final int[] coinValues = new int[]{1000,2000,5000};
	private static float originX = 0.0F;
	private static float originY = 0.0F;
	/**
	 * Shared by all tiles and overwritten by each onLoaded, so the hit test assumes every buy
	 * button has the same size.
	 */
	private static int buttonWidth = 0;
	private static int buttonHeight = 0;
	private UiNode buyButton = null;
	private UiNode coinCountLabel = null;
	private UiNode dollarIntLabel = null;
	private UiNode dollarPointLabel = null;
	private float touchX = 0.0F;
	private float touchY = 0.0F;

	public CoinShopItem(UiNode parent)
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
		this.coinCountLabel = this.findChild("coinCount");
		this.dollarIntLabel = this.findChild("dollarInt");
		this.dollarPointLabel = this.findChild("dollarPoint");
		buttonWidth = this.buyButton.width;
		buttonHeight = this.buyButton.height;
	}

	public final void setTier(int idx)
	{
		// Example: width 200, spacing 15 and index 2 put the tile at originX + 430; the index must
		// be 0 to 2 to fit coinValues.
		this.setPosition(
				originX + ((this.width + itemSpacing) * idx),
				originY);
		TextTexture dc = (TextTexture)this.coinCountLabel.component;
		dc.setText(String.valueOf(coinValues[idx]));
		this.buyButton.setVisible(false);
	}

	public final void copyFrom(CoinShopItem self)
	{
		super.copyFrom(self);
		if(self.buyButton != null)
		{
			this.buyButton = new UiNode(this);
			this.buyButton.copyFrom(self.buyButton);
			this.addChild(this.buyButton);
		}
		if(self.coinCountLabel != null)
		{
			this.coinCountLabel = new UiNode(this);
			this.coinCountLabel.copyFrom(self.coinCountLabel);
			this.addChild(this.coinCountLabel);
		}
		if(self.dollarIntLabel != null)
		{
			this.dollarIntLabel = new UiNode(this);
			this.dollarIntLabel.copyFrom(self.dollarIntLabel);
			this.addChild(this.dollarIntLabel);
		}
		if(self.dollarPointLabel != null)
		{
			this.dollarPointLabel = new UiNode(this);
			this.dollarPointLabel.copyFrom(self.dollarPointLabel);
			this.addChild(this.dollarPointLabel);
		}
	}

	@Override
	public final boolean handleClick(float fx, float fy)
	{
		// Tests the touch saved by findChildAt, not fx and fy, against the buy button's rectangle,
		// which is the button offset plus the tile position. It returns true whether or not it
		// hit.
		if(Geometry.inRect(this.touchX, this.touchY, (this.buyButton.posX + this.posX), (this.buyButton.posY + this.posY), ((this.buyButton.posX + this.posX) + buttonWidth), ((this.buyButton.posY + this.posY) + buttonHeight)))
		{
			SceneController.playPopAnimation(this.buyButton);
		}
		return true;
	}

	@Override
	public final UiNode findChildAt(float hx, float hy)
	{
		// Records the hit point so the following handleClick can test it.
		this.touchX = hx;
		this.touchY = hy;
		return super.findChildAt(hx,hy);
	}
}
