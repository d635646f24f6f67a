package com.zalrovex.lib.util;

import java.util.Locale;

public final class LocaleHelper {
	/**
	 * Language code of the device, e.g. "en" or "zh".
	 */
	public static String getLanguage() {
		// Only the language part is returned; the country is dropped.
		return Locale.getDefault().getLanguage();
	}
}
