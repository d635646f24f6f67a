/*
 * Main activity of the game. onCreate hands the config class, the scene controller class and a
 * LauncherCallback to startGame. initEngine changes engine flags, runs the base setup, and then
 * sets the static multiTouch flag by checking MotionEvent for the pointer methods. onPause stops
 * the timers and, when sound is on, pauses all sounds before the base pause. onResume resumes
 * sounds before the base resume.
 */
package com.taldeLia.swatsniper;

import android.os.Bundle;
import android.view.MotionEvent;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.util.NativeBridge;
import com.hlsdk.utils.TimerManager;
import com.taldeLia.swatsniper.scene.SceneController;

import java.lang.reflect.Method;

/**
 * 狙击手游戏主Activity
 */
public class SniperActivity extends HualeActivity {

	/** 系统是否支持多点触摸 */
	public static boolean multiTouch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate does not call super.onCreate itself; startup is left to startGame.
		super.startGame(GameConfig.class, SceneController.class,
				new LauncherCallback());
	}

	@Override
	public final void initEngine() {

		EngineState.setFlag(16);
		EngineState.clearFlag(1);

		// The flag changes above are made before the base engine setup runs.
		super.initEngine();

		// 通过反射检查MotionEvent是否提供多点触摸所需的方法
		Method methods[] = MotionEvent.class.getDeclaredMethods();
		int count = methods.length;
		boolean foundGetPointerCount = false;
		boolean foundGetPointerId = false;
		boolean foundGetActionIndex = false;
		Method method;

		// The loop counts down from the last declared method to index 0, checking each name
		// against all three targets.
		while (count-- > 0) {
			method = methods[count];
			if (method.getName().equals("getPointerCount")) {
				foundGetPointerCount = true;
			}
			if (method.getName().equals("getPointerId")) {
				foundGetPointerId = true;
			}
			if (method.getName().equals("getActionIndex")) {
				foundGetActionIndex = true;
			}
		}

		// multiTouch becomes true only when all three pointer methods were found; if any one is
		// missing, it is false.
		if (foundGetPointerCount && foundGetPointerId && foundGetActionIndex) {
			multiTouch = true;
		}else{
			multiTouch = false;
		}
	
	}

	@Override
	public void onPause() {

		// Timers are paused on every pause, whether or not sound is on.
		TimerManager.pause();

		if (NativeBridge.soundOn) {
			// 暂停音效
			NativeBridge.pauseAll();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		if (NativeBridge.soundOn) {
			// 恢复音效
			NativeBridge.resumeAll();
		}
		super.onResume();
	}

	public enum test {
		A, B
	}
}
