/*
 * Builds the launcher broadcast intent that adds a home-screen shortcut; the caller picks the
 * action and sends it.
 */
package com.zalrovex.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrovex.lib.AppResources;
import com.zalrovex.lib.Config;

public final class ShortcutIntents {
	/**
	 * Launcher broadcast that adds a home-screen shortcut named Config.shortcutName opening
	 * Config.shortcutUrl.
	 */
	public static Intent create(Context context, String action) {
		Intent intent = new Intent(action);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, Config.shortcutName);
		// The shortcut opens the configured URL with ACTION_VIEW rather than an activity of this
		// app.
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(Config.shortcutUrl)));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, AppResources.Drawables.shortcut));
		// False asks launchers not to add a second shortcut of the same name.
		intent.putExtra("duplicate", false);
		return intent;
	}
}
