/*
 * Item on the scene selection screen. setIndex shows or hides the lock from
 * SaveData.sceneUnlocked, places the item from a shared static base, and picks its animation
 * frame. A click stores the item's index in the static selectedIndex, which SceneSelectLayer
 * reads. It also records purchasedIndex when the scene is unlocked, then asks the parent layer to
 * refresh.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;
import com.taldeLia.swatsniper.scene.SceneController;

/**
 * 场景项节点 - 用于场景选择界面的场景项显示
 */
public final class SceneItem extends UiNode {

	// 第一个场景项的坐标(各项以这个坐标为基准来设定位置)
	private static float baseX = 0, baseY = 0;
	// 场景的间距项
	public static int spacing = 15;

	// 当前选中的场景索引
	public static int selectedIndex = 0;
	// 最近选中的已解锁场景索引
	public static int purchasedIndex = 0;
	// 上锁
	private UiNode lockImage = null;
	// 索引
	private int index = 0;
	// 各场景的动画帧
	private static final short[] frameIds = { 17, 18, 19 };

	/**
	 * 设置基准位置
	 * 
	 */
	public static void setBasePosition(float x, float y) {
		baseX = x;
		baseY = y;
	}

	/**
	 * 构造方法 - 创建场景项
	 * 
	 * @param parent
	 *            父节点
	 */
	public SceneItem(UiNode parent) {
		super(parent);
	}

	/**
	 * 节点加载完成
	 */
	@Override
	public final void onLoaded() {
		// copyFrom also sets lockImage, so a copied item can use setIndex and unlock without
		// onLoaded.
		this.lockImage = this.findChild("lock");
	}

	/**
	 * 设置索引
	 */
	public final void setIndex(int index) {
		// 索引
		this.index = index;
		// index reads both sceneUnlocked and the three-entry frameIds table, so it must be 0 to 2.
		if (SaveData.sceneUnlocked[index]) {
			this.lockImage.setVisible(false);
		} else {
			this.lockImage.setVisible(true);
		}
		// 位置
		this.setPosition(baseX, baseY + (this.height + spacing) * index);
		// frame
		((AnimationSprite) component).setAnimIndex(frameIds[index]);

		// 禁用子节点的点击
		if (this.children != null) {
			// Every child is made unclickable, leaving taps on the item to its own handleClick.
			for (int i = children.size - 1; i >= 0; i--) {
				children.get(i).setClickable(false);
			}
		}
	}

	/**
	 * 复制另一个SceneItem
	 */
	public final void copyFrom(SceneItem other) {
		super.copyFrom(other);

		// 复制锁定图像
		if (other.lockImage != null) {
			this.lockImage = new UiNode(this);
			this.lockImage.copyFrom(other.lockImage);
			this.addChild(this.lockImage);
		}
	}

	/**
	 * 处理点击
	 */
	@Override
	public final boolean handleClick(float x, float y) {
		super.handleClick(x, y);

		// 选中判断和播放
		selectedIndex = index;
		// selectedIndex changes even for a locked scene, so the layer can show its unlock price;
		// purchasedIndex only follows unlocked scenes.
		if (SaveData.sceneUnlocked[selectedIndex]) {
			SceneController.playPopAnimation(this);
			purchasedIndex = selectedIndex;
		}

		// 刷新选择
		((SceneSelectLayer) this.parent).refreshSelection(true);

		// Returns true on every click, after the parent cast, which requires the parent to be a
		// SceneSelectLayer.
		return true;
	}

	/**
	 * 购买场景后隐藏锁定图像
	 */
	public final void unlock() {
		this.lockImage.setVisible(false);

	}
}
