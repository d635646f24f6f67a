/*
 * Hosts the game on Android. startGame builds the libGDX view inside a RelativeLayout, creates the
 * first form and file access, copies the launch config, runs initEngine and applies the remote
 * settings, in that order. As the engine's LifecycleListener it forwards render-ready and pause
 * requests to the listener given to startGame and passes life-cycle calls to RiseSdk. Messages
 * sent through enqueueMessage show progress, toast and alert dialogs on the handler's thread, and
 * several features depend on EngineState flag bits.
 */
package com.zalrovex.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalrovex.lib.GameListener.LifecycleListener;
import com.zalrovex.lib.view.Form;
import com.zalrovex.lib.util.Bootstrap;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.util.DialogClickListener;
import com.zalrovex.lib.util.DialogState;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.util.ShortcutIntents;
import com.zalrovex.lib.ui.ScreenManager;
import com.hlsdk.utils.TimerManager;
import com.risesdk.main.RiseSdk;

public abstract class HualeActivity extends AndroidApplication implements LifecycleListener {
	/**
	 * Set by startGame; AndroidFileIO and MessageHandler reach the activity through it.
	 */
	public static HualeActivity instance;
	public static RelativeLayout rootLayout;
	public static GLSurfaceView glView;
	/**
	 * Created with the activity, so it delivers messages on the thread that constructed it.
	 */
	public MessageHandler handler = new MessageHandler();
	private ProgressDialog progressDialog;

	protected LifecycleListener listener;
	
	public static void showInterstitial(String placement) {
		RiseSdk.Instance().showAd(placement);
	}

	public static void showBanner(String placement) {
		RiseSdk.Instance().showBanner(placement, null);
	}

	public static void hideBanner() {
		RiseSdk.Instance().closeBanner();
	}

	public static void showMoreApps() {
		RiseSdk.Instance().showMore();
	}

