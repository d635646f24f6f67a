// Stand-in for libGDX's InputAdapter (not the real library): every event is left unhandled.
package com.badlogic.gdx;

public class InputAdapter implements InputProcessor {
	public boolean keyTyped(char character) {
		return false;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}
}
