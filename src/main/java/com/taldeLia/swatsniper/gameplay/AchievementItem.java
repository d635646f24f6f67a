/*
 * Shows one achievement row and pays its reward. refresh picks a table by uiType. Type 0 reads
 * thresholds and rewards and compares kills, headshots or deaths from SaveData by index. Any other
 * type reads customNeeds and moneyRewards and compares them with gun part counts. The shown count
 * is capped at the goal, and setAcceptState records and shows whether the reward is locked,
 * claimable or claimed. claimReward uses the type and index saved by the last refresh, so refresh
 * must run first, and the child views from onLoaded or copyFrom must exist before either.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.DialogState;

public final class AchievementItem extends UiNode
{
	/**
	 * Goals for type-0 rows, paired by index with rewards; both tables hold 11 entries, so type-0
	 * indices run 0 to 10.
	 */
	private static final int[] thresholds = new int[]{1,50,500,1000,5000,30,300,1500,5,100,500};
	private static final int[] rewards = new int[]{10,55,600,1300,6000,30,330,1800,10,210,1100};
	/**
	 * Goals for the non-zero type, set through setCustomNeeds; this stays null until then, so a
	 * non-zero refresh needs it set first.
	 */
	private static int[] customNeeds = null;
	/**
	 * Coins for the non-zero type; with four entries those indices run 0 to 3, and customNeeds and
	 * gunPartsCount need at least as many.
	 */
	private static final int[] moneyRewards = new int[]{1800,4000,6000,15000};

	private UiNode iconView = null;
	private UiNode detailView = null;
	private UiNode currentNumView = null;
	private UiNode needNumView = null;
	private UiNode acceptButton = null;
	private UiNode moneyIconView = null;
	private UiNode symbolView = null;
	private UiNode moneyNumView = null;
	private int index = 0;
	private int type = 0;
	private short state = 0;

	public AchievementItem(UiNode parent)
	{
		super(parent);
		this.onClickName = "achieve";
	}

	/**
	 * Stores the state that getAcceptState reports and shows the matching frame: 0 not yet reached, 1
	 * ready to claim, 2 already claimed.
	 */
	private void setAcceptState(short aState)
	{
		this.state = aState;
		final AnimationSprite dc = (AnimationSprite)this.acceptButton.component;
		dc.setMode((byte)4, new short[]{aState});
	}

	public static void setCustomNeeds(int[] partCounts)
	{
		// Keeps the caller's array itself, not a copy, so later changes to it appear on the next
		// refresh.
		customNeeds = partCounts;
	}

	@Override
	public final void onLoaded()
	{
		// Looks up the child views by name once; refresh and setAcceptState then use these fields
		// directly.
		this.iconView = this.findChild("icon");
		this.detailView = this.findChild("detail");
		this.currentNumView = this.findChild("currentNum");
		this.needNumView = this.findChild("needNum");
		this.moneyNumView = this.findChild("moneyNum");
		this.acceptButton = this.findChild("accept");
		this.moneyIconView = this.findChild("moneyIcon");
		this.symbolView = this.findChild("symbol");
	}

	public final void refresh(int uiType, int i)
	{
		this.type = uiType;
		this.index = i;
		if(this.type == 0)
		{
			TextTexture dc;
			dc = (TextTexture)this.needNumView.component;
			dc.setText(Integer.toString(thresholds[i]));
			dc = (TextTexture)this.moneyNumView.component;
			dc.setText(Integer.toString(rewards[i]));
			// indices 0-4 count kills, 5-7 headshots, the rest deaths
			if(i < 5)
			{
				dc = (TextTexture)this.currentNumView.component;
				// The shown count stops at the goal: with 73 kills and goal 50 the row reads 50,
				// while the claim check below still uses the real count.
				if(SaveData.killEnemy > thresholds[i])
					dc.setText(Integer.toString(thresholds[i]));
				else
					dc.setText(Integer.toString(SaveData.killEnemy));
				// A claimed row shows 2 whatever the count; otherwise reaching the goal exactly,
				// as in 50 of 50, is enough for 1.
				if(SaveData.primaryAchieve[i])
				{
					this.setAcceptState((short)2);
				}
				else
				{
					if(SaveData.killEnemy >= thresholds[i])
						this.setAcceptState((short)1);
					else
						this.setAcceptState((short)0);
				}
			}
			else
			{
				if(i < 8)
				{
					dc = (TextTexture)this.currentNumView.component;
					if(SaveData.hitHead > thresholds[i])
						dc.setText(Integer.toString(thresholds[i]));
					else
						dc.setText(Integer.toString(SaveData.hitHead));
					if(SaveData.primaryAchieve[i])
					{
						this.setAcceptState((short)2);
					}
					else
					{
						if(SaveData.hitHead >= thresholds[i])
							this.setAcceptState((short)1);
						else
							this.setAcceptState((short)0);
					}
				}
				else
				{
					dc = (TextTexture)this.currentNumView.component;
					if(SaveData.deadCount > thresholds[i])
						dc.setText(Integer.toString(thresholds[i]));
					else
						dc.setText(Integer.toString(SaveData.deadCount));
					if(SaveData.primaryAchieve[i])
					{
						this.setAcceptState((short)2);
					}
					else
					{
						if(SaveData.deadCount >= thresholds[i])
							this.setAcceptState((short)1);
						else
							this.setAcceptState((short)0);
					}
				}
			}
		}
		else
		{
			TextTexture dc;
			dc = (TextTexture)this.needNumView.component;
			dc.setText(Integer.toString(customNeeds[i]));
			dc = (TextTexture)this.moneyNumView.component;
			dc.setText(Integer.toString(moneyRewards[i]));
			dc = (TextTexture)this.currentNumView.component;
			if(SaveData.gunPartsCount[i] > customNeeds[i])
				dc.setText(Integer.toString(customNeeds[i]));
			else
				dc.setText(Integer.toString(SaveData.gunPartsCount[i]));
			if(SaveData.gunAchieve[i])
			{
				this.setAcceptState((short)2);
			}
			else
			{
				if(SaveData.gunPartsCount[i] >= customNeeds[i])
					this.setAcceptState((short)1);
				else
					this.setAcceptState((short)0);
			}
			// Non-zero types switch the icon and detail sprites to animations 10 and 12; type 0
			// leaves whatever animation index they already hold.
			AnimationSprite dc2 = (AnimationSprite)this.iconView.component;
			dc2.setAnimIndex((short)10);
			dc2 = (AnimationSprite)this.detailView.component;
			dc2.setAnimIndex((short)12);
		}
		// For both types the row index then picks the frame within the current animation, so icons
		// follow index order.
		AnimationSprite dc2 = (AnimationSprite)this.iconView.component;
		dc2.setMode((byte)4, new short[]{(short)i});
		dc2 = (AnimationSprite)this.detailView.component;
		dc2.setMode((byte)4, new short[]{(short)i});
	}

	public final void copyFrom(AchievementItem template)
	{
		// Gives the copy its own nodes: each child view the template has is copied into a fresh
		// node added under this item. Index, type and state are not copied and come from the next
		// refresh.
		super.copyFrom(template);
		if(template.currentNumView != null)
		{
			this.currentNumView = new UiNode(this);
			this.currentNumView.copyFrom(template.currentNumView);
			this.addChild(this.currentNumView);
		}
		if(template.needNumView != null)
		{
			this.needNumView = new UiNode(this);
			this.needNumView.copyFrom(template.needNumView);
			this.addChild(this.needNumView);
		}
		if(template.iconView != null)
		{
			this.iconView = new UiNode(this);
			this.iconView.copyFrom(template.iconView);
			this.addChild(this.iconView);
		}
		if(template.detailView != null)
		{
			this.detailView = new UiNode(this);
			this.detailView.copyFrom(template.detailView);
			this.addChild(this.detailView);
		}
		if(template.moneyNumView != null)
		{
			this.moneyNumView = new UiNode(this);
			this.moneyNumView.copyFrom(template.moneyNumView);
			this.addChild(this.moneyNumView);
		}
		if(template.acceptButton != null)
		{
			this.acceptButton = new UiNode(this);
			this.acceptButton.copyFrom(template.acceptButton);
			this.addChild(this.acceptButton);
		}
		if(template.moneyIconView != null)
		{
			this.moneyIconView = new UiNode(this);
			this.moneyIconView.copyFrom(template.moneyIconView);
			this.addChild(this.moneyIconView);
		}
		if(template.symbolView != null)
		{
			this.symbolView = new UiNode(this);
			this.symbolView.copyFrom(template.symbolView);
			this.addChild(this.symbolView);
		}
	}

	/**
	 * Only 1 means the reward can be claimed.
	 */
	public final short getAcceptState()
	{
		return this.state;
	}

	public final UiNode getAcceptButton()
	{
		return this.acceptButton;
	}

	/**
	 * Does not check the state itself; callers should only call this when getAcceptState returns 1,
	 * or the reward is paid again.
	 */
	public final void claimReward()
	{
		// Example: a type-0 row at index 2 marks primary achievement 2, adds 600 coins and shows
		// "get 600 gold"; a gun row at index 0 pays 1800.
		if(this.type == 0)
		{
			SaveData.unlockPrimaryAchieve(this.index);
			SaveData.addCoin(rewards[this.index], true);
			DialogState.showToast(("get " + Integer.toString(rewards[this.index])) + " gold", false);
		}
		else
		{
			SaveData.unlockGunAchieve(this.index);
			SaveData.addCoin(moneyRewards[this.index], true);
			DialogState.showToast(("get " + Integer.toString(moneyRewards[this.index])) + " gold", false);
		}
		// Moving to 2 afterwards means getAcceptState no longer reports 1, so a caller that checks
		// it cannot pay twice.
		this.setAcceptState((short)2);
	}
}
