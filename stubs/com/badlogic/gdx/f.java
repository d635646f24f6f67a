// Stand-in for libGDX's InputProcessor (not the real library): the obfuscated methods, plus default methods under
// libGDX's real names that delegate to them. The multiplexer and the backend dispatch through the real names.
package com.badlogic.gdx;

public interface f {
	/** keyTyped */
	boolean a(char character);

	/** keyDown */
	boolean a(int keycode);

	/** keyUp */
	boolean b(int keycode);

	/** touchDown */
	boolean a(int screenX, int screenY, int pointer, int button);

	/** touchUp */
	boolean b(int screenX, int screenY, int pointer, int button);

	/** touchDragged */
	boolean a(int screenX, int screenY, int pointer);

	default boolean keyTyped(char character) {
		return a(character);
	}

	default boolean keyDown(int keycode) {
		return a(keycode);
	}

	default boolean keyUp(int keycode) {
		return b(keycode);
	}

	default boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return a(screenX, screenY, pointer, button);
	}

	default boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return b(screenX, screenY, pointer, button);
	}

	default boolean touchDragged(int screenX, int screenY, int pointer) {
		return a(screenX, screenY, pointer);
	}
}
