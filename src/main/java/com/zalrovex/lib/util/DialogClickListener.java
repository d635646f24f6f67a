package com.zalrovex.lib.util;

import android.content.DialogInterface;

/**
 * Hands the code of the clicked alert button to the request the alert was built for.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
	private final DialogState.Pending pending;

	public DialogClickListener(DialogState.Pending pending) {
		this.pending = pending;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button, such as the neutral one, maps to 8, which buttonText shows as Later.
		int code = which == DialogInterface.BUTTON_POSITIVE ? DialogState.positiveCode
				: which == DialogInterface.BUTTON_NEGATIVE ? DialogState.negativeCode : 8;
		// With no request, the click is dropped.
		if (pending != null) {
			pending.onResult(code);
		}
	}
}
