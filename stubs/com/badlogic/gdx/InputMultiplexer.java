// Stand-in for libGDX's InputMultiplexer (not the real library): hands each event to the processors in order
// and stops at the first that returns true. It walks a snapshot of the list, so a processor may change the list
// while handling an event.
package com.badlogic.gdx;

import com.badlogic.gdx.utils.Array;

public class InputMultiplexer implements InputProcessor {
	public final Array<InputProcessor> processors = new Array<InputProcessor>(4);

	public void addProcessor(InputProcessor processor) {
		processors.add(processor);
	}

	private InputProcessor[] snapshot() {
		InputProcessor[] list = new InputProcessor[processors.size];
		for (int i = 0; i < list.length; i++) list[i] = processors.get(i);
		return list;
	}

	public boolean keyTyped(char character) {
		for (InputProcessor p : snapshot()) if (p.keyTyped(character)) return true;
		return false;
	}

	public boolean keyDown(int keycode) {
		for (InputProcessor p : snapshot()) if (p.keyDown(keycode)) return true;
		return false;
	}

	public boolean keyUp(int keycode) {
		for (InputProcessor p : snapshot()) if (p.keyUp(keycode)) return true;
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		for (InputProcessor p : snapshot()) if (p.touchDown(screenX, screenY, pointer, button)) return true;
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for (InputProcessor p : snapshot()) if (p.touchUp(screenX, screenY, pointer, button)) return true;
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for (InputProcessor p : snapshot()) if (p.touchDragged(screenX, screenY, pointer)) return true;
		return false;
	}
}
