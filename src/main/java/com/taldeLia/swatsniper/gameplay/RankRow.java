/*
 * One row of the ranking list. onLoaded binds the rank, score, three medal counts and medal
 * background child nodes. setRank places the row and fills those labels from SaveData's rank
 * arrays. copyFrom rebuilds the same children on a copy, so a row cloned from a template can be
 * filled without its own onLoaded. All rows share a static base position.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;

/**
 * UI节点 - 对应于排行榜中某一行的数据
 * 
 * 显示排名、分数与三种奖牌的数量
 */
public final class RankRow extends UiNode {
	
	/**
	 * Holds the last index passed to setRank, which is zero-based.
	 */
	public int rank = 0;

	// 第一行的坐标(各行以这个坐标为基准来设定位置)
	private static float baseX = 0, baseY = 0;
	// 排行
	private UiNode rankLabel = null;
	// 分数 
	private UiNode scoreLabel = null;
	// 金牌 
	private UiNode medal1Label = null;
	// 银牌 
	private UiNode medal2Label = null;
	// 铜牌 
	private UiNode medal3Label = null;
	// 奖牌背景 
	private UiNode medalBg = null;

	/**
	 * 设置基准位置 - 一般设置为第一个行的位置
	 *
	 */
	public static void setBasePosition(float x, float y) {
		// The base is shared by every row, so it must be set before rows call setRank.
		baseX = x;
		baseY = y;
	}

	/**
	 * 构造方法 - 创建排行行
	 * 
	 * @param parent 父节点
	 */
	public RankRow(UiNode parent) {
		super(parent);
	}

	/**
	 * 节点加载完成
	 */
	@Override
	public final void onLoaded() {
		// 画面节点
		this.rankLabel = this.findChild("rankNum");
		this.scoreLabel = this.findChild("scoreNum");
		this.medal1Label = this.findChild("medal1");
		this.medal2Label = this.findChild("medal2");
		this.medal3Label = this.findChild("medal3");
		this.medalBg = this.findChild("medalBg");
	}

	/**
	 * 设置索引
	 */
	public final void setRank(int index) {
		this.rank = index;
		// Rows stack downward by their own height; with baseY 100, height 40 and index 2, the row
		// sits at y 180. index must be valid for every SaveData rank array read below.
		setPosition(baseX, baseY + this.height * index);
		
		((TextTexture) this.rankLabel.component).setText(String.valueOf(index + 1));
		((TextTexture) this.scoreLabel.component).setText(String.valueOf(SaveData.scoreRank[index]));
		((TextTexture) this.medal1Label.component).setText(String.valueOf(SaveData.medal1Rank[index]));
		((TextTexture) this.medal2Label.component).setText(String.valueOf(SaveData.medal2Rank[index]));
		((TextTexture) this.medal3Label.component).setText(String.valueOf(SaveData.medal3Rank[index]));
		
	}

	/**
	 * Each label present on the source gets a new copied child on this row; labels null on the
	 * source stay null here, and setRank would fail on them.
	 */
	public final void copyFrom(RankRow other) {
		super.copyFrom(other);

		// 子节点
		if (other.rankLabel != null) {
			this.rankLabel = new UiNode(this);
			this.rankLabel.copyFrom(other.rankLabel);
			this.addChild(this.rankLabel);
		}
		
		if (other.scoreLabel != null) {
			this.scoreLabel = new UiNode(this);
			this.scoreLabel.copyFrom(other.scoreLabel);
			this.addChild(this.scoreLabel);
		}
		
		if (other.medal1Label != null) {
			this.medal1Label = new UiNode(this);
			this.medal1Label.copyFrom(other.medal1Label);
			this.addChild(this.medal1Label);
		}
		
		if (other.medal2Label != null) {
			this.medal2Label = new UiNode(this);
			this.medal2Label.copyFrom(other.medal2Label);
			this.addChild(this.medal2Label);
		}

		if (other.medal3Label != null) {
			this.medal3Label = new UiNode(this);
			this.medal3Label.copyFrom(other.medal3Label);
			this.addChild(this.medal3Label);
		}
		
		if (other.medalBg != null) {
			this.medalBg = new UiNode(this);
			this.medalBg.copyFrom(other.medalBg);
			this.addChild(this.medalBg);
		}

	}

}
