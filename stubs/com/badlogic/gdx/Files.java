// Stand-in for libGDX's Files (not the real library): internal files are the app's Android assets.
package com.badlogic.gdx;

import android.content.res.AssetManager;

import com.badlogic.gdx.files.FileHandle;

public class Files {
	private final AssetManager assets;

	public Files(AssetManager assets) {
		this.assets = assets;
	}

	/** a path ending in "/" or naming an assets folder is a directory handle */
	public FileHandle internal(String path) {
		return new FileHandle(assets, path);
	}
}
