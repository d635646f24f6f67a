/*
 * Touch view that sends screen input to the static GameMap while the map is active and the scene
 * is not paused; otherwise the base View handles it. In multi-finger mode, a finger that no map
 * control consumes becomes the drag pointer, and its movement pans the camera. In single-finger
 * mode, a press aims and movement steers the crosshair. lastX/lastY and prevX/prevY hold the last
 * two positions, so each move yields a delta.
 */
package com.taldeLia.swatsniper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.taldeLia.swatsniper.gameplay.GameMap;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.scene.SceneController;

/**
 * Android触摸事件分发视图
 */
public final class TouchInputView extends View {

	/** 游戏地图 */
	public static GameMap gameMap = null;
	/** 触摸视图单例实例 */
	public static TouchInputView instance = null;
	
	/**
	 * Cleared when a finger lands in a handled path and set again when a touch ends, so it is true
	 * while no finger is held.
	 */
	public static boolean touchActive = true;
	public static boolean dragMode = false;
	public static boolean debugTouch = false;

	// 触摸事件处理
	private int activePointer = -1; // 当前激活的指针索引
	private float lastX = 0, lastY = 0; // 上一次触摸位置
	private float prevX = 0, prevY = 0; // 前一次触摸位置

	// 关卡投票与场景关卡的键名
	private String levelVoteKey = "open_level_vote_ysk";
	private String sceneLevelKey = "open_scene_level_ysk";

	/**
	 * 构造方法 - 初始化触摸视图
	 */
	public TouchInputView(Context context) {
		super(context);
		instance = this;
	}

	/**
	 * Each call builds a new GameMap and replaces the static one that onTouchEvent sends input to.
	 */
	public static GameMap getGameMap() {
		gameMap = new GameMap();
		return gameMap;
	}

	/**
	 * 处理触摸事件 - 分发到游戏层
	 * 
	 * 多点模式下按指针索引处理按下、移动与抬起，单点模式下直接使用主指针坐标
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		boolean handled = true;

		// Input reaches the game only when the map is active, a map exists and the scene is not
		// paused.
		if (GameMap.isActive() && gameMap != null && !SceneController.inPause) {

			if (SaveData.multiMode) {
				// Masking drops the pointer-index bits, so a second finger reports
				// ACTION_POINTER_DOWN and not a raw combined code.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: { // 指针按下
					touchActive = false;
					int firstPointerIndex = event.getActionIndex();
					float x = event.getX(firstPointerIndex);
					float y = event.getY(firstPointerIndex);
					// 触摸事件处理
					if (!gameMap.onTouch(x, y, false)) {
						// A finger becomes the drag pointer only when neither onTouch nor
						// onControlTouch consumed it.
						if (!gameMap.onControlTouch(x, y)) {
							// The pointer index is stored, and the later MOVE events read their
							// coordinates from it.
							activePointer = firstPointerIndex;
						}

						// 更新触摸位置
						lastX = x;
						lastY = y;
					}
					return handled;
				}

				// break, not return, so control reaches the touchActive reset below the switch.
				case MotionEvent.ACTION_UP:
					activePointer = -1;
					break;

				case MotionEvent.ACTION_MOVE: // 指针移动
					if (activePointer >= 0) {
						// 更新前一次位置
						prevX = lastX;
						prevY = lastY;

						// 只剩一个指针时，原来索引为1的指针已变为索引0
						if (activePointer == 1 && event.getPointerCount() == 1) {
							lastX = event.getX(0);
							lastY = event.getY(0);
						} else {
							lastX = event.getX(activePointer);
							lastY = event.getY(activePointer);
						}

						// 驱动相机
						gameMap.dragCamera(lastX - prevX, lastY - prevY);
					}
					return handled;

				case MotionEvent.ACTION_POINTER_DOWN:
					// 第二个手指按下时用于拖动
					if (event.getPointerCount() == 2) {
						touchActive = false;
						int pointerIndex = event.getActionIndex();
						float x = event.getX(pointerIndex);
						float y = event.getY(pointerIndex);
						// 触摸事件处理
						if (!gameMap.onControlTouch(x, y) && activePointer < 0) {
							activePointer = pointerIndex;

							// 更新触摸位置
							lastX = x;
							lastY = y;
							return handled;
						}
					}
					return handled;

				case MotionEvent.ACTION_POINTER_UP: // 指针抬起
					// Lifting the drag finger clears the drag; lifting another finger resets
					// touchActive when one finger remains.
					if (activePointer == event.getActionIndex()) {
						activePointer = -1;
						return handled;
					}
					if (event.getPointerCount() == 1) {
						touchActive = true;
					}
					return handled;

				default:
					return handled;
				}
			} else {
				// Single-finger mode compares the raw action, which needs no masking because only
				// pointer 0 exists.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					if (!gameMap.onTouch(lastX, lastY, false)) {
						if (!gameMap.onControlTouch(lastX, lastY)) {
							// Aiming happens only when neither the map nor a control took the
							// press.
							gameMap.aimAt(lastX, lastY);
						}
						touchActive = false;
					}
					return handled;

				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_MOVE:
					prevX = lastX;
					prevY = lastY;
					lastX = event.getX();
					lastY = event.getY();
					// moveCrosshair receives the current Y followed by the X and Y deltas since the last
					// move.
					gameMap.moveCrosshair(lastY, lastX - prevX, lastY - prevY);
					return handled;

				default:
					return handled;
				}
			}

			// Only reached through ACTION_UP in either mode; every other case returns earlier.
			touchActive = true;
		} else {
			// 游戏层未就绪，直接转发
			handled = super.onTouchEvent(event);
		}

		return handled;
		
	}

}
