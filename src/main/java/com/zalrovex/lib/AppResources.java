/*
 * Fixed drawable resource ids, used as the alert dialog icon.
 */
package com.zalrovex.lib;

public final class AppResources {
	public static final class Drawables {
		public static final int adclose = 2130837504;
		public static final int ic_launcher = 2130837505;
		public static final int shortcut = 2130837506;
	}
}
