// Stand-in for libGDX's com.badlogic.gdx.graphics.Pixmap (not the real library): only the size, read from the PNG
// header (IHDR); a missing or odd file gives 1x1 and never throws.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.InputStream;

public class Pixmap {
	int width = 1, height = 1;

	public Pixmap(FileHandle file) {
		try (InputStream in = file.read()) {
			byte[] header = new byte[24];
			new DataInputStream(in).readFully(header);
			if (header[12] == 'I' && header[13] == 'H' && header[14] == 'D' && header[15] == 'R') {
				int w = readInt(header, 16), h = readInt(header, 20);
				if (w > 0 && h > 0) {
					width = w;
					height = h;
				}
			}
		} catch (Exception e) {
			// keep 1x1
		}
	}

	private static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	public void dispose() {
	}
}
