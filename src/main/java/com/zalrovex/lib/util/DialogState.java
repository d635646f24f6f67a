package com.zalrovex.lib.util;

import android.app.Dialog;
import android.os.Message;
import android.widget.Toast;

import com.zalrovex.lib.HualeActivity;

/**
 * State shared with HualeActivity's message handler: the dialog shown by message 10, the request
 * answered by the alert of message 1 and the codes of that alert's buttons.
 */
public final class DialogState {
	public static Dialog dialog;
	public static Pending pending;
	public static int positiveCode;
	public static int negativeCode;

	/**
	 * Receives the code (1, 16, 2, 32 or 8) of the alert button that was clicked.
	 */
	public interface Pending {
		void onResult(int code);
	}

	/**
	 * Codes 1, 16, 2 and 32 have fixed labels; 8 and any other code read Later.
	 */
	public static CharSequence buttonText(byte code) {
		switch (code) {
			case 1: return "OK";
			case 16: return "Yes";
			case 2: return "Cancel";
			case 32: return "No";
			default: return "Later";
		}
	}

	/**
	 * Toasts the text on the UI thread, long or short.
	 */
	public static void showToast(String text, boolean longDuration) {
		// Message 6 goes to HualeActivity's message handler; arg1 carries the Toast length
		// constant.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = text;
		msg.arg1 = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		HualeActivity.instance.enqueueMessage(msg);
	}
}
