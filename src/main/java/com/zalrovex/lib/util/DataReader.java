package com.zalrovex.lib.util;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Big-endian reader for the binary animation and level files.
 */
public final class DataReader extends DataInputStream {
	/**
	 * readUTF here expects a two-byte length prefix followed by modified UTF-8.
	 */
	public DataReader(InputStream in) {
		super(in);
	}
}
