/*
 * Gun shop screen with two tabs, each a ScrollList of rows copied from one template. Tab 0 has 11
 * rows filled as type 0, and tab 1 has SceneController.gunCount rows filled as type 1. setTab
 * swaps the visible panel, the tab button frames and the hitTester. onItemTapped finds the row on
 * the current tab that owns the tapped button and claims it when that row's state is 1. dispose
 * frees all rows before the base cleanup.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.Config;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScrollList;
import com.taldeLia.swatsniper.scene.SceneController;

import java.util.ArrayList;

/**
 * 枪店图层 - 显示枪店界面，可以购买武器
 */
public final class WeaponShopLayer extends RootNode {

	/** 0=枪械, 1=武器 */
	public int currentTab = 0;

	// 枪械列表(11个)
	private final ArrayList<AchievementItem> primarySlots = new ArrayList<AchievementItem>(
			11);
	// 武器列表
	private final ArrayList<AchievementItem> weaponSlots = new ArrayList<AchievementItem>(
			SceneController.gunCount);

	// 枪械按钮与武器按钮
	private UiNode primaryButton = null;
	private UiNode weaponButton = null;
	// 枪械与武器面板
	private ScrollList primaryPanel = null;
	private ScrollList weaponPanel = null;

	/**
	 * 构造方法 - 创建武器商店图层
	 * 
	 * @param parent
	 *            父节点
	 */
	public WeaponShopLayer(UiNode parent) {
		super(parent);
	}

	/**
	 * 节点加载时调用 - 初始化武器列表
	 */
	@Override
	public final void onLoaded() {

		HualeActivity.showBanner("MB");

		// 枪械与武器的头部切换按钮(sprite)
		primaryButton = findChild("primary");
		weaponButton = findChild("weapon");
		((AnimationSprite) primaryButton.component).setMode(
				(byte) 4, new short[] { 1 });
		((AnimationSprite) weaponButton.component).setMode(
				(byte) 4, new short[] { 0 });

		// 从工程文件的item 获取形态完整的item模版存放备用
		AchievementItem template = (AchievementItem) findChild("item");
		// The template is detached, but its posY and height still size both panels.
		detachChild(template);

		// 建立枪械列表，显示高度为5行
		primaryPanel = new ScrollList(this);
		primaryPanel.posX = 0;
		primaryPanel.posY = template.posY;
		primaryPanel.width = Config.CONF_SCREEN_WIDTH;
		// Each panel shows five rows; a 60-pixel template gives a 300-pixel panel.
		primaryPanel.height = template.height * 5;
		for (int i = 0; i < 11; i++) {
			AchievementItem item = new AchievementItem(this);
			item.copyFrom(template);
			// The first argument picks the row type (0 here, 1 for the weapon list) and the second
			// the row index.
			item.refresh(0, i);
			this.primarySlots.add(item);
			primaryPanel.addChild(item);
		}
		this.addChild(primaryPanel);
		primaryPanel.layoutItems(3);

		// 建立武器列表，显示高度为5行
		weaponPanel = new ScrollList(this);
		weaponPanel.posX = 0;
		weaponPanel.posY = template.posY;
		weaponPanel.width = Config.CONF_SCREEN_WIDTH;
		weaponPanel.height = template.height * 5;
		for (int i = 0; i < SceneController.gunCount; i++) {
			AchievementItem item = new AchievementItem(this);
			item.copyFrom(template);
			item.refresh(1, i);
			this.weaponSlots.add(item);
			weaponPanel.addChild(item);
		}
		this.addChild(weaponPanel);
		weaponPanel.layoutItems(1);
		// The weapon panel starts hidden, matching currentTab 0; flings go to the shown panel.
		weaponPanel.setVisible(false);
		hitTester = primaryPanel;

	}

	/**
	 * 处理列表项点击
	 */
	public final void onItemTapped(UiNode buttonNode) {

		// If no row owns the button, acceptState stays 0 and nothing is claimed.
		AchievementItem item = null;
		// Only rows of the shown tab are searched, so a button of the hidden tab finds no row.
		short acceptState = 0;

		// 按行查找按钮所在的列表项
		if (currentTab == 0) {
			for (int i = primarySlots.size() - 1; i >= 0; i--) {
				item = primarySlots.get(i);
				if (item.getAcceptButton() == buttonNode) {
					acceptState = item.getAcceptState();
					break;
				}
			}
		} else {
			for (int i = weaponSlots.size() - 1; i >= 0; i--) {
				item = weaponSlots.get(i);
				if (item.getAcceptButton() == buttonNode) {
					acceptState = item.getAcceptState();
					break;
				}
			}
		}

		// 点击事件处理
		if (acceptState == 1) {
			// Only state 1 triggers a claim; any other state leaves the tap with no effect.
			item.claimReward();
		}
	}

	/**
	 * Rows are added to the panels, so each one is disposed explicitly and the lists are cleared
	 * before the base dispose.
	 */
	@Override
	public final void dispose() {

		// 枪械列表
		for (int i = primarySlots.size() - 1; i >= 0; i--) {
			primarySlots.get(i).dispose();
		}

		// 武器列表
		for (int i = weaponSlots.size() - 1; i >= 0; i--) {
			weaponSlots.get(i).dispose();
		}

		this.primarySlots.clear();
		this.weaponSlots.clear();

		super.dispose();
	}

	/**
	 * 设置当前标签页
	 */
	public final void setTab(int type) {

		this.currentTab = type;
		// The hit tester follows the panel made visible below, so flings scroll the tab being
		// shown.
		hitTester = type == 0 ? primaryPanel : weaponPanel;
		// The chosen tab's button shows frame 1 and the other frame 0, as onLoaded sets for tab 0.
		if (type == 0) {
			((AnimationSprite) primaryButton.component).setMode(
					(byte) 4, new short[] { 1 });
			((AnimationSprite) weaponButton.component).setMode(
					(byte) 4, new short[] { 0 });
			primaryPanel.setVisible(true);
			weaponPanel.setVisible(false);

		} else {
			((AnimationSprite) weaponButton.component).setMode(
					(byte) 4, new short[] { 1 });
			((AnimationSprite) primaryButton.component).setMode(
					(byte) 4, new short[] { 0 });

			weaponPanel.setVisible(true);
			primaryPanel.setVisible(false);

		}
	}
}
