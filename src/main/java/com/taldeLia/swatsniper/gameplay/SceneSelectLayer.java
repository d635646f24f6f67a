/*
 * Scene and level selection screen built from a loaded layout. onLoaded removes template nodes and
 * builds three SceneItems and 21 MedalItems from them. It places these by the templates' positions
 * and by helper nodes that give the grid spacing. refreshSelection syncs the shared static state
 * with the selection frame, level states and unlock button; that state is SceneItem.selectedIndex,
 * MedalItem.selectedLevel and unlockCost. scrollScenes shifts item positions, and unlockSelected
 * refreshes the display after a scene is unlocked.
 */
package com.taldeLia.swatsniper.gameplay;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.ui.RootNode;
import com.taldeLia.swatsniper.TouchInputView;

import java.util.ArrayList;

/**
 * 场景选择图层 - 显示场景选择界面
 */
public final class SceneSelectLayer extends RootNode {
	// 当前选中场景解锁所需的金币
	public static int unlockCost = 0;
	// 各场景解锁价格
	private static final int[] unlockPrices = new int[]{0, 5000, 10000};
	// 场景列表
	private final ArrayList<SceneItem> sceneItems = new ArrayList<SceneItem>(3);
	// 等级列表
	private final ArrayList<MedalItem> levelItems = new ArrayList<MedalItem>(21);

	// 可见场景数量
	private int visibleSlots = 0;
	// 偏移量
	private int scrollOffset = 0;

	// 金币标签
	private UiNode coinLabel = null;
	// 解锁按钮
	private UiNode unlockButton = null;
	// 解锁花费
	private UiNode unlockCostLabel = null;
	// 选中的场景项
	private UiNode selectedFrame = null;

	private UiNode lockLabel = null;

	/**
	 * 构造方法 - 创建场景选择图层
	 * 
	 * @param parent
	 *            父节点
	 */
	public SceneSelectLayer(UiNode parent) {
		super(parent);
	}

	/**
	 * 节点加载时调用 - 初始化场景列表
	 */
	@Override
	public final void onLoaded() {
		
		// 显示banner
		HualeActivity.showBanner("MB");
		
		// debug - 金币到十万，所有场景解锁，每个场景的所有关卡都公开
		if (TouchInputView.debugTouch == true) {
			// The debug top-up happens only when the balance is below 5000, so repeated loads do
			// not keep adding coins.
			if (SaveData.getCoin() < 5000) {
				SaveData.addCoin(100000, false);
				DebugOverlay.show("coin.", SaveData.getCoin());
			}

			SaveData.sceneUnlocked[1] = true;
			SaveData.sceneUnlocked[2] = true;
			
			SaveData.sceneMaxLevel[0] = 21;
			SaveData.sceneMaxLevel[1] = 21;
			SaveData.sceneMaxLevel[2] = 21;
		}

		// 购买金币按钮设成透明
		findChild("buyCoin").setAlpha(0);
		findChild("down").setVisible(false);
		findChild("up").setVisible(false);

		// 初始化按钮Sprite模式
		((AnimationSprite) findChild("level").component).setMode(
				(byte) 4, new short[] { 1 });
		((AnimationSprite) findChild("gunShop").component).setMode(
				(byte) 4, new short[] { 0 });
		((AnimationSprite) findChild("upgrades").component).setMode(
				(byte) 4, new short[] { 0 });
		((AnimationSprite) findChild("down").component).setMode(
				(byte) 4, new short[] { 0 });
		((AnimationSprite) findChild("up").component).setMode(
				(byte) 4, new short[] { 1 });

		// 显示奖牌信息
		((TextTexture) findChild("goldMedal").component).setText(String.valueOf(SaveData.medal1Count));
		((TextTexture) findChild("silverMedal").component).setText(String.valueOf(SaveData.medal2Count));
		((TextTexture) findChild("copperMedal").component).setText(String.valueOf(SaveData.medal3Count));
		((TextTexture) findChild("totalScore").component).setText(String.valueOf(SaveData.totalScore));
		
		// 选中效果图
		this.selectedFrame = findChild("selected");
		// The frame is taken out of the child list and drawn by draw after the rest, so it stays
		// on top.
		this.removeChildByName("selected");
		this.lockLabel = findChild("lockLabel");

		// 从工程文件加载场景项模版
		SceneItem template = (SceneItem) findChild("sceneItem");
		// 设定模版的基准位置
		SceneItem.setBasePosition(template.posX, template.posY);
		// The base is read before the template is detached; only the copies made below are shown.
		this.detachChild(template);

		// 创建三个场景项
		for (int i = 0; i < 3; i++) {
			SceneItem item = new SceneItem(this);
			item.copyFrom(template);
			item.setIndex(i);
			sceneItems.add(item);
			addChild(item);
		}
		// 默认显示第一个场景
		scrollOffset = 0;
		// scrollScenes changes these two together, so visibleSlots stays two more than
		// scrollOffset.
		visibleSlots = 2;

		// 解锁 - 按钮，text
		this.unlockButton = this.findChild("unlock");
		this.unlockCostLabel = this.findChild("unlockCoinNum");

		// 金币数字
		this.coinLabel = this.findChild("coinNum");
		((TextTexture) this.coinLabel.component).setText(String.valueOf(SaveData.getCoin()));

		// 等级项
		this.levelItems.clear();
		MedalItem templateLevel = (MedalItem) findChild("levelItem");
		UiNode disXLevelItem = this.findChild("disXItem");
		UiNode disYLevelItem = this.findChild("disYItem");
		// 等级之间的间距 - 由两个辅助控件来表示
		final float gapX = disXLevelItem.posX - templateLevel.posX;
		// The spacing is the distance from the template to each helper; a template at x 100 and
		// disXItem at x 180 give gapX 80.
		final float gapY = disYLevelItem.posY - templateLevel.posY;
		MedalItem.setOrigin(templateLevel.posX, templateLevel.posY);
		MedalItem.setCellSize(gapX, gapY);
		this.detachChild(templateLevel);
		this.detachChild(disXLevelItem);
		this.detachChild(disYLevelItem);

		for (int i = 0; i < 21; i++) {
			MedalItem item = new MedalItem(this);
			item.copyFrom(templateLevel);
			item.setIndex(i);
			this.levelItems.add(item);
			this.addChild(item);
		}
		
		// 默认选中当前场景的最大进度
		MedalItem.selectedLevel = SaveData.sceneMaxLevel[SceneItem.selectedIndex] - 1;
	}

