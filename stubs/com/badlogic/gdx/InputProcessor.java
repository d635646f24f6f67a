// Stand-in for libGDX's InputProcessor (not the real library).
package com.badlogic.gdx;

public interface InputProcessor {
	boolean keyTyped(char character);

	boolean keyDown(int keycode);

	boolean keyUp(int keycode);

	boolean touchDown(int screenX, int screenY, int pointer, int button);

	boolean touchUp(int screenX, int screenY, int pointer, int button);

	boolean touchDragged(int screenX, int screenY, int pointer);
}
