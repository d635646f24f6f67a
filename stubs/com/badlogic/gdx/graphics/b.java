// Stand-in for libGDX's Color, obfuscated copy (not the real library): r, g, b, a and the packed float.
package com.badlogic.gdx.graphics;

public class b {
	/** r, g, b, a */
	public float p, q, r, s;

	/** toFloatBits: ABGR bytes packed into a float */
	public float a() {
		int bits = ((int) (255 * s) << 24) | ((int) (255 * r) << 16) | ((int) (255 * q) << 8) | (int) (255 * p);
		return Float.intBitsToFloat(bits & 0xfeffffff);
	}
}
