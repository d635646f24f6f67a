/*
 * Opens private app files for the engine's FileIO through the Context of HualeActivity.instance,
 * returning null instead of throwing when a file cannot be opened.
 */
package com.zalrovex.lib;

import android.content.Context;

import com.zalrovex.lib.io.FileIO;

import java.io.FileInputStream;
import java.io.FileOutputStream;

final class AndroidFileIO implements FileIO {
	
	final HualeActivity activity;
	
	AndroidFileIO(HualeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final FileOutputStream openOutput(String filename) {
		FileOutputStream output = null;
	      
		try {
	    	// MODE_PRIVATE replaces any existing file of that name; any exception leaves output
	    	// null.
	    	output = HualeActivity.instance.openFileOutput(filename, Context.MODE_PRIVATE);
		} catch(Exception e) {	}
		return output;	
	}
	
	@Override
	public final FileInputStream openInput(String filename) {
		FileInputStream input = null;
      
		try {
	      input = HualeActivity.instance.openFileInput(filename);
		} catch(Exception e) {	}
	    return input;
	}	
}
