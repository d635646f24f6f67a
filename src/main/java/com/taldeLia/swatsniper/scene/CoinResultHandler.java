/*
 * Handles a coin-reward result that arrives as a decimal string. A positive count is shown in a
 * toast, added to SaveData, and written to the coin displays of each screen id that findById
 * returns. A zero, negative or unparsable result changes nothing.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.util.DialogState;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.view.TextTexture;
import com.risesdk.interfaces.IResultHandler;
import com.taldeLia.swatsniper.gameplay.GunShop;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.gameplay.SceneSelectLayer;
import com.taldeLia.swatsniper.gameplay.UpgradeScreen;

final class CoinResultHandler implements IResultHandler
{

	final SceneController	host;

	CoinResultHandler(SceneController owner)
	{
		host = owner;
	}

	@Override
	public void onSuccess(String result)
	{
		// The catch covers more than parse errors: any exception during the refresh is also
		// swallowed. A throw after addCoin leaves the coins credited but stops the remaining
		// screen updates.
		try
		{
			// For example, "5" parses to 5 and shows "You've just earned 5 coin!", while "5a"
			// throws and is ignored.
			int total = Integer.valueOf(result);
			if (total > 0)
			{
				DialogState.showToast("You've just earned " + total + " coin!", true);
				SaveData.addCoin(total, true);

				// Each screen is refreshed only when findById returns it. Screens that come back
				// null are skipped, and the loop goes on with the rest.
				GunShop gunShop = (GunShop) ScreenManager.findById((byte) 10);

				if (gunShop != null)
				{
					gunShop.updateCoins();
				}

				SceneSelectLayer stagePanel = (SceneSelectLayer) ScreenManager.findById((byte) 20);
				if (stagePanel != null)
				{
					stagePanel.refreshCoins();
				}
				UpgradeScreen upgrade = (UpgradeScreen) ScreenManager.findById((byte) 22);
				if (upgrade != null)
				{
					upgrade.refreshCoins();
				}
				// The shop screens (air strike 2, coin 3, medkit 14) show the total in coinNum.
				for (byte id : new byte[]{2, 3, 14})
				{
					RootNode shop = ScreenManager.findById(id);
					if (shop != null)
					{
						((TextTexture) shop.findChild("coinNum").component).setText(String.valueOf(SaveData.getCoin()));
					}
				}
			}
		}
		catch (Exception ex)
		{
			// malformed results are ignored
		}
	}

	/**
	 * A failure reaches nothing: no coins are added and no screen changes.
	 */
	@Override
	public void onFailure(String reason)
	{
	}
}