	@Override
	public final void draw(SpriteBatch batch, float parentAbsX, float parentAbsY) {
		super.draw(batch, parentAbsX, parentAbsY);
		// Drawn after the children, so the frame covers the selected scene item.
		this.selectedFrame.drawAbsolute(batch);
	}

	/**
	 * 刷新场景选中效果
	 */
	public final void refreshSelection(boolean reset) {
		// SceneItem.selectedIndex must be 0 to 2, matching the three items built in onLoaded.
		final SceneItem selected = sceneItems.get(SceneItem.selectedIndex);
		this.selectedFrame.setVisible(selected.isVisible());
		this.selectedFrame.setPosition(selected.posX, selected.posY);
		final int maxIndex = SaveData.sceneMaxLevel[SceneItem.selectedIndex];
		
		// 重置场景
		if (reset && SaveData.sceneUnlocked[SceneItem.selectedIndex]) {
			MedalItem.selectedLevel = maxIndex - 1;
		}

		// 等级项刷新
		int index = levelItems.size() - 1;
		final short[] levelStates = SaveData.medals.get(SceneItem.selectedIndex);
		for (; index >= 0; index--) {
			if (index < maxIndex) {
				// 进度以内,被选中与没被选中之分
				if (index == MedalItem.selectedLevel) {
					levelItems.get(index).updateMedal(
							(short) 2, levelStates);
				} else {
					levelItems.get(index).updateMedal(
							(short) 1,
							levelStates);
				}
			} else {
				levelItems.get(index).updateMedal(
						(short) 0,
						levelStates);
			}
		}
		
		// unlockCost is reset to 0 for unlocked scenes; a locked scene 2 shows 10000.
		if(SaveData.sceneUnlocked[SceneItem.selectedIndex]){
			unlockCost = 0;
			this.unlockButton.setVisible(false);
			this.unlockCostLabel.setVisible(false);
			lockLabel.setVisible(false);
		}else{
			this.unlockButton.setVisible(true);
			this.unlockCostLabel.setVisible(true);
			unlockCost = unlockPrices[SceneItem.selectedIndex];
			((TextTexture) this.unlockCostLabel.component).setText(String.valueOf(unlockCost));
			lockLabel.setVisible(true);
		}
		
	}

	/**
	 * 滚动场景
	 * 
	 * @param direction
	 *            滚动方向 (true=向左, false=向右)
	 */
	public final void scrollScenes(boolean scrollLeft) {
		// Moving left makes item i take the old position of item i+1; walking upward reads each
		// neighbour before it is overwritten.
		if (scrollLeft) {
			// 向左滚动
			if (scrollOffset > 0) {
				scrollOffset--;
				visibleSlots--;

				int iterator = 0;
				for (int i = 0; i < 3; i++) {
					final SceneItem item = sceneItems.get(i);
					if (i < 2) {
						final SceneItem nextItem = sceneItems.get(i + 1);
						item.setPosition(nextItem.posX, nextItem.posY);
					}
					if (i >= scrollOffset && iterator < 3) {
						item.setVisible(true);
						iterator++;
					} else {
						item.setVisible(false);
					}
				}
			}
		} else {
			// 向右滚动
			if (visibleSlots < 2) {
				visibleSlots++;
				scrollOffset++;

				int iterator = 0;
				// Moving right walks downward, so each item takes item i-1's position before that
				// item moves.
				for (int i = 2; i >= 0; i--) {
					Log.i("SceneItem", "index " + i);
					final SceneItem item = sceneItems.get(i);
					if (i > 0) {
						final SceneItem prevItem = sceneItems.get(i - 1);
						item.setPosition(prevItem.posX, prevItem.posY);
					}
					if (i <= visibleSlots && iterator < 3) {
						item.setVisible(true);
						iterator++;
					} else {
						item.setVisible(false);
					}
				}
			}
		}
		// 每次移动完，选中效果移动到正确的最新位置
		SceneItem selected = sceneItems.get(SceneItem.selectedIndex);
		this.selectedFrame.setVisible(selected.isVisible());
		this.selectedFrame.setPosition(selected.posX, selected.posY);
		
	}

	/**
	 * 解锁选中的场景
	 */
	public final void unlockSelected() {
		
		// Guards against a selection outside the three built items.
		if (SceneItem.selectedIndex >= sceneItems.size()) {
			return;
		}
		
		// 刷新金币数字
		((TextTexture) this.coinLabel.component).setText(String.valueOf(SaveData.getCoin()));
		// 刷新解锁场景的状态
		final SceneItem selectedItem = sceneItems.get(SceneItem.selectedIndex);
		// refreshSelection hides the unlock button only if SaveData.sceneUnlocked is already true
		// for this scene when it runs.
		selectedItem.unlock();
		// 刷新选择框
		this.refreshSelection(true);
	}
	
	/**
	 * 刷新金币数字
	 */
	public final void refreshCoins(){
		// 刷新金币数字
		((TextTexture)this.coinLabel.component).setText(String.valueOf(SaveData.getCoin()));
	}

}
