package com.zalrovex.lib.util;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ResourceLoader {
	/**
	 * Whole asset as UTF-8 text; a missing or unreadable file throws.
	 */
	public static String readText(String name) {
		// try-with-resources closes the stream before the text is returned.
		try (InputStream in = Gdx.files.internal(name).read()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// The checked IOException is wrapped with the asset name.
			throw new RuntimeException("cannot read " + name, e);
		}
	}
}