	public final void startGame(Class<?> launchClass, Class<? extends Form> menuForm, LifecycleListener listener, boolean... useAccelerometer) {
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = useAccelerometer.length > 0 ? useAccelerometer[0] : false;

		// startGame runs the base onCreate itself, with no saved state.
		super.onCreate(null);
		// Set before RiseSdk and AndroidFileIO, so code that reads instance sees this activity.
		instance = this;
		rootLayout = new RelativeLayout(instance);
		this.listener = listener;
		
		RiseSdk.Instance().onCreate(this);
		// The engine calls back into this activity, which forwards calls to listener.
		GameListener launcher = new GameListener(launchClass, this);
		glView = (GLSurfaceView) initializeForView(launcher, cfg);
    	rootLayout.addView(glView);
		try {
			// A failure here stops the start, as the game cannot run without activeForm or fileIO.
			EngineState.activeForm = menuForm.newInstance();
			EngineState.fileIO = new AndroidFileIO(HualeActivity.this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		launcher.loadConfig();
		initEngine();
		Config.loadRemoteSettings();
		
		setContentView(rootLayout);
		EngineState.hasFlag(32);
	}

	/**
	 * Base engine setup, run by startGame after loadConfig and before the remote settings;
	 * subclasses that override it call super.initEngine().
	 */
	@Override
	public void initEngine() {
		Bootstrap.init();
		TimerManager.Init(this);
		DebugOverlay.init();
		NativeBridge.init();
	}


	/**
	 * Handles one dialog request chosen by msg.what; returns false for an unknown code and true
	 * otherwise.
	 */
	protected final boolean handleDialogMessage(Message msg) {
		switch (msg.what) {
			case 8:
				// Only one progress dialog exists at a time: a repeated code 8 is ignored until
				// code 9 dismisses it.
				if (progressDialog == null) {
					String[] title_text = (String[]) msg.obj;
					
					// obj holds the title and text; fewer than two strings gives a blank dialog
					// showing a bare ProgressBar.
					if( title_text.length > 1) {
						progressDialog = ProgressDialog.show(this, title_text[0], title_text[1]);
					} else {
						progressDialog = ProgressDialog.show(this, "", "");
						progressDialog.setContentView(new ProgressBar(HualeActivity.this));
					}
					progressDialog.setCancelable(false);
				}
				break;
			case 9:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 6:
				Toast.makeText(this, (CharSequence) msg.obj, msg.arg1).show();
				break;
			case 10:
				if (DialogState.dialog != null) {
					DialogState.dialog.show();
				}
				break;
			case 1: {
				Bundle data = msg.getData();
				String title = data.getString("t");
				String message = data.getString("m");
				int buttonFlag = data.getInt("f");
				int iconRes = data.getInt("i");
				int[] images = data.getIntArray("b");
				// The pending request is taken and cleared, so it belongs to this dialog only.
				DialogState.Pending pending = DialogState.pending;
				DialogState.pending = null;
				AlertDialog.Builder alert = new AlertDialog.Builder(instance).setTitle(title).setMessage(message).setCancelable(false);
				DialogClickListener listener = new DialogClickListener(pending);
				// Button bits: 1 else 16 for positive, 2 else 32 for negative, 8 neutral, 4 adds
				// the icon; for example f = 7 gives positive code 1, negative code 2 and the icon.
				if ((buttonFlag & 1) != 0) {
					alert.setPositiveButton(DialogState.buttonText((byte) 1), listener);
					DialogState.positiveCode = 1;
				} else if ((buttonFlag & 16) != 0) {
					alert.setPositiveButton(DialogState.buttonText((byte) 16), listener);
					DialogState.positiveCode = 16;
				}
				if ((buttonFlag & 2) != 0) {
					alert.setNegativeButton(DialogState.buttonText((byte) 2), listener);
					DialogState.negativeCode = 2;
				} else if ((buttonFlag & 32) != 0) {
					alert.setNegativeButton(DialogState.buttonText((byte) 32), listener);
					DialogState.negativeCode = 32;
				}
				if ((buttonFlag & 8) != 0) {
					alert.setNeutralButton(DialogState.buttonText((byte) 8), listener);
				}
				if ((buttonFlag & 4) != 0) {
					alert.setIcon(AppResources.Drawables.ic_launcher);
				}
				alert.create().show();
				break;				
			}
			default:
				return false;
		}


		return true;

	}

	public static final class MessageHandler extends Handler {
		public final void handleMessage(Message msg) {
			instance.handleDialogMessage(msg);
		}
	}

	@Override
	public void onRenderReady() {
		listener.onRenderReady();
		// Create shortcut
		if(EngineState.hasFlag(64)) {  
			this.sendBroadcast(ShortcutIntents.create(this, "com.android.launcher.action.INSTALL_SHORTCUT"));
		}
	}
	
	/**
	 * Lets other threads, such as the render thread, post dialog requests to the handler's thread.
	 */
	public final void enqueueMessage(Message message) {
		handler.sendMessage(message);
	}

	@Override
	public final void onReady() {}

	@Override
	public final void onPauseRequested() {
		// Skipped when the listener is this activity, since the call would come straight back here
		// without end.
		if (listener != this) {
			listener.onPauseRequested();
		}
	}

	@Override
	public final void onExitRequested() {
		RiseSdk.Instance().onExit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With payment bit 32 set, RiseSdk may consume the result first.
		if (EngineState.hasFlag(32)) {
			if (RiseSdk.Instance().onActivityResult(requestCode, resultCode, data))
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

	public void onBackPressed() {
		// Back is routed to ScreenManager instead of the default activity behaviour.
		ScreenManager.dispatchBack();
	}
	
	@Override
	public void onDestroy() {
		RiseSdk.Instance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugOverlay.pause();
		// With bit 2 set, the pause screen is shown when the activity pauses.
		if(EngineState.hasFlag(2))
			EngineState.pauseGame();
		RiseSdk.Instance().onPause();
		  
	}

	@Override
	public void onResume() {
		super.onResume();
		RiseSdk.Instance().onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		RiseSdk.Instance().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		RiseSdk.Instance().onStop();
	}
}
