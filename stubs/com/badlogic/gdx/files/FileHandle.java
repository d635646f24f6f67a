// Stand-in for libGDX's com.badlogic.gdx.files.FileHandle (not the real library): a file in the app's Android assets.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	private final AssetManager assets;
	private final String path;

	public FileHandle(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path;
	}

	/** throws RuntimeException if the file is missing */
	public InputStream read() {
		try {
			return assets.open(path);
		} catch (IOException e) {
			throw new RuntimeException("File not found: " + path, e);
		}
	}

	/** a file that opens, or a folder with entries */
	public boolean exists() {
		if (!path.endsWith("/")) {
			try {
				assets.open(path).close();
				return true;
			} catch (IOException e) {
				// maybe a folder
			}
		}
		try {
			String[] list = assets.list(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
			return list != null && list.length > 0;
		} catch (IOException e) {
			return false;
		}
	}
}
