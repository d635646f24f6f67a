// Stand-in for libGDX's InputAdapter (not the real library): every event is left unhandled.
package com.badlogic.gdx;

public class d_2 implements f {
	public boolean a(char character) {
		return false;
	}

	public boolean a(int keycode) {
		return false;
	}

	public boolean b(int keycode) {
		return false;
	}

	public boolean a(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean b(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean a(int screenX, int screenY, int pointer) {
		return false;
	}
}
