/*
 * Lifecycle callback passed to the engine at startup. onPauseRequested loads the game's whole set
 * of sound effects through NativeBridge, onExitRequested and onReady only write warning logs, and
 * onRenderReady does nothing.
 */
package com.taldeLia.swatsniper;

import android.util.Log;

import com.zalrovex.lib.GameListener;
import com.zalrovex.lib.util.NativeBridge;

/**
 * 启动器监听器 - 处理游戏启动过程中的回调
 */
public final class LauncherCallback implements GameListener.LifecycleListener {

	/**
	 * 加载游戏音效
	 */
	@Override
	public final void onPauseRequested() {

		// Every effect file is passed in this single call, so a new sound must be added to this
		// list to be loaded.
		NativeBridge.loadSounds("add_hp.mp3", "airstrike_bome.mp3", "awb_1.mp3",
				"block.mp3", "buy_bullet.mp3", "click.mp3",
				"enemy1_attack.mp3", "enemy2_attack.mp3", "enemy_dead.mp3",
				"heart_beat.mp3", "m216.mp3", "mp_26.mp3", "msg.mp3",
				"reload.mp3", "tab.mp3", "upgrade_barrel.mp3",
				"upgrade_cartridge.mp3", "upgrade_other.mp3",
				"upgrade_scope.mp3", "upgrade_stock.mp3", "we_call.mp3");

	}

	/**
	 * 应用退出时调用
	 */
	@Override
	public final void onExitRequested() {
		Log.w("LauncherListener", "quit");

	}

	@Override
	public final void onRenderReady() {

	}

	@Override
	public final void onReady() {
		Log.w("LauncherListener", "pause");
	}
}
