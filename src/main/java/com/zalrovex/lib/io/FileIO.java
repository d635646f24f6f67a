package com.zalrovex.lib.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Opens app-private files; both return null on failure.
 */
public interface FileIO {
	FileOutputStream openOutput(String filename);

	FileInputStream openInput(String filename);
}
